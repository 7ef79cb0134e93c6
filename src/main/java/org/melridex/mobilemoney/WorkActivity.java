/*
 * Runs five timed rounds, each of which reveals a random dollar amount, with sound and animation
 * during a round and a blinking button between rounds. onCreate starts the first round and
 * startPatch starts each later one. The round's onFinish uses the shared tick counter to pick the
 * slot to fill, and after the fifth round it shows the restart button and the lucky-number link.
 * The link offers an interstitial and a dialog with the sum of the five amounts, and reStart
 * returns to Splash.
 */
package org.melridex.mobilemoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class WorkActivity extends Activity {

    TextView clickHereToWeb;
    AnimationDrawable animationDrawable;
    ImageView imageViewAnim;
    TextView money1, money2, money3, money4, money5, textViewNoti;
    LinearLayout moneyPack1, moneyPack2, moneyPack3, moneyPack4, moneyPack5, lnAfterFinish;
    /**
     * Counts finished rounds, from 0 up to 5, and selects the slot onFinish fills. It is never
     * reset, so another set of rounds needs a new activity through reStart.
     */
    int tick = 0;
    Button buttonRestart;
    ImageView imageViewButton;
    MediaPlayer mediaPlayer;
    private ViewDialog luckyNumberDialog;
    CountDownTimer countDownTimer, countDownTimerBlink;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        luckyNumberDialog = new ViewDialog(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        adMobEvents();

        money1 = findViewById(R.id.money1);
        money2 = findViewById(R.id.money2);
        money3 = findViewById(R.id.money3);
        money4 = findViewById(R.id.money4);
        money5 = findViewById(R.id.money5);
        buttonRestart = findViewById(R.id.buttonRestart);
        textViewNoti = findViewById(R.id.textViewNoti);
        imageViewButton = findViewById(R.id.imageViewButtons);
        moneyPack1 = findViewById(R.id.moneyPack1);
        moneyPack2 = findViewById(R.id.moneyPack2);
        moneyPack3 = findViewById(R.id.moneyPack3);
        moneyPack4 = findViewById(R.id.moneyPack4);
        moneyPack5 = findViewById(R.id.moneyPack5);
        lnAfterFinish = findViewById(R.id.lnAfterFinish);
        clickHereToWeb = findViewById(R.id.clickHereToWeb);
        mediaPlayer = MediaPlayer.create(this, R.raw.sound);
        mediaPlayer.start();

        // Restarting on completion loops the sound until onFinish pauses it or onDestroy releases it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mediaPlayer.start();
            }
        });

        imageViewAnim = findViewById(R.id.imageViewAnim);
        // The cast expects an AnimationDrawable background; any other drawable type throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) imageViewAnim.getBackground();
        animationDrawable.start();

        clickHereToWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Each field is stripped of "$" and parsed, so all five must hold "$" and digits,
                // as onFinish writes them. For $1235, $40, $500, $5 and $4990 the dialog shows
                // "$6770".
                String luckyNumber = "$" + String.valueOf(Integer.parseInt(money1.getText().toString().replace("$", "")) +
                        Integer.parseInt(money2.getText().toString().replace("$", "")) +
                        Integer.parseInt(money3.getText().toString().replace("$", "")) +
                        Integer.parseInt(money4.getText().toString().replace("$", "")) +
                        Integer.parseInt(money5.getText().toString().replace("$", "")));
                luckyNumberDialog.showDialog(luckyNumber);

                // Hiding the link leaves the dialog offered once for each set of rounds.
                clickHereToWeb.setVisibility(View.GONE);
            }
        });

        // One 5-second round. Because the tick interval equals the total, only onFinish matters.
        // Calling start again, as startPatch does, runs a fresh round.
        countDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Random r = new Random();
                String s = String.valueOf(r.nextInt(5000));
                // Replace the last digit with 0 or 5
                s = s.substring(0, s.length() - 1) + getRandom(new int[]{0, 5});
                // The amount is a multiple of 5 from 0 to 4995. From 1234, the prefix "123" gets 0
                // or 5, giving 1230 or 1235. A one-digit draw such as 7 becomes 0 or 5.
                int amount = Integer.valueOf(s);
                // tick rises before the checks, so the first round fills slot 1.
                tick++;
                if (tick == 1) {
                    money1.setText("$" + amount);
                    moneyPack1.setVisibility(View.VISIBLE);
                } else if (tick == 2) {
                    money2.setText("$" + amount);
                    moneyPack2.setVisibility(View.VISIBLE);
                } else if (tick == 3) {
                    money3.setText("$" + amount);
                    moneyPack3.setVisibility(View.VISIBLE);
                } else if (tick == 4) {
                    money4.setText("$" + amount);
                    moneyPack4.setVisibility(View.VISIBLE);
                } else if (tick == 5) {
                    money5.setText("$" + amount);
                    moneyPack5.setVisibility(View.VISIBLE);
                    textViewNoti.setText("You won a lot of money!\nPlease restart app to win\nmore and more money");
                    buttonRestart.setVisibility(View.VISIBLE);
                    clickHereToWeb.setVisibility(View.VISIBLE);
                }

                // These steps run after every round, the fifth included. The button is re-enabled
                // and blinks, the animation stops, and the sound is paused and rewound so that the
                // next round plays from the start.
                imageViewButton.setEnabled(true);
                // countDownTimerBlink is assigned after this timer is created, but this line first
                // runs 5 s later, when the field is set.
                countDownTimerBlink.start();
                animationDrawable.stop();
                imageViewAnim.setVisibility(View.GONE);
                textViewNoti.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }.start();

        // Between rounds, toggles the button image every 500 ms for up to 15 s, using the view's
        // tag as state: "0" switches to the glow image, and anything else switches back. A tag
        // must be present, as getTag is dereferenced.
        countDownTimerBlink = new CountDownTimer(15000, 500) {
            @Override
            public void onTick(long l) {
                if (imageViewButton.getTag().toString().equals("0")) {
                    imageViewButton.setTag("1");
                    imageViewButton.setImageResource(R.drawable.part1glow);
                } else {
                    imageViewButton.setTag("0");
                    imageViewButton.setImageResource(R.drawable.part1);
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers are cancelled first, as the round's onFinish would pause the released player.
        countDownTimer.cancel();
        countDownTimerBlink.cancel();
        mediaPlayer.release();
    }

    public void startPatch(View view) {
        // Once all five slots are filled, tick < 5 stops new rounds. Disabling the button keeps a
        // round from being restarted while it runs.
        if (tick < 5) {
            imageViewButton.setEnabled(false);
            imageViewButton.setImageResource(R.drawable.part1);
            countDownTimerBlink.cancel();
            animationDrawable.start();
            countDownTimer.start();
            imageViewAnim.setVisibility(View.VISIBLE);
            textViewNoti.setVisibility(View.GONE);
            mediaPlayer.start();
        }
    }

    public void reStart(View view) {
        // Finishing runs onDestroy, which stops the timers and releases the player, and Splash
        // issues a new PIN.
        finish();
        startActivity(new Intent(this, Splash.class));
    }

    /**
     * Picks one element uniformly; an empty array makes nextInt(0) throw IllegalArgumentException.
     */
    public int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    private void adMobEvents() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("APP", "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("APP", "onAdFailedToLoad()" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e("MINDAPPS", "onAdOpened()");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("MINDAPPS", "onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                // Reload the interstitial once it is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
