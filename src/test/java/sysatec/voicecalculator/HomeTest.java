package sysatec.voicecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sysatec.voicecalculator.magicalappzonesplash.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Takes the next started Intent off Robolectric's queue for this activity and returns its
     * target class name; each call uses up one Intent, and it fails if nothing was started.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startControlOpensHomeAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeOpensBothCalculatorsAndBackOpensStart() {
        // setup creates, starts and resumes the screen, which is the moment the Facebook ad's
        // timer is measured from.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.voicecalculator).performClick();
        assertEquals(VoiceCalculatior.class.getName(), nextScreen(home));
        home.findViewById(R.id.NormalCalcy).performClick();
        assertEquals(NormalCalcyActivity.class.getName(), nextScreen(home));
        // Back on home starts MainActivity explicitly and finishes home, rather than relying on
        // the back stack.
        home.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void facebookAdShowsFourSecondsAfterResumeAndAdMobAfterACalculatorOpens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // At 3900 ms after resume nothing has been logged; the next 100 ms reach 4000 ms, and
        // exactly one show is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, ShadowLog.getLogsForTag("FacebookAds").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());

        assertEquals(0, ShadowLog.getLogsForTag("GoogleAds").size());
        // Opening a calculator is what shows the AdMob ad: the count goes from 0 to 1.
        home.findViewById(R.id.NormalCalcy).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAds").size());
        // The closed ad loads anew, so the next calculator opened shows one again.
        home.findViewById(R.id.voicecalculator).performClick();
        assertEquals(2, ShadowLog.getLogsForTag("GoogleAds").size());
    }
}
