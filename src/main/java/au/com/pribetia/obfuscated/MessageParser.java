package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads an inbound JSON message. Bad JSON or an unknown type gives an IOException.
 */
public final class MessageParser {

    private final ObjectMapper mapper = new ObjectMapper();

    public BaseMessage parse(String json) throws IOException {
        return mapper.readValue(json, BaseMessage.class);
    }
}
