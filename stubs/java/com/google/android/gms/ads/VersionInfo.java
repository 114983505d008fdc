// Stand-in for Google Mobile Ads (VersionInfo): the stand-in's version, "0.0.0".
package com.google.android.gms.ads;

import java.util.Locale;

public class VersionInfo {

    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d.%d.%d", major, minor, micro);
    }
}
