/*
 * Opens the Zendesk support screen with a custom title and a restyled search field. MyBuilder's
 * show starts this subclass rather than the stock SupportActivity, passing its own Bundle as
 * extras; that bundle starts empty.
 */
package com.dalnenia.winsports.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.utils.SystemUtils;
import com.zendesk.sdk.support.SupportActivity;

public class MySupportActivity extends SupportActivity {

    public static class MyBuilder extends SupportActivity.Builder {
        private final Bundle args;

        public MyBuilder() {
            args = new Bundle();
        }

        @Override
        public void show(Context context) {
            context.startActivity(intent(context));
        }

        Intent intent(Context context) {
            Intent intent = new Intent(context, MySupportActivity.class);
            intent.putExtras(args);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null action bar makes getSupportActionBar throw here; the exception is swallowed so
        // the screen still opens without the title.
        try {
            getSupportActionBar().setTitle(R.string.support_activity_title);
        } catch (NullPointerException ignored) {
        }

        boolean IS_TABLET = SystemUtils.isTablet(this);
        // This lookup runs after super.onCreate, once the parent activity has set up the views
        // that contain the search input.
        EditText mSearchEditText = (EditText) findViewById(R.id.support_search_input);
        if (IS_TABLET) {
            // LayoutParams.height is in raw pixels, so 70 on tablets and 60 on phones render at
            // different physical sizes depending on screen density.
            mSearchEditText.getLayoutParams().height = 70;
        } else {
            mSearchEditText.getLayoutParams().height = 60;
        }
        mSearchEditText.setGravity(Gravity.CENTER_VERTICAL);
        mSearchEditText.setHintTextColor(Color.GRAY);
        mSearchEditText.setTextColor(Color.GRAY);
        mSearchEditText.setBackgroundColor(Color.WHITE);
    }
}
