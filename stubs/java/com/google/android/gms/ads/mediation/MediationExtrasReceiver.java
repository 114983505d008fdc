// Stand-in for Google Mobile Ads (MediationExtrasReceiver): the type of adapter classes that take network extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
