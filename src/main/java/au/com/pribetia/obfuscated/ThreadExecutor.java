/*
 * Executor that hands every command to the architecture components' shared disk I/O executor, so
 * it runs on a background thread.
 */
package au.com.pribetia.obfuscated;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

final class ThreadExecutor implements Executor {
    ThreadExecutor() {
    }

    public void execute(Runnable command) {
      ArchTaskExecutor.getInstance().executeOnDiskIO(command);
    }
  }
