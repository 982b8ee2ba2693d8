package au.com.pribetia.obfuscated;

/**
 * Level source whose threshold is a floor: samples at or above it pass, and findExtreme reports a
 * buffer's largest magnitude.
 */
final class MaxLevelSource implements LevelSource {

	private static final double maxShortValue = Math.pow(2, 15) - 1; 
	
	private final AppSettings settings ;
	private int level;
	/**
	 * Starts at 32767, so before refresh() only full-scale samples pass.
	 */
	private short threshold = (short) maxShortValue;

	public MaxLevelSource(AppSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void refresh() {
		this.level = settings.getAudioJackMinClosed();
		// Level is a percentage of 32767, cut down by the cast: level 50 gives 16383.
		threshold = (short) (maxShortValue * level / 100);
	}

	@Override
	public boolean isSignal(short sample) {
		return absolute(sample) >= threshold;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public short findExtreme(short[] buffer, int length) {
		// A length of 0 returns 0.
		short maxAmplitude = 0;
		for (int i = 0; i < length; i++) {
			final short as = absolute(buffer[i]);
			if (as > maxAmplitude) maxAmplitude = as;
		}
		return maxAmplitude;
	}
	
	@Override
	public int findExtreme(int[] buffer, int length) {
		short maxAmplitude = 0;
		for (int i = 0; i < length; i++) {
			final short as = absolute((short) buffer[i]);
			if (as > maxAmplitude) maxAmplitude = as;
		}
		return (int) maxAmplitude;
	}

	private short absolute(short v) {
	    // -32768 has no positive short, so it counts as full scale, 32767.
	    return v < 0 ? (short) Math.min(-v, Short.MAX_VALUE) : v;
	}

	
}
