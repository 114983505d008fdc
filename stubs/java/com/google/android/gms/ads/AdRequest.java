// Stand-in for Google Mobile Ads (AdRequest): an ad request; every load made with it fails with "no fill".
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Drops the extras, which the library's builder adds to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
