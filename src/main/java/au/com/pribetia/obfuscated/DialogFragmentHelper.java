/*
 * Shows and dismisses DialogFragments by tag through one FragmentManager, running each transaction
 * at once with executePendingTransactions so the change is complete when the method returns.
 * showDialogFragment dismisses any DialogFragment already under the tag before showing the new one
 * under that same tag, so a repeated call replaces the dialog instead of stacking another.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.WindowManager;

public final class DialogFragmentHelper {

    private static final String TAG = "WT." + DialogFragmentHelper.class.getSimpleName();

    private final FragmentManager fragmentManager;

    public DialogFragmentHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void showDialogFragment(Activity activity, DialogFragment newFrag, String popTag) {
        Fragment prev = fragmentManager.findFragmentByTag(popTag);
        Logger2.debug(TAG, "#popPrevious key=" + popTag + " newFrag="+newFrag+" prev=" + prev);
        if (prev instanceof DialogFragment) {
            Logger2.debug(TAG, "#popPrevious key=" + popTag + " dismissing previous");
            ((DialogFragment) prev).dismiss();
            // Running the dismissal now removes the old dialog before the new one is added under
            // the same tag.
            fragmentManager.executePendingTransactions();
        }
        if (newFrag != null) {
            newFrag.show(fragmentManager, popTag);
            // show only commits a transaction; running it here lets getDialog below return the
            // created dialog.
            fragmentManager.executePendingTransactions();
            if (activity != null) {
                // Copies the activity window's system UI visibility flags onto the dialog's
                // window; skipped when activity is null.
                newFrag.getDialog().getWindow().getDecorView().setSystemUiVisibility(
                        activity.getWindow().getDecorView().getSystemUiVisibility());
            }
            newFrag.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Returns true only when a DialogFragment under the tag was found and dismissed; a fragment of
     * another type is logged and left in place.
     */
    public boolean dismissDialogFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        if (!(fragment instanceof DialogFragment)) {
            Logger2.warn(TAG, "#dismissDialogFragment fragment not dialog : " + fragment);
            return false;
        }
        DialogFragment dfragment = (DialogFragment) fragment;
        Logger2.debug(TAG, "#dismissDialogFragment dialog=" + dfragment);
        dfragment.dismiss();
        fragmentManager.executePendingTransactions();
        return true;
    }
}
