/*
 * Supplies a fixed request subject for feedback sent through the Zendesk SDK configuration.
 */
package com.dalnenia.winsports.utils;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;

public class SampleFeedbackConfiguration extends BaseZendeskFeedbackConfiguration {

    @Override
    public String getRequestSubject() {
        return "Feedback de Estadio CDF";
    }
}
