/*
 * Shows a fresh random four-digit PIN, stores it for MainActivity and loads an interstitial ad. A
 * 15-second timer shows the ad at most once, and no earlier than 5 seconds in; closing the ad is
 * what opens MainActivity. If the timer ends with no ad shown, checkAdStartsAndProcessApp shows an
 * ad that loaded late or goes straight to MainActivity. The isShowen flag, shared by the ticks and
 * onFinish, keeps the ticks from showing the ad twice.
 */
package org.melridex.mobilemoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.security.SecureRandom;

public class Splash extends Activity {
    private InterstitialAd mInterstitialAd;
    TextView textView1;
    boolean isNotLoaded = false;
    SharedPreferences sharedPref;
    CountDownTimer countDownTimer;
    SharedPreferences.Editor editor;
    boolean isShowen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        textView1 = findViewById(R.id.textView1);

        MobileAds.initialize(this, getString(R.string.ad_appid));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        adMobEvents();

        sharedPref = getSharedPreferences("SS", MODE_PRIVATE);
        editor = sharedPref.edit();

        // Show the interstitial once it is loaded and more than 5 seconds have passed
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the time left, so the test passes once more than 5 s have elapsed: with l =
                // 9000, 15000 - 9000 = 6000 passes, while the first tick near 15000 does not.
                if(15000-l > 5000){
                    if (mInterstitialAd.isLoaded() && !isShowen) {
                        isShowen = true;
                        mInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (!isShowen)
                    checkAdStartsAndProcessApp();
            }
        }.start();

        SecureRandom sr = new SecureRandom();

        // nextInt(9999) yields 0 to 9998 and %04d pads with zeros, so 42 becomes "0042". The PIN
        // therefore always has the four characters MainActivity waits for.
        int r = sr.nextInt(9999);
        String pin = String.format("%04d", r);

        textView1.setText(pin);

        editor.putString("PIN", pin);
        // commit writes before returning, replacing the PIN of any earlier run.
        editor.commit();
        Log.i("APP", "PIN saved");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the user has left, the timer must neither show the ad nor open the PIN screen.
        countDownTimer.cancel();
    }

    private void adMobEvents() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("APP", "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("APP", "onAdFailedToLoad()" + errorCode);
                isNotLoaded = true;
            }

            @Override
            public void onAdOpened() {
                Log.e("MINDAPPS", "onAdOpened()");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("MINDAPPS", "onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                Log.e("MINDAPPS", "onAdClosed()");
                // Whichever path showed the ad, closing it leads here; stopping the timer keeps it
                // from acting after this screen has finished.
                countDownTimer.cancel();
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Reached only from onFinish when no tick showed the ad. A loaded ad is shown and its
     * onAdClosed opens MainActivity; otherwise MainActivity opens at once.
     */
    private void checkAdStartsAndProcessApp() {
        if (mInterstitialAd.isLoaded()) {
            countDownTimer.cancel();
            mInterstitialAd.show();
        } else {
            countDownTimer.cancel();
            startActivity(new Intent(Splash.this, MainActivity.class));
            finish();
        }
    }
}
