/*
 * Base for activities that need IS_TABLET set before the subclass's initApp builds the screen.
 */
package com.dalnenia.winsports.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnenia.winsports.utils.SystemUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public boolean IS_TABLET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initApp so that subclass setup can read it.
        IS_TABLET = SystemUtils.isTablet(this);
        initApp();
    }

    public abstract void initApp();

    /**
     * Returns a percentage (0 to 100) of the screen width in whole pixels.
     */
    public int calcSizeHorizontal(double percentage) {
        int width = SystemUtils.getScreenSize(this)[0];
        // Width 1080 with 25 gives 270. The product is a double and the cast truncates it toward
        // zero.
        return (int) (width * percentage / 100);
    }
}
