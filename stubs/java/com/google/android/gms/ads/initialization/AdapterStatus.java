// Stand-in for Google Mobile Ads (AdapterStatus): state and description of one ad network adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    State getInitializationState();

    String getDescription();

    enum State { READY }
}
