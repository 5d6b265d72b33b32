/*
 * A full-screen blocking dialog that says the account's session is in use elsewhere, with the
 * session value formatted into the another_session string. Its only button clears the stored user
 * and restarts at IntroActivity. There are two constructors, one for an activity host and one for
 * a fragment host. They differ in launch flags and order: the activity one uses
 * FLAG_ACTIVITY_CLEAR_TOP and finishes before starting, while the fragment one clears the whole
 * task and starts before finishing.
 */
package com.dalnenia.winsports.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.activities.IntroActivity;
import com.dalnenia.winsports.utils.UserUtils;

public class TokenExpiredDialog extends Dialog {

    public TokenExpiredDialog(final Activity activity, String session) {
        super(activity, R.style.Theme_FullScreenDialog);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_base_white);
        Window window = getWindow();
        // The window fills the screen, and the default dim is replaced by a background with alpha
        // CC, about 80% opaque black.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));

        // session appears only if the string holds a format placeholder.
        String message = activity.getString(R.string.another_session);
        ((TextView) findViewById(R.id.textView_message)).setText(String.format(message, session));

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                dismiss();
                // The user is cleared before IntroActivity is launched.
                UserUtils.getInstance(activity).clearUser();
                Intent intent = new Intent(activity, IntroActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                activity.startActivity(intent);
            }
        });
    }

    public TokenExpiredDialog(final Fragment fragment, String session) {
        super(fragment.getActivity(), R.style.Theme_FullScreenDialog);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_base_white);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));

        // Here and in the click handler the fragment must still be attached, or getActivity
        // returns null.
        String message = fragment.getActivity().getString(R.string.another_session);
        ((TextView) findViewById(R.id.textView_message)).setText(String.format(message, session));

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                dismiss();
                UserUtils.getInstance(fragment.getActivity()).clearUser();
                Intent intent = new Intent(fragment.getActivity(), IntroActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // IntroActivity becomes its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().finish();
            }
        });
    }
}
