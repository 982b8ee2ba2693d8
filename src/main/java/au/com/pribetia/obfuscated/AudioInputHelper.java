/*
 * Runs the audio-jack reader on its own thread, started and stopped around the listeners that can
 * restart it. start registers for preference changes and event-bus events before the first
 * startReading, and stop unregisters before the last stopReading. Every restart is a stopReading
 * followed by a startReading under the object's lock, so a new reader is only made after the old
 * one has been asked to end. The reader thread and the caller share only the running flag and the
 * level source handed over at start.
 */
package au.com.pribetia.obfuscated;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import de.greenrobot.event.EventBus;

/**
 * Reads the audio jack while its input is on and RECORD_AUDIO is granted. The first sample of a
 * buffer that passes the level source's threshold posts an AudioSamplesEvent; once a second the
 * peak level is posted as a PerSecondAudioLevelEvent. A change to an audio-jack setting, or the
 * grant of RECORD_AUDIO, restarts the reading.
 */
public final class AudioInputHelper implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "WT." + AudioInputHelper.class.getSimpleName();
    /**
     * Samples per second, mono 16-bit; it sizes the per-second peak array and turns a sample's
     * position in a buffer into milliseconds.
     */
    private static final int SAMPLE_RATE = 8000;

    private final BaseApplication application;
    private final AppSettings settings;
    private Thread reader;
    /**
     * Volatile because the caller's thread clears it while the reader thread polls it once per
     * buffer.
     */
    private volatile boolean running;

    public AudioInputHelper(BaseApplication application) {
        this.application = application;
        this.settings = new AppSettings(application);
    }

    public synchronized void start() {
        PreferenceManager.getDefaultSharedPreferences(application).registerOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().register(this);
        startReading();
    }

    public synchronized void stop() {
        PreferenceManager.getDefaultSharedPreferences(application).unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().unregister(this);
        stopReading();
    }

    @Override
    public synchronized void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the audio-jack keys restart the reader; every other preference change is ignored.
        if (AppSettings.AUDIOJACK_KEYS.contains(key)) {
            Logger2.debug(TAG, "#onSharedPreferenceChanged " + key + " - restarting audio input");
            stopReading();
            startReading();
        }
    }

    public synchronized void onEvent(RecordAudioPermissionState event) {
        if (event.granted) {
            Logger2.debug(TAG, "#onEvent " + event + " - restarting audio input");
            stopReading();
            startReading();
        }
    }

    /**
     * A disabled jack gives NullLevelSource; "CLOSED" gives MaxLevelSource and "OPEN" gives
     * MinLevelSource; any other signal value, null included, falls back to NullLevelSource.
     */
    private LevelSource createLevelSource() {
        if (!settings.isAudioJackEnabled()) {
            return new NullLevelSource();
        }
        String signal = settings.getAudioJackSignal();
        if ("CLOSED".equals(signal)) {
            return new MaxLevelSource(settings);
        } else if ("OPEN".equals(signal)) {
            return new MinLevelSource(settings);
        }
        return new NullLevelSource();
    }

    private void startReading() {
        final LevelSource source = createLevelSource();
        // The source is refreshed before isActive is asked, and the same refreshed source is
        // handed to the reader thread.
        source.refresh();
        if (!source.isActive()) {
            Logger2.debug(TAG, "Audio jack input is off");
            return;
        }
        // Without the permission no thread is made; the RecordAudioPermissionState handler
        // restarts reading once it is granted.
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger2.warn(TAG, "Audio jack input is on but RECORD_AUDIO is not granted");
            return;
        }
        // Set before the thread starts, so the loop's first check sees true.
        running = true;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(source);
            }
        }, "AudioInput");
        reader.start();
    }

    /**
     * Safe to call when no reader exists. The join waits at most 1000 ms; a reader still blocked
     * in read is dropped anyway and ends when it next sees running false.
     */
    private void stopReading() {
        running = false;
        if (reader != null) {
            try {
                reader.join(1000);
            } catch (InterruptedException ignore) {
            }
            reader = null;
        }
    }

    private void read(LevelSource source) {
        int bufferBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
        short[] buffer = new short[bufferBytes / 2];
        // One slot per buffer in a second, plus one: if the minimum buffer were 640 bytes, that is
        // 320 samples, and 8000 / 320 + 1 = 26 slots.
        int[] peaks = new int[SAMPLE_RATE / buffer.length + 1];
        int peakCount = 0;
        long secondStart = System.currentTimeMillis();
        Logger2.info(TAG, "Reading audio jack with " + source.getClass().getSimpleName() + " level=" + source.getLevel());
        record.startRecording();
        try {
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code; returning ends the thread, and
                // the finally block still stops and releases the recorder.
                if (read < 0) {
                    Logger2.error(TAG, "AudioRecord read failed with " + read);
                    return;
                }
                long now = System.currentTimeMillis();
                for (int i = 0; i < read; i++) {
                    if (source.isSignal(buffer[i])) {
                        // The sample's own time: the buffer ends now, at SAMPLE_RATE samples a second.
                        long timestamp = now - (read - i) * 1000L / SAMPLE_RATE;
                        // Only the first signal sample in a buffer posts an event, and its level
                        // is the extreme of the whole buffer. For 320 samples read and a signal at
                        // index 80, the timestamp is (320 - 80) * 1000 / 8000 = 30 ms before now.
                        EventBus.getDefault().post(new AudioSamplesEvent(timestamp, (int) source.findExtreme(buffer, read)));
                        break;
                    }
                }
                // Once the array is full, further buffer peaks are dropped until the second rolls
                // over.
                if (peakCount < peaks.length) {
                    peaks[peakCount++] = source.findExtreme(buffer, read);
                }
                // After at least 1000 ms, the extreme of the collected peaks is posted and
                // collection starts again from now.
                if (now - secondStart >= 1000) {
                    EventBus.getDefault().post(new PerSecondAudioLevelEvent(source.findExtreme(peaks, peakCount)));
                    peakCount = 0;
                    secondStart = now;
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }
}
