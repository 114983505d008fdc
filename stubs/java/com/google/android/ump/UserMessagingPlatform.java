// Stand-in for Google UMP (UserMessagingPlatform): consent is not required here; the consent forms show nothing and report no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
            // Always succeeds, ignoring the parameters; the real call may fail.
            onMain(successListener::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            // Fixed here; the real status changes as consent is gathered.
            return ConsentStatus.NOT_REQUIRED;
        }

        /** True, so that SetupActivity's consent reset goes through the (empty) form to "not required". */
        @Override
        public boolean isConsentFormAvailable() {
            return true;
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        // The form shows nothing; the real one displays consent choices.
        ConsentForm form = (activity, dismissedListener) -> onMain(() -> dismissedListener.onConsentFormDismissed(null));
        onMain(() -> successListener.onConsentFormLoadSuccess(form));
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        onMain(() -> listener.onConsentFormDismissed(null));
    }

    /** Callbacks come on the main thread, later, as from the real library. */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
