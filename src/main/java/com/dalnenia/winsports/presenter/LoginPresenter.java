/*
 * Sends the entered credentials to ServiceManager.login and reports the outcome to the view. On
 * success the dialog is hidden and serviceSuccess receives the user and password. On failure a
 * toast is shown and UserUtils clears the stored user.
 */
package com.dalnenia.winsports.presenter;

import android.content.Context;

import com.dalnenia.winsports.base.BasePresenter;
import com.dalnenia.winsports.models.TokenIssue;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.views.ui.ILoginView;

public class LoginPresenter extends BasePresenter<ILoginView> {

    private Context context;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * isRemember goes straight to the service; the returned TokenIssue is not used here.
     */
    public void login(final String user, final String password, boolean isRemember) {
        getMvpView().showDialog();
        ServiceManager.ServiceManagerHandler<TokenIssue> handler = new ServiceManager.ServiceManagerHandler<TokenIssue>() {
            @Override
            public void loaded(TokenIssue token) {
                getMvpView().hideDialog();
                getMvpView().serviceSuccess(user, password);
            }

            @Override
            public void error(String message) {
                getMvpView().hideDialog();
                getMvpView().showToastMessage("El usuario y/o contraseña ingresados no son válidos");
                UserUtils.getInstance(context).clearUser();
            }
        };
        ServiceManager.using(context).login(user, password, isRemember, handler);
    }
}
