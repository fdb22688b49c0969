// Stand-in for the consent SDK's ConsentRequestParameters (com.google.android.ump), which is not served here.
package com.google.android.ump;

/** Parameters of a consent info update. */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
