/*
 * Shows one egg chosen by three intent extras, runs a simulated progress count on a worker thread,
 * and places interstitial ads in front of navigation. The personalization choice comes from the
 * preferences written by ConsentActivity and decides whether each ad request carries the
 * non-personalized flag; the options menu can show the consent form again and update that choice.
 * Whenever no interstitial is held, one is requested on resume, and the banner is requested once
 * that load succeeds or fails. The proceedToNext flag, set by the reveal button and cleared by
 * finish(), decides whether the ad's dismiss callback opens EggLoadingActivity or closes this
 * screen.
 */
package com.quadanix.ModDragonsEggs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Preview screen for one egg. "Next" runs a simulated progress count, "reveal" shows an
 * interstitial ad, and then the loading screen opens. Leaving the screen also shows an interstitial
 * first if one is loaded.
 */
public class EggPreviewActivity extends AppCompatActivity {




    /**
     * Read from the launching intent in onCreate and passed on unchanged to EggLoadingActivity
     * under the same extra keys.
     */
    String category, title, imageIndex;
    private Button revealButton;
    private Button nextButton;
    private AdView bannerAd;
    private TextView percentText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Holds a loaded ad only from a successful load until the ad is shown or fails to show; the
     * null check decides between showing an ad and navigating directly.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * True unless the stored flag is true, so a missing key means personalized ads.
     */
    private boolean adsPersonalized;
    /**
     * Becomes true only when reveal is pressed; finish() sets it back to false.
     */
    private boolean proceedToNext;
    public static final String prefsName = "groh0eodwmszferbb";
    private static final String adsKey = "eeaalsc1tb9pah1ar";
    /**
     * Advanced by the worker thread and displayed through posted runnables; reset to 0 when the
     * count ends and on reveal.
     */
    private int progress = 0;
    /**
     * Constructed with the activity on the main thread, so runnables posted to it run on the main
     * looper and can update views.
     */
    private final Handler handler = new Handler();

    // The stored flag is true when the user chose non-personalized ads
    private void savePersonalizationChoice(boolean personalized) {
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefs.edit().putBoolean(adsKey, !personalized).commit();
        // Ads already requested are not reloaded here; the new value applies from the next
        // loadBannerAd or loadInterstitialAd call.
        adsPersonalized = personalized;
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
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizationChoice(true);
                        } else {
                            savePersonalizationChoice(false);
                        }
                    }

                    // A form error leaves both the stored flag and adsPersonalized unchanged.
                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }


    private void loadBannerAd() {
        AdRequest bannerAdRequest;
        // Same personalization switch as the interstitial request, so the banner and interstitial
        // always use the same choice.
        if (adsPersonalized) {
            bannerAdRequest = new AdRequest.Builder().build();
        } else {
            // "npa" = "1" requests non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(bannerAdRequest);
        // The banner is made visible only when it loads; a failed load leaves its visibility as it
        // was.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }

    private void showInterstitialThenOpen() {
        // Hidden before either branch, so it stays gone while the interstitial is up and after
        // navigation.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no loaded ad, navigation happens at once; otherwise it happens later from the
            // dismiss or failed-to-show callback.
            openNextScreen();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The interstitial is cleared as soon as it is shown. Returning from the loading screen
        // therefore loads a fresh one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }


    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest;
        if (adsPersonalized) {
            interstitialAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The held ad is replaced only on a successful load; until then the previous value stays
        // in the field.
        InterstitialAd.load(this, getString(R.string.vajse3wb), interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdShowedFullScreenContent() {
                                // Clearing on show prevents the same ad from being shown twice and
                                // lets the next onResume request a new one.
                                interstitialAd = null;
                            }

                            public void onAdDismissedFullScreenContent() {
                                // Dismiss goes through openNextScreen, so proceedToNext picks
                                // between the loading screen and closing.
                                openNextScreen();
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                        });
                        // The banner is requested only after the interstitial request settles, on
                        // both paths, so each resume that reloads an interstitial also reloads the
                        // banner.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }


    /**
     * Back and finish() show a loaded interstitial before closing. proceedToNext is false, so
     * dismissing the ad reaches openNextScreen(), which calls finish() again. The ad is null by
     * then, so the activity really closes.
     */
    public void finish() {
        // Reset first because proceedToNext stays true after reveal; pressing Back on return from
        // the loading screen must close this screen, not open the loading screen again.
        proceedToNext = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }


    private void openNextScreen() {
        // After reveal, the loading screen is started while this activity stays on the back stack
        // underneath it.
        if (proceedToNext) {
                Intent intent = new Intent(EggPreviewActivity.this, EggLoadingActivity.class);
                intent.putExtra("Nrykslq4xdlqj",category);
                intent.putExtra("f4cwd9jxwfp",title);
                intent.putExtra("Bq9izeajfdtlj",imageIndex);
                startActivity(intent);
        } else {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.xgpshxlsdkmjzk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // An exception from either branch, such as no app handling the view intent, is caught, and
        // the item is still reported as handled.
        try{ if (id == R.id.Lfinlzq) {
            Uri page = Uri.parse(getString(R.string.rjkodkpapgo));
            Intent intent = new Intent(Intent.ACTION_VIEW, page);
            startActivity(intent);
            return true;
        }
        if (id == R.id.Mrvxtvio1psbfr2lv) {
            showConsentForm();
        }
        } catch (Exception ignored) { }
        // Returns true for every item, including ids not matched above.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdw2opzcxzwycmr);
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Example: a true value written by the consent flow for non-personalized ads sets
        // adsPersonalized to false; an absent key falls to the default false and gives
        // personalized ads.
        if (prefs.getBoolean(adsKey, false)) {
            adsPersonalized = false;
        } else {
            adsPersonalized = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        category = getIntent().getStringExtra("Nrykslq4xdlqj");
        title = getIntent().getStringExtra("f4cwd9jxwfp");
        imageIndex = getIntent().getStringExtra("Bq9izeajfdtlj");
        ImageView egg = findViewById(R.id.Dn56l4qu);
        // Example: imageIndex "3" gives "tgagw45ugcp3two"; a missing extra makes the string
        // "tgagw45ugcpnulltwo", because Java concatenates null as text.
        String imageName = "tgagw45ugcp" + imageIndex + "two";
        egg.setImageResource(getResources().getIdentifier(imageName,
                "drawable", getPackageName()));
        TextView nameTextView = findViewById(R.id.E0wcczx3a);
        nameTextView.setText(title);

        progressBar = findViewById(R.id.Ckrj1if4);
        percentText = findViewById(R.id.Phryqgpwufxmp);
        statusText = findViewById(R.id.Y5vczdiz5ho);
        revealButton = findViewById(R.id.Lwdtonigxu);
        // Reveal stays hidden until the count reaches 100%.
        revealButton.setVisibility(View.INVISIBLE);
        nextButton = findViewById(R.id.mljv5bemx);


        // Simulated progress: counts to 100% with random delays, then shows the reveal button
        final Runnable fetchEggRunnable = new Runnable() {
            public void run() {
                // After this fixed pause, each of the 100 steps sleeps nextInt(521) + 9 ms, so 9
                // to 529 ms, and the whole count takes about 2.5 s to 54.5 s.
                SystemClock.sleep(1631);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    SystemClock.sleep(random.nextInt(521) + 1 + 8);
                    handler.post(new Runnable() {
                        public void run() {
                            // The value is read when the post runs on the main thread, not when it
                            // was posted, so the label can skip ahead of the step that posted it.
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                handler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        // Reset so the next press of Next counts from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.Hoynrll3kct0v));
                        progressBar.setVisibility(View.INVISIBLE);
                        revealButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };


        revealButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                revealButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                // Next is enabled again so the count can be run once more after returning from the
                // loading screen.
                nextButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Set before showing the ad, so the ad callbacks open the loading screen instead of
                // finishing.
                proceedToNext = true;
                showInterstitialThenOpen();
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled while the count runs so a second worker thread cannot start; only the
                // reveal button enables it again.
                nextButton.setEnabled(false);
                revealButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.mkqzuiei));

                // The runnable sleeps between steps, so it runs on its own thread and sends every
                // view update through the handler.
                Thread thread = new Thread(fetchEggRunnable);
                thread.start();
            }
        });
    }

}
