/*
 * Drives the voice calculator through its keys and through answers to its speech prompt, checking
 * the spoken words, the two display lines and the STANDARD history records. The cases cover the
 * key words and the saved record, the speaker toggle kept across a new start, spoken sums, spoken
 * percentages and the errors they can give, and how unknown words, a cancelled prompt and a failed
 * recogniser are handled.
 */
package sysatec.voicecalculator;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sysatec.voicecalculator.other.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class VoiceCalculatorTest {
    /**
     * Not final, because the speaker test replaces it with a freshly started screen.
     */
    private VoiceCalculatior activity = Robolectric.buildActivity(VoiceCalculatior.class).setup().get();

    private void press(int key) {
        activity.findViewById(key).performClick();
    }

    private String display(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The most recent text-to-speech instance's last text; null means nothing was spoken.
        return shadowOf(tts).getLastSpokenText();
    }

    private List<String> history() {
        return new DBHelper(activity).showHistory("STANDARD");
    }

    /** Taps the mic and answers its prompt. */
    private void answer(int resultCode, String words) {
        press(R.id.voice_mic);
        // Fails unless the mic tap started an activity for result, which is the recogniser prompt
        // the reply goes to.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null data Intent stands for a recogniser that returned no words.
        Intent data = words == null ? null
                : new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList(words)));
        shadowOf(activity).receiveResult(prompt, resultCode, data);
    }

    private void say(String words) {
        answer(Activity.RESULT_OK, words);
    }

    private int speakerImage() {
        // Compares the speaker icon by the drawable resource it was made from.
        return shadowOf(((ImageView) activity.findViewById(R.id.speech)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keysSpeakAndEqualsSavesTheResult() {
        // Each key paired with the word it must speak. The four operators each take the previous
        // one's place and C removes the point, so only 8*2 is left.
        Object[][] keys = {{R.id.button_8, "8"}, {R.id.button_add, "Add"}, {R.id.button_subtract, "Minus"},
                {R.id.button_divide, "devide"}, {R.id.button_multiply, "into"}, {R.id.button_2, "2"},
                {R.id.button_decimal, "point"}, {R.id.buttonC, "Delete"}};
        for (Object[] key : keys) {
            press((Integer) key[0]);
            assertEquals(key[1], spoken());
        }
        assertEquals("8*2", display(R.id.display_primary));
        press(R.id.button_equals);
        assertEquals("equal", spoken());
        assertEquals("16", display(R.id.display_primary));
        // Equals saves the expression and its result with " = " between them.
        assertEquals(asList("8*2 = 16"), history());
        press(R.id.buttonAC);
        assertEquals("All Clear", spoken());
        assertEquals("", display(R.id.display_primary));
    }

    @Test
    public void speakerToggleSilencesAndIsKeptAcrossANewStart() {
        assertEquals(R.drawable.sp_on, speakerImage());
        press(R.id.speech);
        assertEquals(R.drawable.sp_off, speakerImage());
        // This is a new screen, not a recreated one, so the speaker being off must have been
        // stored apart from saved state.
        activity = Robolectric.buildActivity(VoiceCalculatior.class).setup().get();
        assertEquals(R.drawable.sp_off, speakerImage());
        press(R.id.button_5);
        assertNull(spoken());
        press(R.id.buttonAC);
        // With speech off, a spoken sum is still worked out and shown, just not read aloud.
        say("eight into two");
        assertNull(spoken());
        assertEquals("16", display(R.id.display_secondary));
        press(R.id.speech);
        press(R.id.button_5);
        assertEquals("5", spoken());
    }

    @Test
    public void spokenSumIsShownSpokenAndSaved() {
        say("eight into two");
        assertEquals("8*2", display(R.id.display_primary));
        assertEquals("16", display(R.id.display_secondary));
        // Spoken back without spaces around '=', while the saved record has them.
        assertEquals("8*2=16", spoken());
        assertEquals(asList("8*2 = 16"), history());
        press(R.id.buttonAC);
        say("5 divided by 2");
        assertEquals("2.5", display(R.id.display_secondary));
        press(R.id.buttonAC);
        say("5 multiplied by 2");
        assertEquals("10", display(R.id.display_secondary));
    }

    @Test
    public void spokenPercentagesAndEqualsAfterThem() {
        // 50 percent after "into" is taken as half of 200, so the result is 100.
        say("200 into 50 percent");
        assertEquals("100", display(R.id.display_secondary));
        press(R.id.button_equals);
        // After equals the result line shows 100.0 and the record keeps the "%", which the voice
        // sum without a percentage does not.
        assertEquals("100.0", display(R.id.display_secondary));
        assertEquals(asList("200 * 50 % = 100.0"), history());
        // The percentage is taken of the first number: 200 + 20 = 220, 200 − 20 = 180, and 200 ÷
        // 0.5 = 400.
        String[][] cases = {{"200 plus 10 percent", "220"}, {"200 minus 10 percent", "180"}, {"200 divided 50 percent", "400"}};
        for (String[] percentage : cases) {
            press(R.id.buttonAC);
            say(percentage[0]);
            assertEquals(percentage[1], display(R.id.display_secondary));
        }
        // A "%" before its operator, or an operand that is no whole number, shows an error.
        for (String unreadable : new String[]{"10 percent of 200", "2.5 into 50 percent"}) {
            press(R.id.buttonAC);
            say(unreadable);
            assertEquals("Error...", display(R.id.display_primary));
        }
        press(R.id.buttonAC);
        say("5 divided 2");
        // The second answer continues from the first result, 2.5, and that expression ends in an
        // error when equals is pressed.
        say("minus 10 percent minus 1");
        press(R.id.button_equals);
        assertEquals("Error...", display(R.id.display_primary));
    }

    @Test
    public void unknownWordsCancelContinuationAndFailedRecogniser() {
        say("eight into two");
        // A word that is not understood shows a toast and leaves the earlier expression as it was.
        say("eight into hello");
        assertEquals("Didn't get voice try again", ShadowToast.getTextOfLatestToast());
        assertEquals("8*2", display(R.id.display_primary));

        // A cancelled prompt changes nothing.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("8*2", display(R.id.display_primary));

        say("plus 3");
        // A reply that begins with an operator continues from the last result, 16, and 16 + 3
        // gives 19.
        assertEquals("16+3", display(R.id.display_primary));
        assertEquals("19", display(R.id.display_secondary));

        // Any result other than OK or cancel puts "Error" on the upper line.
        answer(Activity.RESULT_FIRST_USER, null);
        assertEquals("Error", display(R.id.display_primary));
    }
}
