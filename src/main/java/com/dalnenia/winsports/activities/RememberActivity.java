/*
 * Password-recovery screen. initApp, an override from BaseActivity, hides the action bar, logs an
 * analytics screen view and wires the button. The button strips spaces from the typed email and
 * validates it, then remember sends it through ServiceManager.rememberPassword behind a
 * LoadingDialog. A true result shows a confirmation and closes the screen. False or an error leave
 * it open with a toast.
 */
package com.dalnenia.winsports.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.views.ButtonCustom;
import com.dalnenia.winsports.views.EditTextCustom;

public class RememberActivity extends BaseActivity{
    private EditTextCustom editText_mail;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize the layout when the keyboard is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initApp() {
        //Hide Bar
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.hide();

        GlobalData application = (GlobalData) getApplication();
        // Each time initApp runs, one analytics screen view is reported under this name.
        application.sendAnalyticsScreen("movil_recordar_contrasena");

        //Content View
        setContentView(R.layout.activity_remember);

        final ButtonCustom buttonRemember = (ButtonCustom) findViewById(R.id.buttonRemember);
        editText_mail = (EditTextCustom) findViewById(R.id.editText_mail);
        loadingDialog = new LoadingDialog(this);

        if(buttonRemember != null){
            buttonRemember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user = editText_mail.getText().toString().replace(" ", "");

                    if (user.isEmpty())
                        Toast.makeText(RememberActivity.this, "Por favor ingrese su email", Toast.LENGTH_SHORT).show();
                    else if(!isValidEmail(user))
                        Toast.makeText(RememberActivity.this, "Por favor ingrese un email válido", Toast.LENGTH_SHORT).show();
                    else
                        remember(user);
                }
            });
        }
    }

    /**
     * Returns false for null or empty input. Otherwise the whole sequence must match Android's
     * Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void remember(String user){

        // The dialog is shown only if it is not already showing, so a second tap does not stack
        // another show call.
        if(loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();

        ServiceManager.ServiceManagerHandler<Boolean> handler = new ServiceManager.ServiceManagerHandler<Boolean>() {
            @Override
            public void loaded(Boolean valid) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }

                // True means the request was accepted. The screen finishes and returns to whatever
                // started it.
                if(valid) {
                    Toast.makeText(RememberActivity.this, "Te enviamos un correo electrónico con un link para recuperar la contraseña.", Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                    Toast.makeText(RememberActivity.this, "Dirección de correo electrónico no válida.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }

                // Every failure is reported as a connection problem. The screen stays open so the
                // user can tap again.
                Toast.makeText(RememberActivity.this, "Parece que hay un problema con tu conexión a internet, vuelve a intentarlo.", Toast.LENGTH_LONG).show();
            }
        };

        ServiceManager.using(this).rememberPassword(user, handler);
    }
}
