/*
 * Opens the date picker through JSBridge and checks the day it starts on, its min and max bounds,
 * and what OK and Cancel send back. The default time zone is changed within a test and restored
 * after each one, because the value sent depends on it.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.cyvatix.catarmy.R;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the date picker sends the chosen day's local midnight in seconds. */
public class DatePickerTest extends AppTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private DatePicker open() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datePicker);
    }

    @Test
    public void okSendsLocalMidnightOfTheChosenDay() {
        // In Shanghai time, 1700000000 seconds falls on 15 November 2023, which the picker shows
        // as month 10 because months are zero-based.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        JSBridge.showDatePicker("1700000000");
        DatePicker picker = open();
        assertEquals(2023, picker.getYear());
        assertEquals(10, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        picker.updateDate(2023, 1, 28);
        clearLog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Choosing 28 February 2023 sends that day's local midnight, 1677513600, which is 16:00
        // UTC on 27 February.
        assertEquals(List.of("g24 [\"1677513600\"]"), game());
    }

    @Test
    public void boundsAreKeptAndCancelSendsNothing() {
        JSBridge.showDatePicker(1700000000L, 1600000000L, 1800000000L);
        DatePicker picker = open();
        // Bounds given in seconds are held by the picker in milliseconds.
        assertEquals(1600000000000L, picker.getMinDate());
        assertEquals(1800000000000L, picker.getMaxDate());
        clearLog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        assertTrue(game().isEmpty());
    }
}
