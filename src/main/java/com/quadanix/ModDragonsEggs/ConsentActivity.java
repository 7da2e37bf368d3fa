/*
 * Runs a startup consent check with the Google consent SDK. It requests consent info for one
 * publisher ID and, based on region and stored status, either shows the consent form or records
 * the decision at once. Known statuses, form close, form error and a failed update all end in
 * finishConsent. finishConsent writes the inverted "personalized" value to the same preferences
 * file and key that EggPreviewActivity reads, then hands over to MainActivity.
 */
package com.quadanix.ModDragonsEggs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Held in a field so the load callback can call show() on the same form instance that load()
     * was called on.
     */
    private ConsentForm consentForm;
    public static final String prefsName = "groh0eodwmszferbb";
    private static final String adsKey = "eeaalsc1tb9pah1ar";

    // Stores the choice and continues to the main screen
    private void finishConsent(boolean personalized) {
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the next activity is
        // started.
        prefs.edit().putBoolean(adsKey, !personalized).commit();
        startActivity(new Intent(ConsentActivity.this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return to the consent check.
        ConsentActivity.this.finish();
    }

    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.p8cuch7l)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // When the SDK reports a location outside the EEA, the form is skipped and
                // personalized ads are recorded.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        // UNKNOWN means no choice is stored yet, so the user is asked; the two
                        // known statuses are saved as they are.
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            finishConsent(true);
                            break;
                        case NON_PERSONALIZED:
                            finishConsent(false);
                            break;
                    }
                } else {
                    finishConsent(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the consent info cannot be fetched, the flow continues with non-personalized
                // ads, so the stored flag becomes true.
                finishConsent(false);
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.rjkodkpapgo));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // show() waits for this callback because load() completes asynchronously.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including UNKNOWN, is recorded as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            finishConsent(true);
                        } else {
                            finishConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error also records non-personalized ads and moves on to the main
                        // screen.
                        finishConsent(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ogvmgbwtqo19ri);
        // The screen does nothing else; it closes itself once the consent request or the form
        // reaches a result.
        requestConsent();
    }
}
