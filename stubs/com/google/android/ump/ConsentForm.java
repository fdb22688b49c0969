// Stand-in for the consent SDK's ConsentForm (com.google.android.ump), which is not served here.
package com.google.android.ump;

/** A consent form. There is none to show. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
