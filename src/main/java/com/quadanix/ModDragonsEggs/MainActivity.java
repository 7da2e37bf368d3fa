/*
 * Lists six eggs, and opening one goes through an interstitial ad when one is held. onCreate reads
 * the stored non-personalized flag into adsPersonalized and wires a container and a button per
 * egg; each click records the egg's category, title and index in fields and calls
 * showInterstitialThenOpen. onResume, whenever no interstitial is held, hides the content behind a
 * loading layout, initializes the Mobile Ads SDK and loads an interstitial; either load outcome
 * reveals the content and requests a banner. openDetailScreen reads the egg fields, either
 * directly or from the interstitial's dismiss or show-failure callback, so they must be set before
 * showInterstitialThenOpen runs.
 */
package com.quadanix.ModDragonsEggs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared with DetailActivity, which writes the same key in the same file; the stored boolean
     * is true for non-personalized ads.
     */
    public static final String prefsName = "groh0eodwmszferbb";

    private static final String NON_PERSONALIZED_KEY = "eeaalsc1tb9pah1ar";

    /**
     * Held in a field because the listener built with it calls show() on it once loading finishes.
     */
    private ConsentForm consentForm;

    /**
     * Read in onCreate and set again when the consent menu's form is answered, so the next ad
     * requests follow the choice.
     */
    private boolean adsPersonalized;

    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    private AdView bannerView;
    /**
     * Non-null only between a successful load and the moment the ad shows or fails to show;
     * onResume treats null as the signal to load another.
     */
    private InterstitialAd interstitialAd;

    /**
     * Set by the egg click listeners and read by openDetailScreen, possibly later from an ad
     * callback.
     */
    String category;
    String title;
    String imageIndex;

    /**
     * Called with true only for a PERSONALIZED answer. With true, false is written and
     * adsPersonalized becomes true; with false, true is written and adsPersonalized becomes false.
     * commit() completes before the field changes.
     */
    private void savePersonalizationChoice(boolean isConsented) {
        // Inverted, because the stored flag means non-personalized.
        isConsented = !isConsented;
        SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
        editor.putBoolean(NON_PERSONALIZED_KEY, isConsented);
        editor.commit();
        adsPersonalized = !isConsented;
    }

    private void showConsentForm() {
        // Null when privacy_policy_url does not parse as a URL; it is passed to the builder as it
        // is.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {

        }

        // Offers both personalized and non-personalized options; the form shows only after load()
        // completes and onConsentFormLoaded fires, and an error leaves it unshown.
        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {

                    consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {

                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Any status other than PERSONALIZED is saved as non-personalized.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        savePersonalizationChoice(true);
                    } else {
                        savePersonalizationChoice(false);
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {

                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();

        consentForm.load();

    }

    /**
     * Builds a plain request when personalized, otherwise one whose AdMob network extras carry npa
     * set to "1", which asks AdMob for non-personalized ads. Called from both outcomes of
     * loadInterstitialAd.
     */
    private void loadBannerAd() {

        AdRequest adRequest;

        if (adsPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerView.loadAd(adRequest);

        // Visibility is turned on only here, when a banner arrives; a failed load changes nothing.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }

    private void showInterstitialThenOpen() {

        // Hidden on every egg tap; it becomes visible again only after a later loadBannerAd call
        // gets an ad.
        bannerView.setVisibility(View.GONE);

        // A null interstitial means none is loaded, loading failed, or it was already shown or
        // failed to show. In that case the detail screen opens at once; otherwise the content
        // callback opens it.
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // True on first start and after any shown or failed ad, since those callbacks clear the
        // field, so each return from the detail screen loads a fresh interstitial.
        if (interstitialAd == null) {

            // The egg list stays hidden behind the loading layout until one of the interstitial
            // load callbacks runs.
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    loadInterstitialAd();
                }
            });
        }
    }

    /**
     * Chooses between the plain and the npa request exactly as loadBannerAd does, reading
     * adsPersonalized at call time so a consent answer given since the last load applies.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;

        if (adsPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The ad unit id comes from the interstitial_ad_unit_id string; loading is asynchronous,
        // and either callback below restores the content layout and requests a banner.
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The interstitial ad failed to load.
                interstitialAd = null;

                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                loadBannerAd();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {

                // Stored before the content is shown, so a tap that follows finds the ad and shows
                // it.
                interstitialAd = ad;

                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                // Registered right after the load, since showInterstitialThenOpen relies on these
                // callbacks to open the detail screen once the ad is shown.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen, so the same ad is not shown
                        // twice and the next onResume loads a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // The detail screen opens only after the user closes the ad, using the egg
                        // fields set by the tap that showed it.
                        openDetailScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        // Cleared so the next tap or onResume does not retry this ad, and the
                        // detail screen opens as if no ad had been loaded.
                        interstitialAd = null;
                        openDetailScreen();
                    }
                });

                loadBannerAd();
            }
        });
    }

    /**
     * Passes the egg fields under the same three extra keys that DetailActivity reads; a field
     * never set by a tap is passed as null.
     */
    private void openDetailScreen() {

        Intent i = new Intent(MainActivity.this, DetailActivity.class);

        i.putExtra("Nrykslq4xdlqj", category);
        i.putExtra("f4cwd9jxwfp", title);
        i.putExtra("Bq9izeajfdtlj", imageIndex);

        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Same handling as DetailActivity's menu: exceptions from opening the browser or the
        // consent form are caught so the tap ends normally, and every item returns true.
        int id = item.getItemId();

        if (id == R.id.action_privacy_policy) {
            Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
            try {
                Intent browseIntent = new Intent
                        (Intent.ACTION_VIEW, uri);
                startActivity(browseIntent);
            }
            catch (Exception e) { }
        }
        else if (id == R.id.action_consent) {
            try {
                showConsentForm();
            }
            catch (Exception e) { }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Theme_ModDragonsEggs);

        setContentView(R.layout.activity_main);

        SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Defaults to false when nothing has been saved, so ads are personalized until the consent
        // form records a non-personalized answer.
        boolean isNonPersonalized = settings.getBoolean(NON_PERSONALIZED_KEY, false);
        if (isNonPersonalized) {
            adsPersonalized = false;
        } else {
            adsPersonalized = true;
        }

        // Looked up here because onResume, which runs after onCreate, uses contentLayout and
        // loadingLayout, and showInterstitialThenOpen uses bannerView.
        bannerView = findViewById(R.id.bannerAdView);

        contentLayout = findViewById(R.id.contentLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        // Each egg has a container and a button with identical listeners: both set category and
        // title from that egg's string resources and the matching index, e.g. egg 3 sets
        // imageIndex "3", and then call showInterstitialThenOpen.
        ConstraintLayout container1 = findViewById(R.id.eggContainer1);
        Button button1 = findViewById(R.id.eggButton1);

        container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_1);
                title = getString(R.string.egg_title_1);
                imageIndex = "1";

                showInterstitialThenOpen();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_1);
                title = getString(R.string.egg_title_1);
                imageIndex = "1";

                showInterstitialThenOpen();
            }
        });

        ConstraintLayout container2 = findViewById(R.id.eggContainer2);
        Button button2 = findViewById(R.id.eggButton2);

        container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_2);
                title = getString(R.string.egg_title_2);
                imageIndex = "2";

                showInterstitialThenOpen();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_2);
                title = getString(R.string.egg_title_2);
                imageIndex = "2";

                showInterstitialThenOpen();
            }
        });

        ConstraintLayout container3 = findViewById(R.id.eggContainer3);
        Button button3 = findViewById(R.id.eggButton3);

        container3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                category = getString(R.string.egg_category_3);
                title = getString(R.string.egg_title_3);
                imageIndex = "3";

                showInterstitialThenOpen();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_3);
                title = getString(R.string.egg_title_3);
                imageIndex = "3";

                showInterstitialThenOpen();
            }
        });

        ConstraintLayout container4 = findViewById(R.id.eggContainer4);
        Button button4 = findViewById(R.id.eggButton4);

        container4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_4);
                title = getString(R.string.egg_title_4);
                imageIndex = "4";

                showInterstitialThenOpen();
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_4);
                title = getString(R.string.egg_title_4);
                imageIndex = "4";

                showInterstitialThenOpen();
            }
        });
        // Egg 5 follows the same pattern with the egg_category_5 and egg_title_5 strings and index
        // "5".
        ConstraintLayout container5 = findViewById(R.id.eggContainer5);
        Button button5 = findViewById(R.id.eggButton5);

        container5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_5);
                title = getString(R.string.egg_title_5);
                imageIndex = "5";

                showInterstitialThenOpen();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_5);
                title = getString(R.string.egg_title_5);
                imageIndex = "5";

                showInterstitialThenOpen();
            }
        });

        // The last egg uses index "6", which DetailActivity puts into the drawable name it looks
        // up.
        ConstraintLayout container6 = findViewById(R.id.eggContainer6);
        Button button6 = findViewById(R.id.eggButton6);

        container6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_6);
                title = getString(R.string.egg_title_6);
                imageIndex = "6";

                showInterstitialThenOpen();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = getString(R.string.egg_category_6);
                title = getString(R.string.egg_title_6);
                imageIndex = "6";

                showInterstitialThenOpen();
            }
        });

    }
}
