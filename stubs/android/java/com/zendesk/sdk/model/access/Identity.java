// A small stand-in for the help-desk SDK's Identity, used because that SDK is not served here.
package com.zendesk.sdk.model.access;

/** Who the help screen is shown for. */
public interface Identity {
}
