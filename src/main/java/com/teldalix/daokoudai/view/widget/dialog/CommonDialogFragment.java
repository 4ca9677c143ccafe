package com.teldalix.daokoudai.view.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows the dialog a DialogCreator builds, so that the fragment manager owns its lifetime.
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Builds the dialog when the fragment needs it; views and listeners are set up inside.
     */
    public interface DialogCreator {
        Dialog createDialog();
    }

    private DialogCreator creator;

    public static CommonDialogFragment newInstance(DialogCreator creator, boolean cancelable) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.creator = creator;
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, a restored process), the fragment has no creator: it
        // then closes without a dialog.
        if (creator == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return creator.createDialog();
    }
}
