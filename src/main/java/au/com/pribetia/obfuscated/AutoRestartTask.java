/*
 * Runnable posted on the stop handler's Handler that restarts the watch while the race is still
 * Started and this timekeeper is paused; a race that has left Started or a deactivated timekeeper
 * is only logged.
 */
package au.com.pribetia.obfuscated;

class AutoRestartTask implements Runnable {
    final WatchStopHandler stopHandler;

    AutoRestartTask(WatchStopHandler stopHandler) {
        this.stopHandler = stopHandler;
    }

    @Override
    public void run() {
        RaceInfo raceInfo = this.stopHandler.raceInfoStore.getRaceInfo();

        if (raceInfo.raceState != RaceState.Started) {
            Logger2.debug(WatchStopHandler.LOG_TAG, "AutoRestartAfterSplit - NOT restarting because race is no longer running");

        } else if (raceInfo.timeKeeperStatus == TimeKeeperStatus.inactive) {
            Logger2.debug(WatchStopHandler.LOG_TAG, "AutoRestartAfterSplit - NOT restarting because this TimeKeeper has been deactivated");

        } else if (raceInfo.timeKeeperStatus == TimeKeeperStatus.paused) {
            Logger2.debug(WatchStopHandler.LOG_TAG, "AutoRestartAfterSplit - restarting watch now");
            this.stopHandler.restartWatch();
        }
    }
}
