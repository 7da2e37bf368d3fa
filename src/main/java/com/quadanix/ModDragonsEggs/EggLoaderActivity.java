/*
 * Displays one egg chosen by the incoming intent and, when download is tapped, copies its package
 * from the app assets into private internal storage. At the same time, a worker thread runs a
 * timed percentage counter that reveals continue when it reaches 100. Continue sets proceedToNext
 * and calls showInterstitialThenProceed. If an interstitial is loaded it is shown, and its
 * dismissal calls goToNextScreen; otherwise the preview opens at once. The overridden finish
 * reuses this path with proceedToNext false, so leaving also shows a loaded interstitial first. Ad
 * requests depend on adsPersonalized, which is read in onCreate and changed through the consent
 * menu.
 */
package com.quadanix.ModDragonsEggs;

import android.content.Context;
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

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Shows an egg's image and title, runs a progress display while the egg package is copied, then
 * shows an interstitial ad before opening EggPreviewActivity.
 */
public class EggLoaderActivity extends AppCompatActivity {

	/**
	 * Written by the worker thread in progressRunnable and read by UI posts; reset to 0 when
	 * counting completes and when continue is tapped.
	 */
	private int progress = 0;
	/**
	 * Built on the main thread with the activity, so posted runnables run on the UI thread, where
	 * views may be changed.
	 */
	private final Handler uiHandler = new Handler();
	private ProgressBar progressBar;
	private TextView percentText, statusText;
	private Button continueButton, downloadButton;
	String eggId, outputFileName, eggTitle;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
	private ConsentForm consentForm;
	/**
	 * proceedToNext decides what goToNextScreen does: true (set by continue) opens the preview,
	 * false (set by finish) closes the activity.
	 */
	private boolean adsPersonalized, proceedToNext;
	private static final String adsConsentKey = "eeaalsc1tb9pah1ar";
	public static final String PREFS_NAME = "groh0eodwmszferbb";

	/**
	 * Stores the negation of personalized, so PERSONALIZED consent is saved as false; commit()
	 * writes synchronously.
	 */
	private void saveAdsConsent(boolean personalized) {
		boolean nonPersonalizedAds = true;
		if (personalized) {
			nonPersonalizedAds = false;
		}
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(adsConsentKey, nonPersonalizedAds).commit();
		// Also updates the field, so the next ad request uses the new choice without re-reading
		// preferences.
		adsPersonalized = personalized;
	}

	private void showConsentForm() {
		// Stays null if the string resource is not a valid URL, and the builder still receives it.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getString(R.string.rjkodkpapgo));
		} catch (MalformedURLException e) {
		}
		consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormOpened() {
			}

			@Override
			public void onConsentFormLoaded() {
				// The form is shown only from this callback, which follows the load() call at the
				// end of showConsentForm.
				consentForm.show();
			}

			@Override
			public void onConsentFormError(java.lang.String errorDescription) {
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// Any status other than PERSONALIZED is saved as non-personalized.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					saveAdsConsent(true);
				} else {
					saveAdsConsent(false);
				}

			}
		}).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
		consentForm.load();
	}

	private void loadBannerAd() {
		AdRequest adRequest;
		// Built the same way as in loadInterstitialAd: when adsPersonalized is false, an AdMob
		// extras bundle is attached.
		if (adsPersonalized) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerAdView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

			}
		});
	}

	private void showInterstitialThenProceed() {
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(EggLoaderActivity.this);
		} else {
			goToNextScreen();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A shown interstitial is set to null, so returning to this screen requests a new one,
		// while an ad already loaded is kept.
		if (interstitialAd == null) {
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

			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
		InterstitialAd.load(this, getString(R.string.incqf0od6h4), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
								// Cleared as soon as the ad shows, so the later finish() call from
								// the dismiss path closes the activity instead of showing it
								// again.
								interstitialAd = null;
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								// With proceedToNext true this opens the preview; otherwise
								// goToNextScreen calls finish again, which finds no ad and closes.
								goToNextScreen();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
								interstitialAd = null;
								goToNextScreen();
							}
						});
						// The banner is requested only after the interstitial load has finished,
						// whether it succeeded or failed.
						loadBannerAd();
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						interstitialAd = null;
						loadBannerAd();
					}
				});

	}

	@Override
	public void finish() {
		// Example: back is pressed with an ad loaded, so the ad shows; dismissing it calls
		// goToNextScreen, which calls finish, and since interstitialAd is now null, super.finish
		// runs.
		proceedToNext = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(EggLoaderActivity.this);
		}
		else {
			super.finish();
		}
	}

	private void goToNextScreen() {
		if (proceedToNext) {
			// These keys match the ones read in onCreate and are passed on to EggPreviewActivity.
			Intent previewIntent = new Intent(EggLoaderActivity.this, EggPreviewActivity.class);
			previewIntent.putExtra("Nrykslq4xdlqj", outputFileName); // name of the output file
			previewIntent.putExtra("f4cwd9jxwfp", eggTitle); // name of dragon
			previewIntent.putExtra("Bq9izeajfdtlj", eggId); // ID of dragon egg, found in the packages folder
			startActivity(previewIntent);
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xgpshxlsdkmjzk, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Errors from the consent form are ignored, and every item, known or not, returns true.
		switch (item.getItemId()) {
			case R.id.Mrvxtvio1psbfr2lv:
				try {
					showConsentForm();
				} catch (Exception e) {
				}
				return true;
			case R.id.Lfinlzq:
				// Uses the same string resource as the consent form's privacy link; a failure to
				// start a viewer is ignored.
				Uri privacyPolicyURL = Uri.parse(getString(R.string.rjkodkpapgo));
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, privacyPolicyURL);
					startActivity(viewIntent);
				} catch (Exception e) {

				}
				return true;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rbazqiu);
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, giving adsPersonalized = true.
		if ((prefs.getBoolean(adsConsentKey, false))) {
			adsPersonalized = false;
		} else {
			adsPersonalized = true;
		}
		bannerAdView = findViewById(R.id.bannerAdView);
		outputFileName = getIntent().getStringExtra("Nrykslq4xdlqj");
		// The previous activity passed the name of the dragon and the ID of the dragon
		eggTitle = getIntent().getStringExtra("f4cwd9jxwfp");
		eggId = getIntent().getStringExtra("Bq9izeajfdtlj");

		// Display correct image for dragon based on their ID code
		ImageView image = findViewById(R.id.Dn56l4qu);
		// The drawable name wraps eggId in a fixed prefix and suffix; getIdentifier returns 0 if
		// no drawable has that name.
		String imgName = "tgagw45ugcp" + eggId + "one";
		int resId = getResources().getIdentifier(imgName, "drawable", getPackageName());
		image.setImageResource(resId);
		// Display correct name for dragon on screen
		TextView title = findViewById(R.id.E0wcczx3a);
		title.setText(eggTitle);

		progressBar = findViewById(R.id.Ckrj1if4);
		percentText = findViewById(R.id.Phryqgpwufxmp);
		statusText = findViewById(R.id.Y5vczdiz5ho);
		continueButton = findViewById(R.id.Lwdtonigxu);
		continueButton.setVisibility(View.INVISIBLE);
		downloadButton = findViewById(R.id.Isr8iob15);
		final Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread, so these sleeps do not block the UI; the first pause
				// delays the first percentage.
				SystemClock.sleep(1725);

				while (progress < 100) {
					Random random = new Random();
					progress++;
					// Each step waits nextInt(563)+9 ms, which is 9 to 571 ms, so 100 steps take
					// about 29 seconds on average. The counter does not follow the file copy.
					SystemClock.sleep(random.nextInt(563) + 1 + 8);
					// Each post reads progress when it runs, so the text can show a later step
					// than the one that posted it.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							percentText.setText(String.valueOf(progress) + "%");
						}
					});
				}
				// Queued after every step's update, so it runs last and sets the text to 100%
				// before continue appears.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						percentText.setText("100%");
						progress = 0;
						statusText.setText(getString(R.string.Juhtmn4munn));
						progressBar.setVisibility(View.INVISIBLE);
						continueButton.setVisibility(View.VISIBLE);
						// Progress finished, the user can now hit the continue button
					}
				});
			}
		};
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				percentText.setText("");
				// Re-enabled so the copy and the count can run again if the user comes back to
				// this screen.
				downloadButton.setEnabled(true);
				progress = 0;
				percentText.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				proceedToNext = true;
				showInterstitialThenProceed();
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedStartButton) {
				// Disabled so a second tap cannot start another counting thread.
				downloadButton.setEnabled(false);
				continueButton.setVisibility(View.INVISIBLE);
				percentText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.e52stnd));
				Thread progressThread = new Thread(progressRunnable);
				progressThread.start();

				// Copy the dragon egg package from the assets to the internal storage of the device
				try (InputStream in = getAssets().open("packages/" + eggId + getString(R.string.bqzy46foafyl14r));
					 FileOutputStream out = openFileOutput(outputFileName, Context.MODE_PRIVATE)) {
					// The copy runs on the UI thread inside this handler and ends before the
					// handler returns, while the counter goes on separately. The path is packages/
					// + eggId + a suffix from a string resource, and MODE_PRIVATE replaces any
					// existing file of that name.
					byte[] buffer = new byte[1024];
					int lengthRead;
					// read returns -1 at the end of the stream, which stops the loop, and each
					// write covers only the bytes actually read.
					while ((lengthRead = in.read(buffer)) > 0) {
						out.write(buffer, 0, lengthRead);
					}
				} catch (IOException e) {
					// A missing asset or a failed write is only logged, and the counter still ends
					// with continue shown.
					e.printStackTrace();
				}

			}
		});
	}
}
