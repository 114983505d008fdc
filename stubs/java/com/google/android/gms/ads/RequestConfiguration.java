// Stand-in for Google Mobile Ads (RequestConfiguration): built and handed to MobileAds, which drops it.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        /**
         * The list is ignored; the real builder keeps it.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
