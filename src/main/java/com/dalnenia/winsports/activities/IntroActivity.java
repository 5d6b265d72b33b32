/*
 * First interactive screen. It hides the action bar, wires a button that opens LoginActivity and a
 * button that starts Facebook login, and asks IntroPresenter to verify a stored user. A successful
 * Facebook login hands its access token to the presenter. The presenter drives this activity
 * through the IIntroView methods: the loading dialog, toasts, and setCompleteAction, which moves
 * on to MainActivity.
 */
package com.dalnenia.winsports.activities;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.presenter.IntroPresenter;
import com.dalnenia.winsports.services.BackgroundService;
import com.dalnenia.winsports.utils.FacebookLoginManager;
import com.dalnenia.winsports.views.ui.IIntroView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Screen after the splash: resumes a stored session or offers login by email or Facebook.
 */
public class IntroActivity extends BaseActivity implements IIntroView {

    private static final String TAG = IntroActivity.class.getSimpleName();

    private IntroPresenter mPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public void initApp() {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_intro);

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, LoginActivity.class));
            }
        });

        findViewById(R.id.button_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLoginManager.with().login(IntroActivity.this, facebookCallback);
            }
        });

        // The view is attached before verifyUser runs, so the presenter already has a view to call
        // back into.
        mPresenter = new IntroPresenter(this);
        mPresenter.attachView(this);
        mPresenter.verifyUser();
    }

    /**
     * Field initializers run before onCreate, so this callback exists before the Facebook button
     * can be pressed. A cancel is only logged. An error is logged and shown to the user through
     * errorHandlerService.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            mPresenter.setHandlerService(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "Facebook login cancelado");
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, Log.getStackTraceString(error));
            errorHandlerService();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to FacebookLoginManager, the helper the Facebook
        // button uses to start login.
        FacebookLoginManager.with().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDialog() {
        // One dialog is created on first use and reused after that. The isShowing check keeps show
        // from being called on a dialog that is already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        // Does nothing if showDialog has never created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setCompleteAction() {
        // Starts BackgroundService and MainActivity, then finishes this screen so Back from
        // MainActivity does not land on the intro.
        startService(new Intent(getBaseContext(), BackgroundService.class));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void errorHandlerService() {
        Toast.makeText(this, "No fue posible iniciar sesión con Facebook, inténtalo de nuevo", Toast.LENGTH_LONG).show();
    }
}
