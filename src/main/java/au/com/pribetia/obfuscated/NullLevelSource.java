/*
 * LevelSource that does nothing: it reports inactive, never detects a signal, has an empty
 * refresh, and returns 0 for the level and every extreme regardless of its arguments.
 */
package au.com.pribetia.obfuscated;

final class NullLevelSource implements LevelSource {

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isSignal(short sample) {
		return false;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public short findExtreme(short[] buffer, int length) {
		return 0;
	}
	
	@Override
	public int findExtreme(int[] buffer, int length) {
		return 0;
	}

}
