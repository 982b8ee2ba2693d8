/*
 * Message carrying a race id, a TimeKeeper and a list of lane elapsed times. Jackson builds it
 * from JSON using the annotated constructor. createDuplicate gives an equal message under a new
 * id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.LaneElapsedTime;
import au.com.pribetia.obfuscated.TimeKeeper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class ChiefTimeKeeperPublished extends BaseMessage {

    public final Integer raceId;
    public final TimeKeeper timeKeeper;
    public final List<LaneElapsedTime> laneTimes;

    public ChiefTimeKeeperPublished(@JsonProperty("messageId") long messageId,
                                    @JsonProperty("raceId") Integer raceId,
                                    @JsonProperty("timeKeeper") TimeKeeper timeKeeper,
                                    @JsonProperty("laneTimes") List<LaneElapsedTime> laneTimes) {
        super(messageId, false);
        this.raceId = raceId;
        this.timeKeeper = timeKeeper;
        // The list is stored as given and is not copied, so later changes to it show through this
        // field.
        this.laneTimes = laneTimes;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The duplicate shares the same timeKeeper and laneTimes references as this message.
        return new ChiefTimeKeeperPublished(newMessageId, raceId, timeKeeper, laneTimes);
    }

    @Override
    public String toString() {
        // The lane list is printed in full through its own toString.
        return "ChiefTimeKeeperPublished{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ?  " receiptTime=" + receiptTime : "") +
                " raceId=" + raceId +
                " timeKeeper=" + timeKeeper +
                " laneTimes=" + laneTimes +
                '}';
    }

}
