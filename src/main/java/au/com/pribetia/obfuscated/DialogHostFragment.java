/*
 * The dialog helper is created in onAttach from the current fragment manager and replaced on each
 * attach, so showDialog can be used only after the fragment is attached.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.DialogFragment;
import android.preference.PreferenceFragment;

/**
 * Preference screen that can show dialog fragments through a DialogFragmentHelper.
 */
public abstract class DialogHostFragment extends PreferenceFragment {
    private DialogFragmentHelper dialogShower;
    private static final String TAG = "WT." + DialogHostFragment.class.getSimpleName();

    public DialogHostFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        Logger2.debug(TAG, "#onAttach");
        super.onAttach(activity);
        dialogShower = new DialogFragmentHelper(getFragmentManager());
    }

    /**
     * Synchronized on this fragment, so concurrent calls hand their dialogs to the helper one at a
     * time.
     */
    protected final synchronized void showDialog(DialogFragment fragment, String tag) {
        dialogShower.showDialogFragment(getActivity(), fragment, tag);
    }
}
