/*
 * Runs the app as a simulated stack of screens. run starts the launch screen; then, for each step,
 * perform acts on the front screen, follow moves the stack to any screen that step started or back
 * from one that finished, and idleAndShow prints what is now visible. screens and prompt carry
 * state from step to step, so a say: step needs an earlier step that opened the speech prompt.
 */
package sysatec.voicecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app in Robolectric, its host here, from the activity that the manifest names as
 * launcher, then performs each comma-separated step of -Dtaps on the screen in front and prints
 * the screen after it: mvn -q test -Dtest=RunApp -Dtaps="start,NormalCalcy,button_7". A step is an
 * id name (taps that view), long:ID (long-presses it), say:WORDS (answers the open speech prompt),
 * yes or no (presses the open dialog's button) or back (presses Back).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * The front screen sits at the head of the deque: push adds a screen and peek reads the front
     * one.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The last started Intent that has no component, which is the speech prompt; say: answers it.
     */
    private Intent prompt;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleAndShow("launch");
        // With no taps property the split gives one empty step, which is skipped, so only the
        // launch screen is printed.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty())
                continue;
            perform(step.trim());
            follow();
            // An empty stack means the last screen finished; nothing is left to print.
            if (screens.isEmpty()) {
                System.out.println("== " + step.trim() + ": the app has closed");
                return;
            }
            idleAndShow(step.trim());
        }
    }

    private void perform(String step) {
        Activity activity = screens.peek().get();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("yes") || step.equals("no")) {
            // In an AlertDialog button1 is the positive button and button2 the negative one.
            ShadowDialog.getLatestDialog().findViewById(step.equals("yes") ? android.R.id.button1 : android.R.id.button2).performClick();
        } else if (step.startsWith("say:")) {
            // The words become the only recogniser result, sent with RESULT_OK to the screen that
            // asked.
            Intent words = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList(step.substring(4))));
            shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, words);
        } else if (step.startsWith("long:")) {
            view(activity, step.substring(5)).performLongClick();
        } else {
            view(activity, step).performClick();
        }
    }

    private static View view(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name; that case and a view missing from the front
        // screen both end in an exception naming the id and the screen.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null)
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    /** Follows the screen that was started, or returns to the one below when the front one finished. */
    private void follow() throws ClassNotFoundException {
        ActivityController<? extends Activity> current = screens.peek();
        Intent next = null;
        // Empties the started-Intent queue. If several screens were started, only the last one is
        // followed, and an implicit Intent is kept as the prompt.
        for (Intent started; (started = shadowOf(current.get()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null)
                next = started;
            else
                prompt = started;
        }
        boolean finished = current.get().isFinishing();
        // A step that neither started a screen nor finished one leaves the stack as it was.
        if (next == null && !finished)
            return;
        // Pausing before starting the next screen follows Android's order, in which the old screen
        // pauses before the new one resumes.
        current.pause();
        if (next != null)
            start(next);
        if (finished) {
            // remove drops this controller wherever it sits, since a newly started screen may
            // already have been pushed on top of it.
            screens.remove(current);
            current.stop().destroy();
            // Only when nothing new was started is the screen below brought back to the front.
            if (next == null && !screens.isEmpty())
                screens.peek().restart().resume();
        } else {
            // A screen that is still alive stays stopped under the new one, ready for a later
            // restart.
            current.stop();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // The class comes from the Intent's component; a class that is not an Activity makes
        // asSubclass throw.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void idleAndShow(String step) {
        // Five seconds of looper time let delayed work, such as a posted clear or a timed ad, run
        // before the screen is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity activity = screens.peek().get();
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), texts);
        System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
        System.out.println("   texts: " + String.join(" | ", texts));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("   dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("   latest toast: " + ShadowToast.getTextOfLatestToast());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && shadowOf(tts).getLastSpokenText() != null)
            System.out.println("   latest spoken: " + shadowOf(tts).getLastSpokenText());
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything inside them are left out.
        if (!view.isShown())
            return;
        // A list is printed from its adapter, one line per row, and its child views are not
        // visited.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                texts.add("row: " + list.getAdapter().getItem(i));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
