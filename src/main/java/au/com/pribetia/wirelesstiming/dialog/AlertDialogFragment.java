/*
 * Builds a non-cancelable alert dialog as a DialogFragment, with a title, a message, one button
 * and an optional second button. Each public newInstance overload turns resource ids into text
 * where needed and passes the rest to the seven-argument factory. That factory writes everything
 * into the fragment's arguments Bundle and records the callback as the target fragment with its
 * request code. onCreateDialog later reads the Bundle back and builds the AlertDialog. Button
 * clicks are wired to listeners that receive this fragment.
 */
package au.com.pribetia.wirelesstiming.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import au.com.pribetia.obfuscated.ActivityKeyListener;
import au.com.pribetia.obfuscated.DialogResultCallback;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.NegativeResultListener;
import au.com.pribetia.obfuscated.PositiveResultListener;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Does what AlertDialog does, but as a DialogFragment.
 */
public final class AlertDialogFragment extends DialogFragment {
    private static final String logTag = "WT." + AlertDialogFragment.class.getSimpleName();

    /**
     * Gives a single OK button and no callback, so the target fragment is null and the request
     * code is 0.
     */
    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, int messageResId) {
        return newInstance(packageContext, titleResId, packageContext.getString(messageResId), R.string.ok, null, null, 0);
    }

    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, String body) {
        return newInstance(packageContext, titleResId, body, R.string.ok, null, null, 0);
    }

    /**
     * Gives one button with a caller-chosen label, and the result goes to fragmentCallback under
     * requestCode.
     */
    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, int messageResId, int button1ResId, DialogResultCallback fragmentCallback, int requestCode) {
        return newInstance(packageContext, titleResId, packageContext.getString(messageResId), button1ResId, null, fragmentCallback, requestCode);
    }

    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, String messageText, int button1ResId, DialogResultCallback fragmentCallback, int requestCode) {
        return newInstance(packageContext, titleResId, messageText, button1ResId, null, fragmentCallback, requestCode);
    }

    /**
     * Gives two buttons. Passing null for button2ResId gives the one-button dialog, but
     * button1ResId must not be null because it is unboxed when stored.
     */
    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, int messageResId, Integer button1ResId, Integer button2ResId, DialogResultCallback fragmentCallback, int requestCode) {
        return newInstance(packageContext, titleResId, packageContext.getResources().getString(messageResId), button1ResId, button2ResId, fragmentCallback, requestCode);
    }

    /**
     * The callback must be null or a Fragment, because it is cast to Fragment and set as the
     * target fragment below; any other type fails fast here instead of later with a
     * ClassCastException.
     */
    public static AlertDialogFragment newInstance(final Context packageContext, int titleResId, String messageText, Integer button1ResId, Integer button2ResId, DialogResultCallback fragmentCallback, int requestCode) {

        if (!(fragmentCallback == null || fragmentCallback instanceof Fragment)) {
            throw new IllegalArgumentException("ClickResponder must be a Fragment : " + fragmentCallback);
        }

        // Only the resolved title string is stored, not the resource id, so the arguments hold
        // ready-to-show text.
        String title = packageContext.getResources().getString(titleResId);
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", messageText);
        // These keys, with their leading space, must match the ones read in onCreateDialog
        // exactly. putInt unboxes the Integer, so a null first button id throws
        // NullPointerException here.
        arguments.putInt(" button1ResourceId", button1ResId);
        // The second key is written only when a second button is wanted; onCreateDialog checks for
        // the key itself, since a stored 0 could not mean "no button".
        if (button2ResId != null) arguments.putInt(" button2ResourceId", button2ResId);

        AlertDialogFragment frag = new AlertDialogFragment();
        // With cancelable off, the back key and outside touches do not dismiss the dialog through
        // cancel.
        frag.setCancelable(false);
        // Keeping the values in arguments instead of fields lets them survive the fragment being
        // recreated by the system.
        frag.setArguments(arguments);
        // A null callback clears the target, and the request code is still recorded.
        frag.setTargetFragment((Fragment) fragmentCallback, requestCode);

        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger2.debug(logTag, "onCancel");
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger2.debug(logTag, "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // getInt returns 0 if the key is missing, but every factory path writes this key.
        Integer button1ResId = getArguments().getInt(" button1ResourceId");
        Integer button2ResId = null;
        if(getArguments().containsKey(" button2ResourceId"))
            button2ResId = getArguments().getInt(" button2ResourceId");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.dialog_icon)
                .setTitle(title)
                .setMessage(message);
        // Each listener is given this fragment, which holds the target fragment and request code
        // set by the factory.
        builder.setPositiveButton(button1ResId, new PositiveResultListener(this));
        if (button2ResId != null) {
            builder.setNegativeButton(button2ResId, new NegativeResultListener(this));
        }

        // Create the AlertDialog object and return it
        final AlertDialog alertDialog = builder.create();

        // Key events on the dialog go to an ActivityKeyListener built with the activity and false;
        // the exit dialog uses the one-argument form instead.
        alertDialog.setOnKeyListener(new ActivityKeyListener(getActivity(), false));

        // With FLAG_NOT_FOCUSABLE the dialog window does not take input focus, so key input goes
        // to the focusable window behind it.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return alertDialog;
    }

}
