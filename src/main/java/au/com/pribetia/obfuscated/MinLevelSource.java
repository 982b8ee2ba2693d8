package au.com.pribetia.obfuscated;

/**
 * Level source whose threshold is a ceiling: quiet samples (at or below the threshold) pass,
 * and the reported extreme of a buffer is its smallest amplitude.
 */
final class MinLevelSource implements LevelSource {

	private static final double maxShortValue = Math.pow(2, 15) - 1; 
	
	private final AppSettings settings ;
	private int level;
	/**
	 * Starts at 0, so before refresh() only silent samples pass.
	 */
	private short threshold = 0;

	public MinLevelSource(AppSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void refresh() {
		this.level = settings.getAudioJackMaxOpen();
		// Same percentage scale as the floor source: level 10 gives 32767 * 10 / 100 = 3276.7,
		// truncated to 3276.
		threshold = (short) (maxShortValue * level / 100);
	}

	@Override
	public boolean isSignal(short sample) {
		return absolute(sample) <= threshold;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public short findExtreme(short[] buffer, int length) {
		// Starts at Short.MAX_VALUE, so a length of 0 returns 32767.
		short minAmplitude = Short.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			final short as = absolute(buffer[i]);
			if (as < minAmplitude) minAmplitude = as;
		}
		return minAmplitude;
	}

	@Override
	public int findExtreme(int[] buffer, int length) {
		short minAmplitude = Short.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			// Each int keeps only its low 16 bits before the magnitude is taken.
			final short as = absolute((short) buffer[i]);
			if (as < minAmplitude) minAmplitude = as;
		}
		return (int) minAmplitude;
	}
	
	private short absolute(short v) {
	    // -32768 has no positive short, so it counts as full scale, 32767.
	    return v < 0 ? (short) Math.min(-v, Short.MAX_VALUE) : v;
	}

	
}
