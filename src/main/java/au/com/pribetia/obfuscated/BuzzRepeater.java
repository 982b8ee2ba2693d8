/*
 * One step of a repeated alert, posted on the AlertPlayer's Handler: each run plays the alert once
 * and then reposts a successor with one fewer remaining. Starting from 5 gives alerts at about 0,
 * 300, 600, 900 and 1200 ms, while any count of 1 or less gives a single alert.
 */
package au.com.pribetia.obfuscated;

class BuzzRepeater implements Runnable {

    final AlertPlayer alerter;
    private final int remainingNotifications;

    BuzzRepeater(AlertPlayer alerter, int remainingNotifications) {
        this.alerter = alerter;
        this.remainingNotifications = remainingNotifications;
    }

    @Override
    public void run() {
        Logger2.debug(AlertPlayer.tag, "#run BuzzRepeater remainingNotifications=" + remainingNotifications);
        alerter.playAlert();
        if (remainingNotifications - 1 > 0) {
            alerter.handler.postDelayed(new BuzzRepeater(alerter, remainingNotifications - 1), 300);
        }
    }
}
