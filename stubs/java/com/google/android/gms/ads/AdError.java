// Stand-in for Google Mobile Ads (AdError): the error a full-screen ad reports (none is ever shown here).
package com.google.android.gms.ads;

/**
 * Empty here; the library's AdError carries a code, message and domain.
 */
public class AdError {
}
