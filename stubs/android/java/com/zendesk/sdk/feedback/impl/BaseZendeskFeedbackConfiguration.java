// A small stand-in for the help-desk SDK's BaseZendeskFeedbackConfiguration, used because that SDK
// is not served here.
package com.zendesk.sdk.feedback.impl;

public abstract class BaseZendeskFeedbackConfiguration {

    /** Subject of the requests sent from the help screen. */
    public abstract String getRequestSubject();
}
