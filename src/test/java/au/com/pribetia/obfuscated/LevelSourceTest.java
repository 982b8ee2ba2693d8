/*
 * Checks the two LevelSource kinds against a CLOSED setting of 50 and an OPEN setting of 10
 * percent. refresh loads the level; isSignal compares a sample's magnitude with that percentage of
 * 32767, and findExtreme scans the first n samples for the largest or smallest magnitude. tearDown
 * resets the bus again after the lazily made application.
 */
package au.com.pribetia.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import au.com.pribetia.wirelesstiming.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The audio jack's thresholds: a percentage of full scale, a floor for CLOSED, a ceiling for OPEN. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LevelSourceTest {
    /**
     * Magnitudes 300, 20000, 5 and 32000; tests pass a count, so with 3 the 32000 is left out and
     * 20000 is the loudest.
     */
    private final short[] buffer = {300, -20000, 5, -32000};
    private AppSettings settings;

    @Before
    public void setUp() {
        AppHost.resetEventBus();
        // The application is made only now (lazy), after the reset.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Committed as ints before AppSettings is built, so refresh finds 50 and 10.
        preferences.edit().putInt("audiojack.min_closed", 50).putInt("audiojack.max_open", 10).commit();
        settings = new AppSettings(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppHost.resetEventBus();
    }

    @Test
    public void closedSignalPassesSamplesFromItsPercentageUpAndReportsTheLoudest() {
        LevelSource source = new MaxLevelSource(settings);
        source.refresh();
        assertEquals(50, source.getLevel());
        // 50 percent of 32767 is 16383 in integer arithmetic: 16383 and -16383 pass, 16382 does
        // not.
        assertTrue(source.isSignal((short) 16383));
        assertTrue(source.isSignal((short) -16383));
        assertFalse(source.isSignal((short) 16382));
        assertEquals(20000, source.findExtreme(buffer, 3));
        assertEquals(20000, source.findExtreme(new int[] {300, 20000, 5}, 3));
        assertTrue(source.isSignal(Short.MIN_VALUE)); // a clipped sample is full scale
        // Short.MIN_VALUE has no positive short, so its magnitude is reported as 32767 rather than
        // overflowing.
        assertEquals(32767, source.findExtreme(new short[] {300, Short.MIN_VALUE}, 2));
    }

    @Test
    public void openSignalPassesSamplesUpToItsPercentageAndReportsTheQuietest() {
        LevelSource source = new MinLevelSource(settings);
        source.refresh();
        assertEquals(10, source.getLevel());
        // 10 percent of 32767 truncates to 3276: magnitudes up to 3276 pass, 3277 does not.
        assertTrue(source.isSignal((short) 3276));
        assertTrue(source.isSignal((short) -3276));
        assertFalse(source.isSignal((short) 3277));
        // With a count of 2 only 300 and 20000 are scanned, so the quietest is 300.
        assertEquals(300, source.findExtreme(buffer, 2));
        assertEquals(5, source.findExtreme(new int[] {300, 20000, 5}, 3));
        assertFalse(source.isSignal(Short.MIN_VALUE));
        // The clipped sample counts as 32767, so 300 stays the quietest.
        assertEquals(300, source.findExtreme(new short[] {300, Short.MIN_VALUE}, 2));
    }
}
