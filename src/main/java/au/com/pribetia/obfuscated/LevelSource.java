package au.com.pribetia.obfuscated;

/**
 * Decides which audio-jack samples count as a signal, and finds a buffer's extreme amplitude.
 */
interface LevelSource {
    boolean isActive();

    void refresh();

    boolean isSignal(short sample);

    int getLevel();

    short findExtreme(short[] buffer, int length);

    int findExtreme(int[] buffer, int length);
}
