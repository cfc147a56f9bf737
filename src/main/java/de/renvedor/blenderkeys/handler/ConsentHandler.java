/*
 * Asks the ad consent library for the user's consent status. When the request comes from the EEA
 * or an unknown location and no choice is on record yet, it loads and then shows a consent form
 * that offers personalized ads, non-personalized ads or an ad-free option. The single shared
 * instance reports to its ConsentListener after each status refresh and again after the form
 * closes. The listener can then re-read the status through the query methods, which ask the
 * library each time instead of keeping a copy.
 */
package de.renvedor.blenderkeys.handler;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHandler {

    private static ConsentHandler instance = null;
    private final ConsentListener listener;
    private final Context context;
    private ConsentForm form;

    private ConsentHandler(ConsentListener listener, Context context){
        this.listener = listener;
        this.context = context;
    }

    /**
     * Only the first call builds the instance; the listener and context passed in later calls are
     * ignored, so later callers keep talking to the first listener.
     */
    public static ConsentHandler getInstance(ConsentListener listener, Context context){
        if(instance == null){
            instance = new ConsentHandler(listener, context);
        }

        return instance;
    }

    public void initConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The listener hears of the refresh before any form is loaded, so it also receives
                // a status that is still UNKNOWN.
                listener.consentChanged();

                if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){
                    if(consentStatus.equals(ConsentStatus.UNKNOWN)){
                        loadConsentForm();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    private void loadConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://www.app-vendor.example/apps/blenderkeys/privacyprotection.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form is kept in a field because showing it is deferred to the load callback.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        super.onConsentFormLoaded();
                        // The form is shown only after loading finishes, since it has nothing to
                        // display before then.
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        super.onConsentFormError(errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                        super.onConsentFormOpened();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        super.onConsentFormClosed(consentStatus, userPrefersAdFree);
                        // A choice made in the form is reported the same way as a refreshed
                        // status.
                        listener.consentChanged();
                    }
                }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        form.load();
    }

    private void showConsentForm(){
        form.show();
    }

    public ConsentStatus getConsentStatus(){
        return ConsentInformation.getInstance(context).getConsentStatus();
    }

    public boolean showNonPersonalizedAds(){
        return getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED);
    }

    public boolean hasConsent(){
        // Any recorded choice counts, so both PERSONALIZED and NON_PERSONALIZED give true.
        return !getConsentStatus().equals(ConsentStatus.UNKNOWN);
    }

    public interface  ConsentListener{
        void consentChanged();
    }
}
