/*
 * Shows the login screen, checks the typed email and password, and passes valid credentials and
 * the remember-me choice to a LoginPresenter, which reports back through the ILoginView callbacks
 * it implements. initApp builds the screen: it binds the views, creates and attaches the
 * presenter, and locks orientation to landscape on tablets and portrait elsewhere. onResume
 * refills the form from saved credentials, and the loading dialog is recreated on demand after
 * onPause discards it. serviceSuccess restarts BackgroundService, stores the credentials and
 * replaces this screen with MainActivity.
 */
package com.dalnenia.winsports.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.presenter.LoginPresenter;
import com.dalnenia.winsports.services.BackgroundService;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.views.ButtonCustom;
import com.dalnenia.winsports.views.EditTextCustom;
import com.dalnenia.winsports.views.ui.ILoginView;

public class LoginActivity extends BaseActivity implements ILoginView {
    @BindView(R.id.editText_mail)
    EditTextCustom editText_mail;
    @BindView(R.id.editText_password)
    EditTextCustom editText_password;

    @BindView(R.id.buttonLogin)
    ButtonCustom buttonLogin;
    @BindView(R.id.buttonRemember)
    ButtonCustom buttonRemember;
    @BindView(R.id.checkBox_remember)
    AppCompatCheckBox checkBox_remember;


    private LoadingDialog loadingDialog;

    private LoginPresenter mPresenter;


    @Override
    public void initApp() {


        // The login layout is shown full screen, so any action bar from the theme is hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        GlobalData application = (GlobalData) getApplication();
        application.sendAnalyticsScreen("movil_login");

        setContentView(R.layout.activity_login);

        // Binding must follow setContentView, because the annotated fields are looked up in the
        // layout that call inflates.
        ButterKnife.bind(this);

        // The presenter needs both a context and the attached view before login can call back into
        // showDialog, hideDialog, showToastMessage or serviceSuccess.
        mPresenter = new LoginPresenter(this);
        mPresenter.attachView(this);

        IS_TABLET = SystemUtils.isTablet(this);
        if (IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        loadingDialog = new LoadingDialog(this);

        ViewUtils.setTypeface(this, checkBox_remember, Typeface.BOLD);


    }

    @OnClick(R.id.buttonRemember)
    public void forgetPassword(View view) {
        Intent remember = new Intent(this, RememberActivity.class);
        startActivity(remember);
    }

    @OnClick(R.id.buttonLogin)
    public void setLoginAction(View view) {

        String user = editText_mail.getText().toString().replace(" ", "");
        String pass = editText_password.getText().toString();

        // Checks run in order and only the first failure is shown: empty user, then bad email
        // format, then empty password. The presenter is called only when all three pass.
        if (user.isEmpty()) {
            showToastMessage("Por favor ingrese un usuario");
        } else if (!isValidEmail(user)) {
            showToastMessage("Por favor ingrese un email válido");
        } else if (pass.isEmpty()) {
            showToastMessage("Por favor ingrese una contraseña");
        } else {
            mPresenter.login(user, pass, checkBox_remember.isChecked());
        }
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so the short circuit keeps the regex
     * matcher from ever receiving null.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dropped on pause so it does not outlive a hidden activity; showDialog
        // creates a fresh one when it is needed again.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Saved text is copied into the form only when a stored User exists and its shouldRemember
        // flag is set; otherwise the fields keep whatever they hold.
        String userTxt = UserUtils.getInstance(this).getSavedUser();
        String passTxt = UserUtils.getInstance(this).getSavedPass();
        User user = UserUtils.getInstance(this).getUser();
        if (user != null) {
            if (user.isShouldRemember()) {
                if (editText_mail != null) {
                    editText_mail.setText(userTxt);
                }
                if (editText_password != null) {
                    editText_password.setText(passTxt);
                }
                checkBox_remember.setChecked(true);
            }
        }
    }


    @Override
    public void showDialog() {
        // A null dialog here means onPause discarded it, so a new one is built before showing. The
        // isShowing check stops a second show call on a dialog that is already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void serviceSuccess(String user, String password) {
        // Stopping before starting makes BackgroundService begin again for the newly logged-in
        // user instead of continuing with an older run.
        stopService(new Intent(getBaseContext(), BackgroundService.class));
        startService(new Intent(getBaseContext(), BackgroundService.class));
        /*UPDATE USER*/
        UserUtils.getInstance(this).saveUserPassword(user, password);
        /*START*/
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }
}
