/*
 * Base fragment that gives each instance one LoadingDialog, created the first time it is shown.
 */
package com.dalnenia.winsports.base;

import android.support.v4.app.Fragment;

import com.dalnenia.winsports.dialogs.LoadingDialog;

public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        // Built with getActivity(), so the fragment must be attached to an activity the first time
        // this is called.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
