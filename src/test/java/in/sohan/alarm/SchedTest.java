/*
 * Robolectric tests for Sched: dayKey stays fixed within one day and changes at midnight or with
 * the year, done marks hold per item and per day, and a snooze alarm survives rescheduling.
 */
package in.sohan.alarm;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SchedTest {

    @Test public void dayKeyHoldsForTheWholeDayAndChangesAtMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 31, 0, 0, 0);
        String k = Sched.dayKey(c);
        c.set(Calendar.HOUR_OF_DAY, 23); c.set(Calendar.MINUTE, 59);
        assertEquals(k, Sched.dayKey(c));
        // One minute after 23:59 rolls into the next day and, here, into the next year.
        c.add(Calendar.MINUTE, 1);
        assertNotEquals(k, Sched.dayKey(c));
        // This is the same month and day one year earlier, still at midnight, so the key must
        // depend on the year.
        c.set(2025, Calendar.DECEMBER, 31);
        assertNotEquals(k, Sched.dayKey(c));
    }

    @Test public void doneMarkIsForTodayAndThatItemOnly() {
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(Sched.isDone(Views.ctx(), 8));
        Sched.markDone(Views.ctx(), 8);
        assertTrue(Sched.isDone(Views.ctx(), 8));
        assertFalse(Sched.isDone(Views.ctx(), 9));
        // Yesterday's key stays unset, so the mark is not written for another day.
        assertFalse(Sched.sp(Views.ctx()).getBoolean("done" + Sched.dayKey(y) + "_8", false));
    }

    @Test public void snoozeAddsAnAlarmBesideTheDailyOne() {
        Sched.scheduleAll(Views.ctx());
        Sched.snooze(Views.ctx(), 2);
        assertEquals(11, Views.alarms().size());
        assertEquals(2, Views.alarmsFor(2).size());
        Sched.scheduleAll(Views.ctx());
        assertEquals(2, Views.alarmsFor(2).size());
    }
}
