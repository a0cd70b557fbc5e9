// Stand-in for the User Messaging Platform, which no registry here serves: there is no consent
// server, so an update finds that no consent is required.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    public enum ConsentStatus { UNKNOWN, REQUIRED, NOT_REQUIRED, OBTAINED }

    public interface UpdateSuccessListener {
        void onUpdated();
    }

    public interface UpdateFailureListener {
        void onFailed(FormError error);
    }

    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         UpdateSuccessListener success, UpdateFailureListener failure) {
        status = ConsentStatus.NOT_REQUIRED;
        success.onUpdated();
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public boolean canRequestAds() {
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }
}
