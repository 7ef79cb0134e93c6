/*
 * Robolectric tests that drive the splash, PIN and work screens, checking what each shows and
 * which activity it starts. Timed steps run only when a test moves the main looper's clock with
 * wait. started takes the next activity start the app recorded. setUp registers the sound's length
 * before each test, since the work screen plays it every round. fiveRounds plays the work screen
 * through its five amounts and is shared by the two tests after it.
 */
package org.melridex.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        RunApp.registerSound();
    }

    /**
     * Runs every main-looper task that falls due within the given milliseconds; wait(0) runs only
     * tasks that are already due.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call removes one recorded start, so it gives null when nothing was started since the
     * previous call.
     */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The amount views in round order, so round i reveals money[i].
     */
    private static TextView[] money(WorkActivity work) {
        return new TextView[]{work.money1, work.money2, work.money3, work.money4, work.money5};
    }

    @Test
    public void splashStoresShownPinAndOpensPinScreenAfterAdPastFiveSeconds() {
        // The first splash is left with back and destroyed; 15 s of clock then show that it starts
        // nothing afterwards.
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        wait(15000);
        assertNull(started());
        // A fresh splash shows a four-digit PIN and stores the same value under PIN in the SS
        // preferences.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        String pin = splash.textView1.getText().toString();
        assertTrue(pin.matches("\\d{4}"));
        assertEquals(pin, splash.getSharedPreferences("SS", 0).getString("PIN", null));
        // Nothing has started at 4.5 s and MainActivity has started by 6 s, so the start falls
        // between those two times.
        wait(4500);
        assertNull(started());
        wait(1500);
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pinScreenOpensWorkOnlyForStoredPin() {
        Robolectric.buildActivity(Splash.class).setup();
        String pin = RuntimeEnvironment.getApplication().getSharedPreferences("SS", 0).getString("PIN", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three digits give no toast, so nothing is judged until the PIN is complete. The wrong
        // PIN is whichever of 1111 and 2222 differs from the stored one: a stored 1111 is tested
        // with 2222.
        main.editTextPIN.setText(pin.substring(0, 3));
        assertNull(ShadowToast.getLatestToast());
        main.editTextPIN.setText(pin.equals("1111") ? "2222" : "1111");
        assertEquals("Your PIN is wrong.\nPlease Restart APP", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        main.editTextPIN.setText(pin);
        assertEquals(WorkActivity.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAgainButtonGoesBackToSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.editTextPIN.getParent()).getChildAt(1).performClick();
        assertEquals(Splash.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    /** Opens the work screen and plays its five rounds, checking each amount as it appears. */
    private static WorkActivity fiveRounds() {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        TextView[] money = money(work);
        for (int round = 0; round < 5; round++) {
            // Round 0 starts by itself, and every later round starts with a tap on the button.
            if (round > 0) work.imageViewButton.performClick();
            // At 4.9 s the amount's row is still hidden and the sound is playing. By 5 s the
            // amount is shown, the note is visible and the sound has stopped.
            wait(4900);
            assertEquals(View.GONE, ((View) money[round].getParent()).getVisibility());
            assertTrue(work.mediaPlayer.isPlaying());
            wait(100);
            String amount = money[round].getText().toString();
            // An amount is a dollar sign and a multiple of 5 no greater than 4995, such as $1230.
            // The amount text is used as the failure message.
            assertTrue(amount, amount.matches("\\$\\d*[05]") && Integer.parseInt(amount.substring(1)) <= 4995);
            assertEquals(View.VISIBLE, ((View) money[round].getParent()).getVisibility());
            assertEquals(View.VISIBLE, work.textViewNoti.getVisibility());
            assertFalse(work.mediaPlayer.isPlaying());
        }
        return work;
    }

    @Test
    public void roundsRevealFiveAmountsWithBlinkingButtonThenStop() {
        WorkActivity work = fiveRounds();
        // The banner stub sets a background only when loadAd is called, so a background shows the
        // screen asked for the banner.
        assertNotNull(work.findViewById(R.id.adView).getBackground());
        // After the fifth round the button blinks: tag 1 with the glow image, then, 500 ms later,
        // tag 0 with the plain image.
        assertEquals("1", work.imageViewButton.getTag());
        assertEquals(R.drawable.part1glow, shadowOf(work.imageViewButton.getDrawable()).getCreatedFromResId());
        wait(500);
        assertEquals("0", work.imageViewButton.getTag());
        assertEquals(R.drawable.part1, shadowOf(work.imageViewButton.getDrawable()).getCreatedFromResId());
        assertTrue(work.textViewNoti.getText().toString().startsWith("You won a lot of money!"));
        assertEquals(View.VISIBLE, work.buttonRestart.getVisibility());
        assertEquals(View.VISIBLE, work.clickHereToWeb.getVisibility());
        // A tap after the last round starts no new round: the animation stays gone and no sound
        // plays.
        work.imageViewButton.performClick();
        assertEquals(View.GONE, work.imageViewAnim.getVisibility());
        assertFalse(work.mediaPlayer.isPlaying());
    }

    @Test
    public void luckyNumberLinkShowsAdAndSumOnce() {
        WorkActivity work = fiveRounds();
        // The interstitial field is private, so it is read by reflection.
        InterstitialAd ad = ReflectionHelpers.getField(work, "mInterstitialAd");
        assertTrue(ad.isLoaded());
        int sum = 0;
        // The expected dialog text is the sum of the five amounts; for example, $100, $5, $0, $20
        // and $5 give $130.
        for (TextView amount : money(work)) sum += Integer.parseInt(amount.getText().toString().substring(1));
        work.clickHereToWeb.performClick();
        // Showing the ad in the stub clears loaded. A fresh load is posted to the main looper and
        // runs on wait(0), so the ad is loaded again.
        assertFalse(ad.isLoaded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("$" + sum, ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        // The link hides after one use, so the sum dialog can be shown only once.
        assertEquals(View.GONE, work.clickHereToWeb.getVisibility());
        wait(0);
        assertTrue(ad.isLoaded());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void restartButtonGoesBackToSplash() {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        work.buttonRestart.performClick();
        assertEquals(Splash.class.getName(), started());
        assertTrue(work.isFinishing());
    }
}
