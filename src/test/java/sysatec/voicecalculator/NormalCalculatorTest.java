/*
 * Drives the normal calculator screen through its keys and reads its two display lines. The cases
 * cover operator precedence, one point per number, operator replacement, unfinished expressions,
 * rounding of floating-point results, division by zero, delete and its delayed long-press clear,
 * and keeping the expression when the screen is recreated.
 */
package sysatec.voicecalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NormalCalculatorTest {
    /**
     * The controller is kept so that expressionSurvivesRecreation can recreate the same screen.
     */
    private final ActivityController<NormalCalcyActivity> controller = Robolectric.buildActivity(NormalCalcyActivity.class).setup();
    /**
     * Not final, because expressionSurvivesRecreation swaps in the recreated instance.
     */
    private NormalCalcyActivity activity = controller.get();

    private void press(int... keys) {
        for (int key : keys)
            activity.findViewById(key).performClick();
    }

    private String primary() {
        return ((TextView) activity.findViewById(R.id.display_primary)).getText().toString();
    }

    private String secondary() {
        return ((TextView) activity.findViewById(R.id.display_secondary)).getText().toString();
    }

    @Test
    public void keysComputeWithLiveResultAndBackOpensHome() {
        // The lower line shows the result live while the upper line still holds the expression.
        press(R.id.button_7, R.id.button_multiply, R.id.button_6);
        assertEquals("7×6", primary());
        assertEquals("42", secondary());
        press(R.id.button_equals);
        assertEquals("42", primary());
        assertEquals("", secondary());
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiplyAndDivideGoBeforeAddAndSubtract() {
        // 8 − 6 ÷ 2 + 2 × 3: the divide and multiply are done first, giving 8 − 3 + 6 = 11.
        press(R.id.button_8, R.id.button_subtract, R.id.button_6, R.id.button_divide, R.id.button_2, R.id.button_add,
                R.id.button_2, R.id.button_multiply, R.id.button_3);
        assertEquals("11", secondary());
    }

    @Test
    public void decimalPointOncePerNumber() {
        // A point on a number that has not begun becomes "0.", and a second point in the same
        // number is dropped, so these presses give 0.5+1.5.
        press(R.id.button_decimal, R.id.button_5, R.id.button_decimal, R.id.button_add, R.id.button_1, R.id.button_decimal,
                R.id.button_decimal, R.id.button_5);
        assertEquals("0.5+1.5", primary());
        assertEquals("2", secondary());
    }

    @Test
    public void operatorReplacesOperatorAndOnlyMinusStartsAnExpression() {
        // + and × on an empty expression add nothing.
        press(R.id.button_add, R.id.button_multiply);
        assertEquals("", primary());
        // Only − can start the expression; then × takes the place of the + typed just before it,
        // so the expression reads −5×2 with the result −10.
        press(R.id.button_subtract, R.id.button_5, R.id.button_add, R.id.button_multiply, R.id.button_2);
        assertEquals("−5×2", primary());
        assertEquals("−10", secondary());
    }

    @Test
    public void equalsOnUnfinishedExpressionChangesNothing() {
        // Equals after a trailing operator keeps the expression and leaves the result line empty.
        press(R.id.button_5, R.id.button_add, R.id.button_equals);
        assertEquals("5+", primary());
        assertEquals("", secondary());
    }

    @Test
    public void resultsHaveNoFloatingPointNoise() {
        // In doubles .1 + .2 is 0.30000000000000004; after equals the upper line must read exactly
        // 0.3.
        press(R.id.button_decimal, R.id.button_1, R.id.button_add, R.id.button_decimal, R.id.button_2, R.id.button_equals);
        assertEquals("0.3", primary());
    }

    @Test
    public void divisionByZeroShowsInfinityAndZeroByZeroUndefined() {
        // The result line shows "Infinity" live while 5 ÷ 0 is still being typed; 0 ÷ 0 with
        // equals puts "Undefined" on the upper line.
        press(R.id.button_5, R.id.button_divide, R.id.button_0);
        assertEquals("Infinity", secondary());
        press(R.id.buttonC, R.id.button_0, R.id.button_divide, R.id.button_0, R.id.button_equals);
        assertEquals("Undefined", primary());
    }

    @Test
    public void deleteRemovesOneCharacterAndLongPressClears() {
        press(R.id.button_1, R.id.button_2, R.id.button_delete);
        assertEquals("1", primary());
        // The clear is not immediate: right after the long press the upper line still reads 1, and
        // it is empty only after a second of looper time.
        activity.findViewById(R.id.button_delete).performLongClick();
        assertEquals("1", primary());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", primary());
        assertEquals("", secondary());
    }

    @Test
    public void expressionSurvivesRecreation() {
        press(R.id.button_9, R.id.button_add);
        // recreate goes through the save and restore cycle that a rotation causes, so the
        // expression has to come back from the saved state.
        activity = controller.recreate().get();
        assertEquals("9+", primary());
    }
}
