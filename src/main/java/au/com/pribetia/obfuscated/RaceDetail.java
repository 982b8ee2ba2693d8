package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What the Recorder tells of a race: event number, round, heat and description. A round this
 * client does not know reads as null, so the message still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RaceDetail implements Serializable {
    public final Integer eventNr;
    @JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
    public final EventType eventType;
    public final Integer heatNr;
    public final String description;

    public RaceDetail(@JsonProperty("eventNr") Integer eventNr,
                      @JsonProperty("eventType") EventType eventType,
                      @JsonProperty("heatNr") Integer heatNr,
                      @JsonProperty("description") String description) {
        this.eventNr = eventNr;
        this.eventType = eventType;
        this.heatNr = heatNr;
        this.description = description;
    }

    @Override
    public String toString() {
        return "RaceDetail{eventNr=" + eventNr + " eventType=" + eventType + " heatNr=" + heatNr + " description=" + description + '}';
    }
}
