/*
 * Receives a dialog's positive or negative choice together with its target request code.
 */
package au.com.pribetia.obfuscated;

public interface DialogResultCallback {
        void onPositiveResult(int targetRequestCode);
        void onNegativeResult(int targetRequestCode);
    }
