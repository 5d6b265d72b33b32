// A small stand-in for the help-desk SDK's ZendeskConfig, used because that SDK is not served here.
// It talks to no server: it only holds the identity and contact configuration for the help screen.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.Identity;

public enum ZendeskConfig {
    INSTANCE;

    private Identity identity;
    private BaseZendeskFeedbackConfiguration contactConfiguration;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setContactConfiguration(BaseZendeskFeedbackConfiguration contactConfiguration) {
        this.contactConfiguration = contactConfiguration;
    }

    public BaseZendeskFeedbackConfiguration getContactConfiguration() {
        return contactConfiguration;
    }
}
