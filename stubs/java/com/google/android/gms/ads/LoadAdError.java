// Stand-in for Google Mobile Ads (LoadAdError): the error every ad load ends with here (code 3, "No fill.").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
