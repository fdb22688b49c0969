// Stand-in for the consent SDK's FormError (com.google.android.ump), which is not served here.
package com.google.android.ump;

/** An error of the consent flow; there never is one. */
public class FormError {
}
