/*
 * Checks the history feature. A voice calculation saved by equals shows on the history screen, an
 * empty history shows one placeholder row, and clearing asks first and deletes only on yes.
 * DBHelper keeps each calculator's records apart, in the order they were saved. The db field
 * writes to the same database that the screens read, so rows inserted before openHistory appear in
 * its list.
 */
package sysatec.voicecalculator;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sysatec.voicecalculator.other.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    private static ActivityHistory openHistory() {
        // The "calcName" extra chooses whose records the screen lists; STANDARD is the name that
        // VoiceCalculatorTest reads saved voice results under.
        return Robolectric.buildActivity(ActivityHistory.class, new Intent().putExtra("calcName", "STANDARD")).setup().get();
    }

    private static List<String> rows(ActivityHistory history) {
        // Rows are read from the list's adapter rather than from its child views, so the count
        // does not depend on layout or on how many rows fit on screen.
        ListAdapter adapter = ((ListView) history.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((String) adapter.getItem(i));
        return rows;
    }

    @Test
    public void voiceCalculatorSavesAndHistoryListsThenBackCloses() {
        VoiceCalculatior voice = Robolectric.buildActivity(VoiceCalculatior.class).setup().get();
        for (int key : new int[]{R.id.button_8, R.id.button_multiply, R.id.button_2, R.id.button_equals})
            voice.findViewById(key).performClick();
        voice.findViewById(R.id.settings).performClick();
        // The Intent that the settings control started is passed unchanged to a new history
        // screen, so the extras exactly as the voice screen sent them are tested.
        Intent intent = shadowOf(voice).getNextStartedActivity();
        ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class, intent).setup().get();
        // The keys 8 × 2 = store one record: the expression with '*', then " = ", then the result.
        assertEquals(asList("8*2 = 16"), rows(history));
        history.findViewById(R.id.ivBack).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void emptyHistoryShowsPlaceholderRow() {
        assertEquals(asList("There is no history"), rows(openHistory()));
    }

    @Test
    public void clearAsksAndOnlyYesDeletes() {
        db.insert("STANDARD", "1+1 = 2");
        ActivityHistory history = openHistory();
        history.findViewById(R.id.clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to clear history?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the dialog's button click posted to the main looper, so the list and table
        // are checked only after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("1+1 = 2"), rows(history));
        // No leaves the row both in the list and in the table.
        assertEquals(asList("1+1 = 2"), db.showHistory("STANDARD"));

        history.findViewById(R.id.clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After yes the table is empty and the list falls back to its placeholder row.
        assertEquals(asList("There is no history"), rows(history));
        assertTrue(db.showHistory("STANDARD").isEmpty());
    }

    @Test
    public void eachCalculatorKeepsItsOwnRecordsInSavedOrder() {
        db.insert("STANDARD", "1+1 = 2");
        db.insert("OTHER", "2+2 = 4");
        db.insert("STANDARD", "3+3 = 6");
        // The OTHER row inserted between the two STANDARD rows neither shows up nor changes their
        // order.
        assertEquals(asList("1+1 = 2", "3+3 = 6"), db.showHistory("STANDARD"));
        db.deleteRecords("STANDARD");
        assertTrue(db.showHistory("STANDARD").isEmpty());
        // Deleting STANDARD leaves the rows of every other name.
        assertEquals(asList("2+2 = 4"), db.showHistory("OTHER"));
    }
}
