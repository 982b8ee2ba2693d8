/*
 * Flashes the controller's background a set number of times: it calls flashBackground, then
 * reposts itself 300 ms later with one fewer remaining. For example, a count of 3 flashes now,
 * again at 300 ms with 2, and again at 600 ms with 1, which does not repost. A count of 0 or 1
 * flashes once.
 */
package au.com.pribetia.obfuscated;

class FlashOnAndOffTask implements Runnable {

    final BaseFragment controller;
    private final String flashId;
    private final int remainingNotifications;

    public FlashOnAndOffTask(BaseFragment controller, String flashId, int remainingNotifications) {
        this.controller = controller;
        this.flashId = flashId;
        this.remainingNotifications = remainingNotifications;
    }

    @Override
    public void run() {
        Logger2.debug(BaseFragment.TAG, "#run FlashOnAndOff id=" + flashId + " remainingNotifications=" + remainingNotifications);
        controller.flashBackground();
        if ((remainingNotifications - 1) > 0) {
            controller.handler.postDelayed(new FlashOnAndOffTask(this.controller, flashId, remainingNotifications - 1), 300L);
        }
    }
}
