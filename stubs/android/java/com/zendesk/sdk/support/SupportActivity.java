// A small stand-in for the help-desk SDK's SupportActivity, used because that SDK is not served
// here. A plain help screen: a title, a search box and the configured identity and request subject.
package com.zendesk.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_help_screen);

        Identity identity = ZendeskConfig.INSTANCE.getIdentity();
        if (identity instanceof AnonymousIdentity) {
            ((TextView) findViewById(R.id.support_identity_name)).setText(((AnonymousIdentity) identity).getName());
            ((TextView) findViewById(R.id.support_identity_email)).setText(((AnonymousIdentity) identity).getEmail());
        }
        BaseZendeskFeedbackConfiguration configuration = ZendeskConfig.INSTANCE.getContactConfiguration();
        if (configuration != null) {
            ((TextView) findViewById(R.id.support_request_subject)).setText(configuration.getRequestSubject());
        }
    }

    public static class Builder {

        public Builder listCategories() {
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, SupportActivity.class));
        }
    }
}
