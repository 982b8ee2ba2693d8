/*
 * Announces a recorder update by carrying two version strings, the current one and the new one,
 * with no logic of its own. It defines no toString, so logs show the inherited text, and
 * createDuplicate copies both strings under a new id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The recorder needs to be updated.
 */
public final class RecorderUpdateAvailable extends BaseMessage {
    public final String currentVersion;
    public final String newVersion;

    public RecorderUpdateAvailable(
            @JsonProperty("messageId") long messageId,
            @JsonProperty("currentVersion") String currentVersion,
            @JsonProperty("newVersion") String newVersion) {
        super(messageId, false);
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RecorderUpdateAvailable(messageId, currentVersion, newVersion);
    }
}
