/*
 * Carries one mutable int level, printed by toString as PerSecondAudioLevelEvent{level=N}.
 */
package au.com.pribetia.obfuscated;

public final class PerSecondAudioLevelEvent {
	public int level;

	public PerSecondAudioLevelEvent(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "PerSecondAudioLevelEvent{" +
				"level=" + level +
				'}';
	}
}
