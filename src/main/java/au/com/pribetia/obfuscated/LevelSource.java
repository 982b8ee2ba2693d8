package au.com.pribetia.obfuscated;

/**
 * Decides which audio-jack samples count as a signal, and finds a buffer's extreme amplitude.
 */
interface LevelSource {
    boolean isActive();

    void refresh();

    boolean isAboveThreshold(short sample);

    int getLevel();

    short findPeak(short[] buffer, int length);

    int findPeak(int[] buffer, int length);
}
