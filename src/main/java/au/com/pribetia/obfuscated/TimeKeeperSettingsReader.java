/*
 * Builds a TimeKeeper from AppSettings. The stored colour name becomes the enum constant. A chief
 * timekeeper always gets lane 999, and anyone else gets the stored lane.
 */
package au.com.pribetia.obfuscated;

final class TimeKeeperSettingsReader {

    private final AppSettings settings;

    public TimeKeeperSettingsReader(AppSettings settings) {
        this.settings = settings;
    }

    public TimeKeeper read() {
        String storedColour = settings.getTimeKeeperColour();
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null.
        TimeKeeperColour colour = TimeKeeperColour.valueOf(storedColour);
        if ( settings.isChiefTimekeeper() ) {
            // For example, chief on with a stored lane of 4 still gives TimeKeeper(999, colour).
            return new TimeKeeper(999, colour);
        } else {
            int lane = settings.getTimeKeeperLane();
            return new TimeKeeper(lane, colour);
        }
    }

}
