// Stand-in for Google Mobile Ads (AdMobAdapter): only names the AdMob network for AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
