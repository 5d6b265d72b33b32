/*
 * Runs sign-in at start-up for the intro view. verifyUser may first show a welcome alert. It then
 * uses the stored user to choose one path: a password login, a Facebook token exchange followed by
 * a Graph profile fetch, or finishing at once. The Facebook path runs setHandlerService, then
 * graphFacebook, then getFacebookValues, which saves a FacebookUser through UserUtils. Most paths
 * show the view's progress dialog and hide it when they finish, and the success paths call
 * setCompleteAction. Every callback calls getMvpView(), so a view must stay attached while
 * requests are in flight.
 */
package com.dalnenia.winsports.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.base.BasePresenter;
import com.dalnenia.winsports.models.FacebookUser;
import com.dalnenia.winsports.models.TokenIssue;
import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.views.ui.IIntroView;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroPresenter extends BasePresenter<IIntroView> {

    private static final String TAG = IntroPresenter.class.getSimpleName();

    private Context context;

    public IntroPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends the Facebook access token to the backend through loginUsingFacebook with remember set
     * to true. On success the returned TokenIssue is ignored and the profile is fetched with
     * graphFacebook. On error the dialog is hidden and the view is told through
     * errorHandlerService.
     */
    public void setHandlerService(final AccessToken accessToken) {
        getMvpView().showDialog();

        Log.e(TAG, "login result:" + accessToken);

        ServiceManager.ServiceManagerHandler<TokenIssue> handler = new ServiceManager.ServiceManagerHandler<TokenIssue>() {
            @Override
            public void loaded(TokenIssue token) {
                graphFacebook(accessToken);
            }

            @Override
            public void error(String message) {
                getMvpView().hideDialog();
                getMvpView().errorHandlerService();
            }
        };

        ServiceManager.using(context)
                .loginUsingFacebook(accessToken.getToken(), true, handler);
    }

    /**
     * Asks the Graph API for the current user asynchronously. The callback passes the returned
     * JSON to getFacebookValues, or just hides the dialog when no object comes back. showDialog
     * runs again here even though setHandlerService already showed the dialog.
     */
    public void graphFacebook(final AccessToken accessToken) {
        getMvpView().showDialog();

        Log.e(TAG, "graphFacebook()");
        Log.e(TAG, "loginResult: " + accessToken);


        // Request the current user's profile from the Graph API.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e(TAG, "request onCompleted()");

                        if (object != null) {
                            Log.e(TAG, "Object isn't null");
                            Log.e(TAG, "object: " + object);
                            getFacebookValues(object);

                        } else {
                            Log.e(TAG, "Error");
                            getMvpView().hideDialog();
                        }
                    }
                });

        // Request the user info.
        Bundle parameters = new Bundle();
        // The Graph API returns only these fields, and getFacebookValues reads "email" from the
        // result, so "email" must stay in this list.
        parameters.putString("fields", "id,name,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Builds the FacebookUser from the SDK's cached Profile; only the email comes from the JSON.
     * The name is "first last" when both parts exist, just the first name when the last name is
     * missing, and null when the first name is missing. For example, first "Ana" with last null
     * gives "Ana". getString throws JSONException when "email" is absent, and that skips both the
     * save and the view calls.
     */
    public void getFacebookValues(JSONObject object) {
        JSONObject error = new JSONObject();
        JSONObject js = new JSONObject();

        try {
            Profile profile = Profile.getCurrentProfile();
            String name = null;

            if (profile.getFirstName() != null)
                name = profile.getFirstName();

            if (name != null && profile.getLastName() != null)
                name = name + " " + profile.getLastName();

            FacebookUser fbUser = new FacebookUser();
            fbUser.setId(profile.getId());
            fbUser.setName(name);
            // Asks for the profile picture at 300 by 300 pixels.
            fbUser.setPhoto(profile.getProfilePictureUri(300, 300).toString());
            fbUser.setEmail(object.getString("email"));

            UserUtils.getInstance(context).saveFacebookUser(fbUser);

            getMvpView().hideDialog();
            getMvpView().setCompleteAction();

        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Checks firstTimeApp to decide whether to show the welcome alert, then picks a path from the
     * stored user. If there is no user, or the user is inactive, it only hides the dialog. A
     * remembered user with a non-empty username and password is logged in again. If no Facebook
     * user is saved, it completes at once. Otherwise it repeats the Facebook exchange when a
     * current token exists, and hides the dialog when it does not.
     */
    public void verifyUser() {
        Boolean showMessage = UserUtils.getInstance(context).firstTimeApp();

        if (showMessage)
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("Win Sports Online")
                        .setMessage(context.getResources().getString(R.string.first_message))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info);
                builder.create();
                builder.show();
            } catch (Exception e) {
                Log.i("IntroActivity", "onResume: " + e.getMessage());
            }

        User storedUser = UserUtils.getInstance(context).getUser();

        Log.e(TAG, "storedUser: " + storedUser);

        if (storedUser != null) {
            getMvpView().showDialog();
            String user = storedUser.getUsername();
            String pass = storedUser.getPassword();

            Log.e(TAG, "user: " + user);

            if (storedUser.isActive()) {

                // Both credentials must be non-null and non-empty. If not, or if remember is off,
                // control falls through to the Facebook checks.
                if (storedUser.isShouldRemember() && user != null && !user.isEmpty() && pass != null && !pass.isEmpty())
                    login(user, pass);
                else if (UserUtils.getInstance(context).getFacebookUser() == null) {
                    Log.e(TAG, "Facebook user: " + UserUtils.getInstance(context).getFacebookUser());
                    getMvpView().hideDialog();
                    getMvpView().setCompleteAction();
                } else {
                    final AccessToken token = AccessToken.getCurrentAccessToken();
                    if (token != null)
                        setHandlerService(token);
                    else
                        getMvpView().hideDialog();
                }
            } else
                getMvpView().hideDialog();
        } else
            getMvpView().hideDialog();
    }

    /**
     * Logs in again with the stored credentials, passing true for remember. On failure it shows an
     * invalid-credentials toast and clears the stored user, so the next start does not retry the
     * same credentials.
     */
    private void login(final String user, final String password) {
        Log.e(TAG, "user: " + user);
        getMvpView().showDialog();
        ServiceManager.ServiceManagerHandler<TokenIssue> handler = new ServiceManager.ServiceManagerHandler<TokenIssue>() {
            @Override
            public void loaded(TokenIssue token) {
                getMvpView().hideDialog();
                getMvpView().setCompleteAction();
            }

            @Override
            public void error(String message) {
                getMvpView().hideDialog();
                getMvpView().showToastMessage("El usuario y/o contraseña no son válidos");
                UserUtils.getInstance(context).clearUser();
            }
        };

        ServiceManager.using(context).login(user, password, true, handler);
    }
}
