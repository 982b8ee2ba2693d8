package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment;

public class ResumeCleanupTask implements Runnable {

    final ManualStopWatchFragment fragment;

    public ResumeCleanupTask(ManualStopWatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#onResume - disposing of any distributed resources");
        // Locating stops and the sender closes before any open connection is dropped.
        // getService() is not null-checked here, so it must be set when this runs.
        fragment.getService().release();
        fragment.getService().disconnect();
    }
}
