/*
 * Owns the alert sound and the vibrator, and offers a single alert and a five-fold repeated buzz.
 * start registers an AlertEventHandler on the default EventBus so bus events trigger those alerts;
 * stop unregisters it and releases the MediaPlayer.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import de.greenrobot.event.EventBus;

/**
 * Plays a sound and buzzes the phone in response to certain expected and unexpected situations.
 */
public final class AlertPlayer {

    static final String tag = "WT." + AlertPlayer.class.getSimpleName();

    private final Object eventSubscriber = new AlertEventHandler(this);

    private MediaPlayer player;
    private Vibrator vibrator;
    final Handler handler;

    public AlertPlayer(BaseApplication context) {
        player = MediaPlayer.create(context, RawIds.alert_sound);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A Handler built with no looper argument binds to the looper of the constructing thread,
        // and that looper runs the queued BuzzRepeater steps.
        handler = new Handler();
    }

    public void start() {
        Logger2.debug(tag, "#onCreate");
        // The isRegistered check lets start be called more than once without registering the
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    public void stop() {
        Logger2.debug(tag, "#onDestroy");
        EventBus.getDefault().unregister(eventSubscriber);
        player.release();
    }

    final void playAlert() {
        vibrator.vibrate(100);
        player.start();
    }

    final void repeatBuzz() {
        handler.post(new BuzzRepeater(this, 5));
    }
}
