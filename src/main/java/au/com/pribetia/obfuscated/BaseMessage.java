/*
 * Gives every message an id, an acknowledgement flag and an arrival time, and lets Jackson rebuild
 * any listed subtype when reading into BaseMessage, picked by its "type" property. Unknown JSON
 * properties are skipped when reading, and null fields are left out when writing, so an outbound
 * message with no receiptTime carries no receiptTime property. MessageFactory supplies the ids and
 * turns on ackRequired for outbound messages, while MessageParser and MessageSerializer convert
 * between this type and JSON. Subclasses must implement createDuplicate so that a message can be
 * sent again under a fresh id.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.AcknowledgementMessage;
import au.com.pribetia.wirelesstiming.event.ChiefTimeKeeperPublished;
import au.com.pribetia.wirelesstiming.event.ClientConfigRequest;
import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.CommsErrorMessage;
import au.com.pribetia.wirelesstiming.event.DeviceAdded;
import au.com.pribetia.wirelesstiming.event.DeviceConfigChangeRequested;
import au.com.pribetia.wirelesstiming.event.DeviceConfigChanged;
import au.com.pribetia.wirelesstiming.event.DeviceRemoved;
import au.com.pribetia.wirelesstiming.event.DisplayItemModified;
import au.com.pribetia.wirelesstiming.event.EndOSyncEvent;
import au.com.pribetia.wirelesstiming.event.MeetModified;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceDeleted;
import au.com.pribetia.wirelesstiming.event.RaceEntriesModified;
import au.com.pribetia.wirelesstiming.event.RaceFinalised;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceModified;
import au.com.pribetia.wirelesstiming.event.RaceReset;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.RaceStarted2;
import au.com.pribetia.wirelesstiming.event.RecorderUpdateAvailable;
import au.com.pribetia.wirelesstiming.event.SensorReading;
import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;
import au.com.pribetia.wirelesstiming.event.SyncClocksResponse;
import au.com.pribetia.wirelesstiming.event.TimeKeeperStatusChanged;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WTPong;
import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A message exchanged with the Recorder. On the wire each one is a JSON object whose "type"
 * property is the simple name of its class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        // Only the classes listed here can be read back: JSON whose "type" names any other class
        // fails to parse, so a new message class must be added to this list.
        @JsonSubTypes.Type(AcknowledgementMessage.class),
        @JsonSubTypes.Type(ChiefTimeKeeperPublished.class),
        @JsonSubTypes.Type(ClientConfigRequest.class),
        @JsonSubTypes.Type(ClientConfigResponse.class),
        @JsonSubTypes.Type(CommsErrorMessage.class),
        @JsonSubTypes.Type(DeviceAdded.class),
        @JsonSubTypes.Type(DeviceConfigChangeRequested.class),
        @JsonSubTypes.Type(DeviceConfigChanged.class),
        @JsonSubTypes.Type(DeviceRemoved.class),
        @JsonSubTypes.Type(DisplayItemModified.class),
        @JsonSubTypes.Type(EndOSyncEvent.class),
        @JsonSubTypes.Type(MeetModified.class),
        @JsonSubTypes.Type(MeetSelected.class),
        @JsonSubTypes.Type(RaceDeleted.class),
        @JsonSubTypes.Type(RaceEntriesModified.class),
        @JsonSubTypes.Type(RaceFinalised.class),
        @JsonSubTypes.Type(RaceMarshalled.class),
        @JsonSubTypes.Type(RaceModified.class),
        @JsonSubTypes.Type(RaceReset.class),
        @JsonSubTypes.Type(RaceStarted.class),
        @JsonSubTypes.Type(RaceStarted2.class),
        @JsonSubTypes.Type(RecorderUpdateAvailable.class),
        @JsonSubTypes.Type(SensorReading.class),
        @JsonSubTypes.Type(SyncClocksRequest.class),
        @JsonSubTypes.Type(SyncClocksResponse.class),
        @JsonSubTypes.Type(TimeKeeperStatusChanged.class),
        @JsonSubTypes.Type(WTPing.class),
        @JsonSubTypes.Type(WTPong.class),
        @JsonSubTypes.Type(WatchRestarted.class),
        @JsonSubTypes.Type(WatchStopped.class)
})
public abstract class BaseMessage implements Serializable {

    // Set only through the constructor; for outbound messages the value comes from
    // MessageFactory.newMessageId.
    public final long messageId;

    /**
     * Not final: the constructors all pass false, the message factory turns it on for the messages
     * that must be acknowledged, and Jackson sets it from the JSON.
     */
    public boolean ackRequired;

    /**
     * Local time at which an inbound message arrived; null for outbound ones.
     */
    public Long receiptTime;

    // Protected, so only subclasses build messages, and each must pass its id and initial flag up.
    protected BaseMessage(long messageId, boolean ackRequired) {
        this.messageId = messageId;
        this.ackRequired = ackRequired;
    }

    /**
     * A copy of this message under another id.
     */
    public abstract BaseMessage createDuplicate(long newMessageId);
}
