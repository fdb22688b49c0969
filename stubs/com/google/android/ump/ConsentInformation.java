// Stand-in for the consent SDK's ConsentInformation (com.google.android.ump), which is not served here.
package com.google.android.ump;

/** The user's consent state. UserMessagingPlatform requires no consent. */
public interface ConsentInformation {

    enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
