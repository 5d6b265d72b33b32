/*
 * A full-screen splash dialog whose logo is sized for tablet or phone and whose preloader fades
 * out before closing. show makes the preloader visible again if it was hidden. animateDismiss
 * fades it over 400 ms, then sets the static isAppReady, hides the preloader and dismisses the
 * dialog.
 */
package com.dalnenia.winsports.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.activities.BaseActivity;

public class SplashDialog extends Dialog {
    /**
     * Static, so every instance shares it. Each constructor resets it to false, and only the end
     * of the fade sets it to true.
     */
    public static boolean isAppReady = false;
    private RelativeLayout relativeLayout_preloader;
    private final ImageView logo_tvn;

    public SplashDialog(BaseActivity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(true);
        setContentView(R.layout.dialog_splash);
        relativeLayout_preloader = (RelativeLayout) findViewById(R.id.relativeLayout_preloader);
        logo_tvn = (ImageView) findViewById(R.id.logo_tvn);

        // The logo stays square, with 20.0 passed to calcSizeHorizontal on tablets and 40.0 on
        // phones.
        if (activity.IS_TABLET){
            logo_tvn.getLayoutParams().width = activity.calcSizeHorizontal(20.0);
            logo_tvn.getLayoutParams().height = activity.calcSizeHorizontal(20.0);
        }else{
            logo_tvn.getLayoutParams().width = activity.calcSizeHorizontal(40.0);
            logo_tvn.getLayoutParams().height = activity.calcSizeHorizontal(40.0);
        }
        isAppReady = false;
    }

    @Override
    public void show() {
        super.show();
        if (relativeLayout_preloader.getVisibility() == View.GONE){
            relativeLayout_preloader.setVisibility(View.VISIBLE);
        }
    }

    public void animateDismiss(){
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(relativeLayout_preloader, "alpha", 1f, 0f);
        fadeOut.setDuration(400);
        fadeOut.start();
        // The listener is added after start, but the end callback still runs because the animation
        // ends on later frames.
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SplashDialog.isAppReady = true;
                relativeLayout_preloader.setVisibility(View.GONE);
                SplashDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
