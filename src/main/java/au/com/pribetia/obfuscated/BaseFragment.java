/*
 * Gives the app's fragments a shared base. onAttach caches the activity's content view, the
 * application context and the application, builds a dialog helper and binds the timing service.
 * onDetach unbinds the service and clears the service reference. Subclasses reach the service, the
 * message sender, the race info store and the dialog show and dismiss calls through these cached
 * objects, so those helpers work only between attach and detach. A background flash sets the
 * content view to neutral and posts a reset task 100 ms later on the fragment's Handler.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Fragment that includes common code.
 */
public abstract class BaseFragment extends Fragment
        implements ServiceProvider {

    static final String TAG = "WT." + BaseFragment.class.getSimpleName();
    /**
     * The Handler is created when the fragment is constructed, so the flash and reset tasks run on
     * the thread that built the fragment.
     */
    Handler handler = new Handler();
    /**
     * Stays null until something assigns it, and is set back to null in onDetach, so callers of
     * getService must handle null.
     */
    WTServiceClient service;
    View mainLayout;
    private final ServiceConnection serviceConnection = new ServiceBindingConnection(this);
    private DialogFragmentHelper fragmentHelper;
    private final Runnable runnableResetBackground = new ResetBackgroundTask(this);
    private Context appContext;
    private BaseApplication application;

    /**
     * Called once the fragment is associated with its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger2.debug(TAG, "#onAttach" + System.identityHashCode(this));
        super.onAttach(activity);
        // These fields are filled before binding, so showDialog, getRaceInfoStore and
        // getAppContext already work by the time attach returns.
        mainLayout = activity.findViewById(android.R.id.content);
        appContext = activity.getApplicationContext();
        // The cast throws ClassCastException if the activity's application is not a
        // BaseApplication.
        application = (BaseApplication) getActivity().getApplication();
        fragmentHelper = new DialogFragmentHelper(getFragmentManager());
        bindWTService();
    }

    @Override
    public void onDetach() {
        Logger2.debug(TAG, "#onDetach " + System.identityHashCode(this));
        unbindWTService();
        super.onDetach();
    }

    protected final WebSocketManager getMessageSender() {
        return getWTApplication().getMessageSender();
    }

    /**
     * Looks the tag up in the fragment manager, so a dialog shown under that tag counts as showing
     * until it is removed. It is synchronized on the fragment, like showDialog and dismissDialog.
     */
    protected final synchronized boolean isFragmentShowing(String tag) {
        return getFragmentManager().findFragmentByTag(tag) != null;
    }

    protected final synchronized void showDialog(DialogFragment dialog, String tag) {
        fragmentHelper.showDialogFragment(getActivity(), dialog, tag);
    }

    protected synchronized boolean dismissDialog(String tag) {
        return fragmentHelper.dismissDialogFragment(tag);
    }

    /**
     * Posts a task that flashes the background for the given action.
     *
     * @param action timekeeper action to perform
     */
    protected final void postAction(final String action) {
        // The task gets the fragment, the action and the fixed value 5, and it runs later on the
        // fragment's handler, not inline.
        handler.post(new FlashOnAndOffTask(this, action, 5));
    }

    protected final void flashBackground() {
        setFlashBackground();
    }

    @Override
    public final WTServiceClient getService() {
        return service;
    }

    /**
     * Each call makes a fresh Handler. The wrapper is handed that handler along with the fragment
     * and the caller's runnable, and it first runs 200 ms later.
     */
    protected final void postDelayedRunnable(final Runnable runnable) {
        Handler delayedHandler = new Handler();
        delayedHandler.postDelayed(new ServiceReadyRunnable(this, delayedHandler, runnable), 200L);
    }

    protected final Context getAppContext() {
        return appContext;
    }

    /**
     * Red, Yellow and Blue map to their own colour resources, and every other constant gets the
     * neutral colour. A null status throws NullPointerException from the switch.
     */
    protected final int getStatusColor(TimeKeeperColour status) {
        switch (status) {
            case Red:
                return ContextCompat.getColor(getAppContext(), R.color.red);
            case Yellow:
                return ContextCompat.getColor(getAppContext(), R.color.yellow);
            case Blue:
                return ContextCompat.getColor(getAppContext(), R.color.blue);
            default:
                return ContextCompat.getColor(getAppContext(), R.color.neutral);
        }
    }

    private BaseApplication getWTApplication() {
        return application;
    }

    public final RaceInfoStore getRaceInfoStore() {
        return application.getRaceInfoStore();
    }

    private void bindWTService() {
        Intent intent = new Intent(getActivity(), WTServiceImpl.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindWTService() {
        // The binding made in onAttach is released whether or not the service is connected now.
        getActivity().unbindService(serviceConnection);
        service = null;
    }

    private void setFlashBackground() {
        // The background turns neutral now, and the shared reset task runs 100 ms later. Calling
        // again inside that window posts a second reset, and both postings run.
        mainLayout.setBackgroundResource(R.color.neutral);
        handler.postDelayed(runnableResetBackground, 100L);
    }


}
