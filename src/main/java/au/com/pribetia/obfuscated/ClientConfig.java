/*
 * Holds the identity fields this client sends when it registers. Jackson can build it through the
 * annotated constructor, and it is Serializable so it can travel inside a message.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Who this client is, sent to the Recorder when it registers.
 */
public final class ClientConfig implements Serializable {
    public final String clientId;
    public final ClientType clientType;
    public final ClientPlatform platform;
    public final int versionCode;
    public final ApiVersion apiVersion;

    /**
     * Each parameter is bound to the JSON property of the same name; a missing versionCode becomes
     * 0 and a missing object value becomes null.
     */
    public ClientConfig(@JsonProperty("clientId") String clientId,
                        @JsonProperty("clientType") ClientType clientType,
                        @JsonProperty("platform") ClientPlatform platform,
                        @JsonProperty("versionCode") int versionCode,
                        @JsonProperty("apiVersion") ApiVersion apiVersion) {
        this.clientId = clientId;
        this.clientType = clientType;
        this.platform = platform;
        this.versionCode = versionCode;
        this.apiVersion = apiVersion;
    }

    @Override
    public String toString() {
        // Prints every field, for log lines.
        return "ClientConfig{clientId=" + clientId + " clientType=" + clientType + " platform=" + platform
                + " versionCode=" + versionCode + " apiVersion=" + apiVersion + '}';
    }
}
