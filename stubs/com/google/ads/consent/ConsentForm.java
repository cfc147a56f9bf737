// Stand-in for the Consent SDK's ConsentForm: no form server is here. Loading reports loaded;
// showing logs it and reports opened, then closed with the kept status, later on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    public void show() {
        Log.i("ConsentForm", "shown");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onConsentFormOpened();
            listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), false);
        });
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy URL is ignored here, while the Consent SDK's form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * These three options are ignored here, while the Consent SDK's form offers them to the
         * user.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
