/*
 * Shows one egg chosen on the previous screen: three string extras from the launching intent give
 * its title and the index that picks its drawable. A reveal button swaps itself for a play button,
 * and the play button forwards the same three extras to EggLoaderActivity. The options menu opens
 * the privacy policy URL in a browser, or shows a consent form whose answer goes into the
 * preferences file that MainActivity reads in onCreate.
 */
package com.quadanix.ModDragonsEggs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class DetailActivity extends AppCompatActivity {

    /**
     * Same file name and key as in MainActivity, so a choice saved here is the one MainActivity
     * reads on its next onCreate.
     */
    public static final String prefsName = "groh0eodwmszferbb";

    private static final String NON_PERSONALIZED_KEY = "eeaalsc1tb9pah1ar";

    private ConsentForm consentForm;

    private Button playButton;
    private Button revealButton;

    String category;
    String title;
    String imageIndex;

    /**
     * Stores the negation because the key means non-personalized: consenting (true) writes false.
     * commit() finishes the write before returning.
     */
    private void savePersonalizationChoice(boolean isConsented) {
        SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
        editor.putBoolean(NON_PERSONALIZED_KEY, !isConsented);
        editor.commit();
    }

    private void showConsentForm() {
        // Stays null if the privacy_policy_url string does not parse as a URL, and the builder
        // then receives null.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {

        }

        // The form appears only from onConsentFormLoaded after load() completes, so a load that
        // ends in onConsentFormError shows nothing.
        consentForm = new ConsentForm.Builder(DetailActivity.this, privacyUrl)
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
                        // Only PERSONALIZED counts as consent; any other status, including an
                        // unknown one, is saved as non-personalized.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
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

        // Returns true for every item, whether or not it was handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Each of these is null when the launching intent lacks that extra.
        category = getIntent().getStringExtra("Nrykslq4xdlqj");
        title = getIntent().getStringExtra("f4cwd9jxwfp");
        imageIndex = getIntent().getStringExtra("Bq9izeajfdtlj");

        revealButton = findViewById(R.id.revealButton);
        playButton = findViewById(R.id.playButton);

        ImageView imageView = findViewById(R.id.eggImage);

        // For imageIndex "2" this looks up the drawable named tgagw45ugcp2one; a null index
        // becomes the text "null" inside the name. getIdentifier returns 0 when no drawable has
        // that name.
        String imageName = "tgagw45ugcp" + imageIndex + "one";
        int drawableResourceId = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
        imageView.setImageResource(drawableResourceId);

        TextView titleView = findViewById(R.id.titleText);
        titleView.setText(title);

        revealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled first so it takes no further clicks until the play button re-enables
                // it; the three sleeps hold the click handler for 77 + 77 + 277 = 431 ms before
                // the play button appears.
                revealButton.setEnabled(false);

                SystemClock.sleep(77);
                revealButton.setVisibility(View.INVISIBLE);
                SystemClock.sleep(77);

                SystemClock.sleep(277);
                revealButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets both buttons before leaving, so returning to this activity shows the
                // reveal step again instead of the play button.
                playButton.setVisibility(View.GONE);
                revealButton.setVisibility(View.VISIBLE);
                revealButton.setEnabled(true);

                // The extras are forwarded under the same keys they arrived with.
                Intent i = new Intent(DetailActivity.this, EggLoaderActivity.class);

                i.putExtra("Nrykslq4xdlqj", category);
                i.putExtra("f4cwd9jxwfp", title);
                i.putExtra("Bq9izeajfdtlj", imageIndex);

                startActivity(i);
            }
        });
    }
}
