// Stand-in for the User Messaging Platform, which no registry here serves: there is no consent
// server, so no consent or privacy form is ever available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public interface OnFormDismissedListener {
        void onFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnFormDismissedListener listener) {
        listener.onFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnFormDismissedListener listener) {
        listener.onFormDismissed(new FormError(0, "No privacy options form is available"));
    }
}
