/*
 * Pairs an elapsed time with a lane number that is set later through the package-visible field.
 * toLaneTime converts the pair and throws IllegalStateException while no lane is set.
 */
package au.com.pribetia.obfuscated;

public final class LaneTimeBuilder {
    Integer laneNr;
    final Integer elapsedMillis;

    public LaneTimeBuilder(Integer elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public LaneElapsedTime toLaneTime() {
        if (laneNr == null) {
            throw new IllegalStateException("Cannot convert to a LaneTime when no lane nr set for : " + elapsedMillis);
        }
        return new LaneElapsedTime(laneNr, elapsedMillis);
    }

    @Override
    public String toString() {
        return "Result{" +
                "laneNr=" + laneNr +
                ", elapsedMillis=" + elapsedMillis +
                '}';
    }
}
