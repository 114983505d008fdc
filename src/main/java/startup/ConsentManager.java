/*
 * Wraps UMP consent: getInstance keeps one manager over the application's ConsentInformation, and
 * gatherConsent refreshes consent status and, on success, shows the form if one is required,
 * calling the listener in every case. Call gatherConsent before relying on canRequestAds for this
 * launch's status.
 */
package startup;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through UMP: it updates the consent information and shows the
 * consent form when one is required; canRequestAds() then tells whether ads may be requested.
 */
public final class ConsentManager {

    public interface OnConsentGatheringCompleteListener {
        /** Called on the main thread; formError is null when no error occurred. */
        void consentGatheringComplete(FormError formError);
    }

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The form needs the activity; on an update failure the listener gets that error directly
        // and no form is shown.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
