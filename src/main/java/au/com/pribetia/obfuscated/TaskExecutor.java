/*
 * Abstract contract for running work on disk I/O, posting work to the main thread and telling
 * whether the caller is on it; RestrictTo marks it for its library group.
 */
package au.com.pribetia.obfuscated;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(LIBRARY_GROUP)
public abstract class TaskExecutor {
    public abstract void executeOnDiskIO(@NonNull Runnable runnable);

    public abstract void postToMainThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();
}
