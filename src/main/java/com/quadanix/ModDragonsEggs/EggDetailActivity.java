/*
 * Shows a detail screen for one item: an image and title taken from intent extras, a button that
 * launches another app by package name or shows a dialog if it can't be launched, and buttons for
 * ad consent. The saved consent choice, read in onCreate and updated when the consent form closes,
 * decides whether banner and interstitial requests carry the non-personalized extra. onResume
 * loads an interstitial when none is held, and once that load succeeds or fails the banner is
 * requested. The back button and finish() both go through the interstitial, and its dismiss or
 * show-failure callback calls proceedAfterAd, which uses openMainAfterAd to either open
 * MainActivity or finish.
 */
package com.quadanix.ModDragonsEggs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class EggDetailActivity extends AppCompatActivity {


    /**
     * Read from intent extras in onCreate, so each is null when its extra is absent.
     */
    String eggTitle, imageIndex, category;
    // Preferences Name
    public static final String PREFS_NAME="groh0eodwmszferbb";
    /**
     * A stored true means non-personalized ads; a missing key reads as false, so personalized is
     * the default.
     */
    private static final String ADS_CHOICE_KEY="eeaalsc1tb9pah1ar";
    private AdView bannerAd;
    private ConsentForm consentForm;
    /**
     * Set in onCreate from preferences and changed by savePersonalizedAdsChoice; read only when
     * building ad requests.
     */
    private boolean adsPersonalized;
    /**
     * Non-null only between a successful load and the moment the ad shows; it is cleared on show,
     * on show failure and on load failure.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true by the back button and false by finish(); proceedAfterAd reads it after an
     * interstitial closes or when none is available.
     */
    private boolean openMainAfterAd;

    /**
     * Stores the negation of personalized, so passing true writes false. commit() writes
     * synchronously before returning.
     */
    private void savePersonalizedAdsChoice(boolean personalized){
        boolean choiceToStore=true;
        if (personalized){
            choiceToStore=false;}
        getSharedPreferences(PREFS_NAME,MODE_PRIVATE).edit().putBoolean(ADS_CHOICE_KEY,choiceToStore).commit();
        adsPersonalized=personalized;
    }

    private void showConsentForm() {
        // If the resource string is not a valid URL, the exception is ignored and the builder
        // receives a null URL.
        URL url=null;
        try{
            url=new URL(getString(R.string.rjkodkpapgo));
        }catch (MalformedURLException e){}
        consentForm=new ConsentForm.Builder(this,url).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // load() at the end of showConsentForm triggers this callback, so the form appears
                // only after it has loaded.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {

            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Every status other than PERSONALIZED takes the false branch. Saving also sets the
                // running activity's ad flag, so its next ad requests follow the choice.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    savePersonalizedAdsChoice(true);
                } else {
                    savePersonalizedAdsChoice(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {

            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    private void loadBannerAd(){
        AdRequest adRequest=null;
        // Banner and interstitial requests use the same mapping from adsPersonalized to the
        // "npa" extra.
        if(adsPersonalized){
            adRequest=new AdRequest.Builder().build();}
        else {
            Bundle extras=new Bundle();
            extras.putString("npa","1");
            adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        }
        // The listener makes the banner visible only once an ad has loaded; a failed load leaves
        // its visibility unchanged.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }


    private void showInterstitialAd(){
        // With no interstitial loaded, the next step runs at once instead of waiting for a dismiss
        // callback.
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd!=null){
            interstitialAd.show(this);
        }
        else{
            proceedAfterAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the reference is cleared when an ad shows, returning to this screen after an ad
        // loads a fresh one.
        if(interstitialAd==null){
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd(){
        AdRequest adRequest=null;
        if(adsPersonalized){
            adRequest=new AdRequest.Builder().build();
        }else{
            Bundle extras=new Bundle();
            extras.putString("npa","1");
            adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();

        }
        InterstitialAd.load(this,getString(R.string.euohykjmteagqxx2g),adRequest,new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The full-screen callback is attached to the loaded ad, so closing or failing to
                // show it always leads to proceedAfterAd.
                EggDetailActivity.this.interstitialAd=interstitialAd;
                EggDetailActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing here means the finish() reached through proceedAfterAd finds no
                        // ad and really closes the screen instead of showing the same ad again.
                        EggDetailActivity.this.interstitialAd=null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        EggDetailActivity.this.interstitialAd=null;
                        proceedAfterAd();
                    }
                });
                // The banner is requested only after the interstitial load settles, whether it
                // succeeded or failed.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                EggDetailActivity.this.interstitialAd=null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void finish(){
        // Closing runs through the ad. For example, with an ad loaded, finish() shows it, show
        // clears the reference, dismiss calls proceedAfterAd, which sees false and calls finish()
        // again, and that call reaches super.finish(). Resetting the flag here makes that second
        // pass finish rather than open MainActivity.
        openMainAfterAd=false;
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd!=null){
            interstitialAd.show(this);
        }else{
            super.finish();
        }
    }
    private void proceedAfterAd(){
        if(openMainAfterAd){
            // This screen is not finished here, so it stays in the back stack beneath
            // MainActivity.
            startActivity(new Intent(this,MainActivity.class));
        }else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.xgpshxlsdkmjzk,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int itemId=item.getItemId();
        // Opens the same URL string used by the consent form in a viewer; any failure to start it,
        // such as no app handling the URI, is silently ignored.
        if(itemId==R.id.Lfinlzq){
            Uri uri=Uri.parse(getString(R.string.rjkodkpapgo));
            try{
            startActivity(new Intent(Intent.ACTION_VIEW,uri));

            }catch (Exception e){

            }
        }else if(itemId==R.id.Mrvxtvio1psbfr2lv){
            try{
                // Exceptions from building or loading the form are swallowed, so the menu item
                // simply does nothing on failure.
                showConsentForm();

            }catch (Exception e){

            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w4kmumk9ie);


        SharedPreferences settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        // A missing or false stored value gives adsPersonalized true.
        if(settings.getBoolean(ADS_CHOICE_KEY,false)){
            adsPersonalized=false;
        }else{
            adsPersonalized=true;
        }

        bannerAd=findViewById(R.id.bannerAdView);


        category = getIntent().getStringExtra("Nrykslq4xdlqj");
        eggTitle = getIntent().getStringExtra("f4cwd9jxwfp");
        imageIndex = getIntent().getStringExtra("Bq9izeajfdtlj");

        ImageView imageView = findViewById(R.id.Dn56l4qu);
        // If imageIndex is null, the name contains "null". getIdentifier returns 0 when no
        // drawable has the built name.
        String imageName = "tgagw45ugcp" + imageIndex + "two";
        // A zero id from getIdentifier is passed straight to setImageResource.
        int imageResource = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(imageResource);


        TextView eggTitleDetail = findViewById(R.id.E0wcczx3a);
        eggTitleDetail.setText(eggTitle);

        final Button actionButton = findViewById(R.id.Uewz5y8megpa8gwb);
        Button backButton = findViewById(R.id.Nai0ua9hm);
        Button adsConsentButton=findViewById(R.id.Xugodxzyugk0rwtll);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before the ad makes proceedAfterAd open MainActivity rather
                // than finish once the ad closes or if none is loaded.
                openMainAfterAd=true;
                showInterstitialAd();
            }
        });


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    String packageName = getString(R.string.Owcyyliqe);
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launchable activity, which leads to the dialog branch.
                    Intent minecraft = getPackageManager()
                            .getLaunchIntentForPackage(packageName);

                    if (minecraft != null) {
                        // NEW_TASK starts the other app in its own task rather than on top of this
                        // one.
                        minecraft.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(minecraft);
                    } else {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(EggDetailActivity.this);
                        dialog.setTitle(getString(R.string.Ueyhazia))
                                .setMessage(getString(R.string.Unvz9rnu2se078))
                                .setPositiveButton(getString(R.string.ktvqzcgt), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The single button only dismisses the dialog; nothing
                                        // else happens after the user acknowledges it.
                                        dialog.cancel();
                                    }
                                });
                        // create() builds a dialog that is then discarded, and show() builds and
                        // shows another from the same builder.
                        dialog.create();
                        dialog.show();
                    }
                }catch (Exception e){

                }



            }


        });

        adsConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Same action as the consent menu item, with failures likewise ignored.
                    showConsentForm();

                }catch (Exception e){

                }


            }


        });




    }





    }
