/*
 * Routes key events from a dialog to its hosting activity, so the activity's key handling keeps
 * working while the dialog has focus, and gives Back special handling.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ActivityKeyListener implements DialogInterface.OnKeyListener {

    private final Activity activity;
    private final boolean dismissOnBack;

    public ActivityKeyListener(Activity activity, boolean dismissOnBack) {
        this.activity = activity;
        this.dismissOnBack = dismissOnBack;
    }

    /**
     * The one-argument form closes the dialog on Back.
     */
    public ActivityKeyListener(Activity activity) {
        this(activity, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed on key down, and dismissOnBack only decides whether the dialog
        // also closes. The Back key up falls through to the activity's onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissOnBack) {
                dialog.dismiss();
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return activity.onKeyDown(keyCode, event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return activity.onKeyUp(keyCode, event);
        }
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return activity.onKeyMultiple(keyCode, event.getRepeatCount(), event);
        }
        return false;
    }
}
