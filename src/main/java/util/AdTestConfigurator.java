/*
 * Sets the ads' global request configuration. setTestDevices builds one that holds only the given
 * ids and installs it for later ad requests.
 */
package util;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

/**
 * Marks devices as ad test devices through the ads' request configuration.
 */
public final class AdTestConfigurator {

    /** Google's documented test device id of the emulator. */
    public static final String EMULATOR_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB";

    /**
     * Never instantiated; the class is used only through its static method.
     */
    private AdTestConfigurator() {
    }

    public static void setTestDevices(List<String> testDeviceIds) {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build());
    }
}
