/*
 * Home menu that opens either the voice calculator or the normal calculator screen and shows
 * interstitial ads from two networks. A Facebook interstitial is rebuilt and loaded on each
 * resume, and a Handler shows it about four seconds later if it has finished loading by then.
 * onPause cancels that pending show, while a dismissal reloads the ad, cancels it and sets a flag
 * that stops later delayed shows. An AdMob interstitial is created once in onCreate, loaded, shown
 * right after either menu button starts its screen, and reloaded whenever it is closed. Back opens
 * the splash package's MainActivity before finishing.
 */
package sysatec.voicecalculator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import sysatec.voicecalculator.magicalappzonesplash.Activity.MainActivity;

public class HomeActivity extends AppCompatActivity {
    ImageView voicecalculator,NormalCalcy;
    private InterstitialAd interstitialAdFB;
    /**
     * Once true it stays true for the life of this activity, so onResume stops scheduling the
     * delayed show.
     */
    private boolean fbInterstitialDismissed = false;

    /**
     * Replaces any previous Facebook ad object with a new one on each call, since onResume calls
     * this every time the screen returns.
     */
    private void loadFBInterstitialAd(){
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Starts loading the next ad at once so one is ready later; removing the runnable
                // keeps a pending delayed show from firing right after the user closed this one.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
                fbInterstitialDismissed = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Created on the main thread while the activity is built, so the runnable it posts runs on the
     * UI thread, where the ad can be shown.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showDelayedFBInterstitial();
        }
    };

    private void showDelayedFBInterstitial(){
        // show is only called once the ad reports it is loaded, so if loading takes longer than
        // the delay, that resume shows nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

    private void showFBInterstitial(){
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // The delayed show runs 4000 ms after each resume until an interstitial has been dismissed,
        // unless the screen pauses first.
        if (!fbInterstitialDismissed)
            handler.postDelayed(runnable,4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending delayed show so no ad appears after the user has left this screen.
        handler.removeCallbacks(runnable);
    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        bind();

        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
    }

    private void bind(){
        voicecalculator = (ImageView)findViewById(R.id.voicecalculator);
        voicecalculator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, VoiceCalculatior.class);
                startActivity(i);
                // The calculator screen is started first; if the AdMob ad is loaded it is then
                // shown, otherwise the click only navigates.
                showAdmobInterstitial();
            }
        });

        NormalCalcy = (ImageView)findViewById(R.id.NormalCalcy);
        NormalCalcy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, NormalCalcyActivity.class);
                startActivity(i);
                showAdmobInterstitial();
            }
        });
    }

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd(){
        com.google.android.gms.ads.InterstitialAd interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Requests a new ad after each close so the next menu click has one ready.
                loadAdmobAd();
                super.onAdClosed();
            }
        });

        return interstitialAdMob;
    }

    private void loadAdmobAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial(){
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()){
            mInterstitialAdMob.show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(HomeActivity.this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

}
