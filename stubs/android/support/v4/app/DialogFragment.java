/* Replacement for the support library's DialogFragment (not served): a fragment shown in the Dialog that onCreateDialog makes, removed when that dialog is dismissed. */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog mDialog;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's view never becomes the dialog's content, unlike the library.
        mDialog = onCreateDialog(savedInstanceState);
        mDialog.setOnDismissListener(d -> {
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }
}
