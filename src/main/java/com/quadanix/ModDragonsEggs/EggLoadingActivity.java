/*
 * Shows an image and title chosen from the launch extras, runs a simulated progress counter on a
 * background thread, and then opens EggDetailActivity with the same three extras, showing an
 * interstitial ad first when one is loaded. Ad personalization comes from a stored preference: the
 * consent form writes it and onCreate reads it, and both ad loaders add a non-personalized extra
 * when adsPersonalized is false. onResume starts the interstitial load, and the banner load begins
 * once that load succeeds or fails. Leaving through continueButton or finish() shows a ready
 * interstitial first, and its dismissal calls openNextScreen, where proceedToNext decides between
 * opening the detail screen and closing. onCreate also shows a one-time rating dialog once the
 * current time passes a value read from a string resource.
 */
package com.quadanix.ModDragonsEggs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class EggLoadingActivity extends AppCompatActivity {

    /**
     * Preference file holding AD_CHOICE_KEY. A stored true means non-personalized ads, and a
     * missing key reads as false, so ads are personalized until a choice is saved.
     */
    public static final String PREFS_NAME = "groh0eodwmszferbb";
    private static final String AD_CHOICE_KEY = "eeaalsc1tb9pah1ar";
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    String category;
    private ConsentForm consentForm;
    /**
     * True only after continueButton is pressed. finish() clears it, so the value at ad dismissal
     * decides where openNextScreen goes.
     */
    private boolean proceedToNext;
    private boolean adsPersonalized;
    /**
     * Incremented by the counter thread, read by the runnables it posts to the UI thread, and
     * reset on the UI thread.
     */
    private int progressStatus = 0;
    public static final String RATING_PREFS_NAME = "Zsb4xerlywr";
    private static final String RATING_SHOWN_KEY = "Imhfvt7ychqz98s";
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread.
     */
    private final Handler handler = new Handler();
    private Button continueButton;
    private Button startButton;
    private AdView adView;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show.
     * showInterstitial and finish() use it to decide whether an ad comes first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The stored value is the inverse of the argument. A PERSONALIZED result stores false, which
     * onCreate reads back as adsPersonalized = true.
     */
    private void setAdChoice(boolean personalized) {
        boolean adChoice = !personalized;
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the choice is stored before adsPersonalized changes.
        // It affects only ad requests made after this point.
        sp.edit().putBoolean(AD_CHOICE_KEY, adChoice).commit();
        adsPersonalized = personalized;
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, the exception is ignored and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.rjkodkpapgo));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // The form is shown only after loading completes; load() at the end of
                // showConsentForm starts that loading.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {}

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED, including NON_PERSONALIZED and UNKNOWN,
                // stores the non-personalized choice.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    setAdChoice(true);
                } else {
                    setAdChoice(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {}
        }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }


    private void loadBannerAd() {
        AdRequest adRequest;
        // When adsPersonalized is true the request carries no extras. Otherwise the "npa" = "1"
        // network extra is added.
        if (adsPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        adView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds. A failed load leaves it as it is.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
        });
    }

    private void showInterstitial() {
        // The banner is hidden before leaving, whether or not an interstitial follows.
        adView.setVisibility(View.GONE);
        if (mInterstitialAd != null) {
            mInterstitialAd.show(EggLoadingActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Loads only when no ad is held. After an ad is shown, onAdShowedFullScreenContent clears it,
     * so returning to this screen fetches a fresh one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mInterstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (adsPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this, getString(R.string.Qrz7f16f), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Storing the ad here is what lets showInterstitial and finish() show it later.
                // Until this callback runs, both go straight on.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal hands control to openNextScreen, which opens the detail screen
                        // or closes depending on proceedToNext.
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is shown, so each ad appears at most once and
                        // the finish() call that follows dismissal reaches super.finish().
                        mInterstitialAd = null;
                    }
                });
                // The banner load starts only after the interstitial load has completed, and it
                // starts on both the success and failure paths.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                loadBannerAd();
            }
        });
    }
    /**
     * If an interstitial is loaded, finish() shows it instead of closing. After it is dismissed,
     * openNextScreen sees proceedToNext false and calls finish() again. By then
     * onAdShowedFullScreenContent has cleared mInterstitialAd, so super.finish() runs.
     */
    @Override
    public void finish() {
        // Clearing proceedToNext means closing the ad after back navigation ends this screen rather
        // than opening EggDetailActivity.
        proceedToNext = false;
        // Hides the banner whether the activity closes now or after the ad.
        adView.setVisibility(View.GONE);
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * proceedToNext is set only by continueButton's click handler. Every other path that reaches
     * here closes the activity.
     */
    private void openNextScreen() {
        if (proceedToNext) {
            // The extras use the same keys that onCreate reads, so the detail screen receives the
            // category, title and image index this screen was started with.
            Intent intent = new Intent(EggLoadingActivity.this, EggDetailActivity.class);
            intent.putExtra("Nrykslq4xdlqj", category);
            intent.putExtra("f4cwd9jxwfp", title);
            intent.putExtra("Bq9izeajfdtlj", imageIndex);
            startActivity(intent);
        } else {
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.xgpshxlsdkmjzk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the same URL resource that the consent form uses as its privacy link. Failures to
        // start a viewer are ignored.
        if (id == R.id.Lfinlzq) {
            Uri policyUri = Uri.parse(getString(R.string.rjkodkpapgo));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, policyUri);
                startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        } else if (id == R.id.Mrvxtvio1psbfr2lv) {
            try {
                showConsentForm();
            } catch (Exception e) {

            }
            return true;
        }

        // Every item, including unrecognized IDs, is reported as handled.
        return true;
    }
    /**
     * Set in onCreate from the launch extras and forwarded unchanged in openNextScreen.
     */
    String title;
    String imageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prfrhjjdvbo2ru);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Default false means personalized ads until the consent form stores a choice.
        boolean adChoice = prefs.getBoolean(AD_CHOICE_KEY, false);
        if (adChoice) {
            adsPersonalized = false;
        } else {
            adsPersonalized = true;
        }

        adView = findViewById(R.id.bannerAdView);
        category = getIntent().getStringExtra("Nrykslq4xdlqj");
        title = getIntent().getStringExtra("f4cwd9jxwfp");
        imageIndex = getIntent().getStringExtra("Bq9izeajfdtlj");
        ImageView img = findViewById(R.id.Dn56l4qu);
        // The drawable name is built from imageIndex. If imageIndex is null, the text "null"
        // becomes part of the name.
        String imageName = "tgagw45ugcp" + imageIndex + "one";
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        img.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
        TextView titleView = findViewById(R.id.E0wcczx3a);
        titleView.setText(title);
        // Current time in whole seconds, compared with a number parsed from a string resource.
        // Long.parseLong throws if that resource is not numeric.
        long timestamp = System.currentTimeMillis() / 1000L;
        progressBar = findViewById(R.id.Ckrj1if4);
        percentText = findViewById(R.id.Phryqgpwufxmp);
        statusText = findViewById(R.id.Y5vczdiz5ho);
        continueButton = findViewById(R.id.Lwdtonigxu);
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.a3md4wfqx);
        SharedPreferences pref = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE);
        boolean ratingShown = pref.getBoolean(RATING_SHOWN_KEY, false);
        // Rating dialog is shown once, only after the configured timestamp
        if (timestamp > Long.parseLong(getString(R.string.Kxhjqtt2sbj))) {
            if (!ratingShown) {
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View customView = inflater.inflate(R.layout.uesawbx2tuy, null);
                    RatingBar ratingBar = customView.findViewById(R.id.Zfxtqcgw);
                    alert.setCancelable(false);
                    alert.setTitle(getString(R.string.lhxa5nfry3xld0oqy));
                    alert.setMessage(getString(R.string.fxgbci7q5n0j));
                    alert.setPositiveButton(getString(R.string.l7mbjowfqw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ratings below 4 only show a toast. For example, 3.5 shows the toast,
                            // while 4.0 opens the store listing.
                            if (ratingBar.getRating() < 4.0f) {
                                Toast.makeText(EggLoadingActivity.this, getString(R.string.Hhcdd95lo0wlvdtd), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // Tries the market: URI first and falls back to the web
                                    // listing when no app handles it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                        }
                    });
                    alert.setView(customView);
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is written after the try, so the dialog is never offered again, even if
                // building it threw or the user never rated.
                pref.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }
        // Simulated progress counting up to 100% with random delays
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Initial pause of about 1.5 seconds before counting starts.
                SystemClock.sleep(1524);
                while (progressStatus < 100) {
                    Random rand = new Random();
                    ++progressStatus;
                    // nextInt(470) gives 0 to 469, so each step sleeps 10 to 479 ms. Over 100
                    // steps the count takes roughly 1 to 48 seconds after the initial pause.
                    SystemClock.sleep((rand.nextInt(470) + 1) + 9);
                    // UI changes must run on the UI thread, so each update is posted. The text
                    // shows progressStatus as it is when the post runs, not when it was queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progressStatus) + "%");
                        }
                    });
                }
                // Posted after the loop, so it runs after every percent update already queued on
                // the same handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // The counter is reset here and again in continueButton's click handler, so
                        // the next run of startButton starts again from 0.
                        progressStatus = 0;
                        statusText.setText(getString(R.string.Zcxl2cebs2hbl));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progressStatus = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Set before showInterstitial so that both the no-ad path and ad dismissal open
                // the detail screen.
                proceedToNext = true;
                showInterstitial();

            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startButton stays disabled while the counter thread runs, so a second thread
                // cannot be started on the same counter. Only continueButton's click enables it
                // again.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Pflrndel8uoco));
                // Each press starts a new thread running the same runnable, which shares
                // progressStatus with the UI.
                new Thread(progressRunnable).start();
            }
        });
    }
}
