/* Replacement for the support library's DialogFragment (not served): a fragment shown in its own Dialog, whose content is the fragment's view. */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment {
    private Dialog mDialog;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDialog = onCreateDialog(savedInstanceState);
        View view = onCreateView(LayoutInflater.from(getActivity()), null, savedInstanceState);
        if (view != null) {
            mDialog.setContentView(view);
            mView = view;
            onViewCreated(view, savedInstanceState);
        }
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
