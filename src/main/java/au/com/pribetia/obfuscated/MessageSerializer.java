/*
 * Turns an outbound message into JSON with its own ObjectMapper, following the Jackson annotations
 * on the message classes.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes an outbound message as JSON.
 */
public final class MessageSerializer {

    private final ObjectMapper mapper = new ObjectMapper();

    public String serialize(BaseMessage message) {
        try {
            return mapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            // A message that cannot be written is reported as an unchecked
            // IllegalArgumentException, so callers need no catch block.
            throw new IllegalArgumentException("Cannot serialize " + message, e);
        }
    }
}
