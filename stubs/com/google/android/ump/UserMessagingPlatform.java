// Stand-in for the consent SDK's UserMessagingPlatform (com.google.android.ump), which is not served here.
// It requires no consent: privacy options are not required, and no form is ever shown (the
// dismissed listener is told at once, with no error).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static final ConsentInformation NO_CONSENT_NEEDED = new ConsentInformation() {
        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return NO_CONSENT_NEEDED;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("ConsentStandIn", "no privacy options form to show");
        listener.onConsentFormDismissed(null);
    }
}
