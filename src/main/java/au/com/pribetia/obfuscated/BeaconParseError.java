/*
 * Event posted when a received beacon cannot be parsed; multicast is true from the multicast
 * listener and false from the broadcast one.
 */
package au.com.pribetia.obfuscated;

public final class BeaconParseError {
    public final boolean multicast;

    BeaconParseError(boolean multicast) {
        this.multicast = multicast;
    }

    @Override
    public String toString() {
        return "BeaconCannotBeParsed{" +
                "multicastMessage=" + multicast +
                '}';
    }
}
