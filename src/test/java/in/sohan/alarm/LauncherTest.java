package in.sohan.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test public void openingArmsEveryDailyItemAtItsNextTimeAndListsIt() {
        // One item's time is this minute (already begun: tomorrow), another's two minutes ahead (today).
        Calendar now = Calendar.getInstance();
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        Sched.setMinutes(Views.ctx(), 1, m);
        Sched.setMinutes(Views.ctx(), 2, (m + 2) % 1440);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        String shown = Views.texts(a);
        assertTrue(shown.startsWith("अमित रूटीन अलार्म\n"));
        assertEquals(10, Views.alarms().size());
        for (Sched.Item it : Sched.ITEMS) {
            if (it.id == 99) { assertTrue(Views.alarmsFor(99).isEmpty()); continue; }
            assertEquals(1, Views.alarmsFor(it.id).size());
            int min = Sched.minutes(a, it);
            Views.assertNext(Views.alarmsFor(it.id).get(0).triggerAtTime, min);
            assertTrue(shown.contains(Sched.fmt(min) + "\n" + it.title + "\n"));
        }
    }

    @Test public void pickingATimeStoresItRearmsThatAlarmAndShowsIt() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Views.click(a, "स्कूल चलो");
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(6, 45);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6 * 60 + 45, Sched.minutes(a, Sched.byId(12)));
        assertEquals(10, Views.alarms().size());
        Views.assertNext(Views.alarmsFor(12).get(0).triggerAtTime, 6 * 60 + 45);
        assertTrue(Views.texts(a).contains("06:45\nस्कूल चलो\n"));
    }

    @Test public void showsTodaysDoneMarkAndRingsTheTestAlarm() {
        Sched.markDone(Views.ctx(), 2);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        String shown = Views.texts(a);
        assertTrue(shown.contains("वर्कआउट का टाइम\n✔\n"));
        assertFalse(shown.contains("पढ़ाई का टाइम\n✔\n"));
        Views.click(a, "टेस्ट अलार्म");
        Intent s = shadowOf(a).getNextStartedService();
        assertEquals(AlarmService.class.getName(), s.getComponent().getClassName());
        assertEquals(99, s.getIntExtra("id", 0));
    }
}
