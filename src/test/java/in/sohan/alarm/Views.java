/*
 * Test helpers: read what a screen shows, click by visible text, and read AlarmManager's alarms.
 */
package in.sohan.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class Views {
    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    /** Every text on the screen, one per line. */
    static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        // With find null no text can match, so the walk visits the whole tree and appends the text
        // of each TextView.
        walk(a.findViewById(android.R.id.content), sb, null);
        return sb.toString();
    }

    /**
     * Depth-first walk in child order: with find set, it returns the first TextView whose text
     * equals find without appending that text, and with sb null it only searches.
     */
    static View walk(View v, StringBuilder sb, String find) {
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (t.equals(find)) return v;
            if (sb != null) sb.append(t).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = walk(((ViewGroup) v).getChildAt(i), sb, find);
                if (f != null) return f;
            }
        return null;
    }

    /** Clicks the nearest clickable view holding this exact text. */
    static void click(Activity a, String text) {
        View v = walk(a.findViewById(android.R.id.content), null, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        // Idling the main looper runs the work the click posted before the test asserts on the
        // result.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Reads the int extra id from the intent saved in the alarm's PendingIntent, so an alarm
     * without that extra counts as id 0.
     */
    static int id(ScheduledAlarm a) { return shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0); }

    static List<ScheduledAlarm> alarmsFor(int id) {
        List<ScheduledAlarm> r = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) if (id(a) == id) r.add(a);
        return r;
    }

    /** t is the first moment after now that falls on minute min of the day. */
    static void assertNext(long t, int min) {
        long now = System.currentTimeMillis();
        // The alarm must be strictly after now and at most 24 hours ahead.
        assertTrue("alarm not ahead or more than a day away", t > now && t - now <= 24 * 3600 * 1000L);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // Compares the minute of the day: 07:30 gives 7*60+30 = 450.
        assertEquals(min, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        // Seconds must be zero, while milliseconds are not checked.
        assertEquals(0, c.get(Calendar.SECOND));
    }
}
