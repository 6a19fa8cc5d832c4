/*
 * The routine's alarm items and their scheduling. Each daily item rings at its own time of day,
 * the default below unless the user picked another on the launcher screen (stored in sp). All
 * alarms are exact AlarmManager alarm clocks that broadcast to AlarmReceiver with the item's id;
 * the receiver re-arms everything on each ring, so every item always has its next day armed.
 */
package in.sohan.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

public class Sched {

    static class Item {
        final int id, min;
        final String title, sub, say;
        Item(int id, int h, int m, String title, String sub, String say) {
            this.id = id; this.min = h * 60 + m; this.title = title; this.sub = sub; this.say = say;
        }
    }

    /** Routine order, morning to night; 99 is the test alarm, never scheduled or marked done. */
    static final Item[] ITEMS = {
        new Item(1, 5, 30, "उठो और पानी पियो", "नया दिन शुरू, एक गिलास पानी", "अमित, उठ जाओ। नया दिन शुरू हो गया है। एक गिलास पानी पियो।"),
        new Item(2, 6, 0, "वर्कआउट का टाइम", "घर पर डंबल से हल्का वर्कआउट", "अमित, वर्कआउट का टाइम हो गया। आज का वर्कआउट शुरू करो।"),
        new Item(4, 7, 0, "पढ़ाई का टाइम", "आज का पाठ शुरू करो", "अमित, पढ़ाई का टाइम हो गया। किताबें खोलो।"),
        new Item(5, 8, 0, "नाश्ते का टाइम", "आज का नाश्ता बनाओ और खाओ", "अमित, नाश्ते का टाइम हो गया।"),
        new Item(8, 8, 30, "दूसरी पढ़ाई और रिवीजन", "कल का और आज का रिवीजन", "अमित, रिवीजन का टाइम हो गया।"),
        new Item(9, 9, 30, "बिज़नेस स्किल", "आज की नई स्किल सीखो", "अमित, बिज़नेस स्किल सीखने का टाइम हो गया।"),
        new Item(11, 10, 30, "खाना और बैग", "लंच बनाओ, टिफ़िन बैग में रखो", "अमित, खाना बनाओ और टिफ़िन बैग में रखो।"),
        new Item(12, 11, 15, "स्कूल चलो", "बैग, पानी की बोतल और आईडी कार्ड", "अमित, स्कूल जाने का टाइम हो गया।"),
        new Item(16, 20, 0, "बैग चेकलिस्ट", "कल के लिए बैग तैयार करो", "अमित, कल के लिए बैग तैयार करो।"),
        new Item(17, 21, 30, "सोने का टाइम", "फ़ोन रखो, आँखें बंद करो", "अमित, सोने का टाइम हो गया। शुभ रात्रि।"),
        new Item(99, 0, 0, "टेस्ट अलार्म", "यह सिर्फ़ जाँच के लिए है", "यह टेस्ट अलार्म है।")
    };

    static Item byId(int id) {
        for (Item it : ITEMS) if (it.id == id) return it;
        return null;
    }

    static SharedPreferences sp(Context c) { return c.getSharedPreferences("alarm", Context.MODE_PRIVATE); }

    static String dayKey(Calendar c) {
        return String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static int minutes(Context c, Item it) { return sp(c).getInt("min_" + it.id, it.min); }

    static void setMinutes(Context c, int id, int min) { sp(c).edit().putInt("min_" + id, min).apply(); }

    static String fmt(int m) { return String.format(Locale.US, "%02d:%02d", m / 60, m % 60); }

    static void scheduleAll(Context c) {
        Calendar now = Calendar.getInstance();
        for (Item it : ITEMS) {
            if (it.id == 99) continue;
            int m = minutes(c, it);
            Calendar at = (Calendar) now.clone();
            at.set(Calendar.HOUR_OF_DAY, m / 60); at.set(Calendar.MINUTE, m % 60);
            at.set(Calendar.SECOND, 0); at.set(Calendar.MILLISECOND, 0);
            // Today's time already passed (or is this very minute): the next one is tomorrow.
            if (!at.after(now)) at.add(Calendar.DAY_OF_MONTH, 1);
            arm(c, it.id, it.id, at.getTimeInMillis());
        }
    }

    /** Request code id + 1000 keeps the snooze apart from the item's daily alarm. */
    static void snooze(Context c, int id) { arm(c, id + 1000, id, System.currentTimeMillis() + 5 * 60 * 1000); }

    static void arm(Context c, int code, int id, long at) {
        PendingIntent pi = PendingIntent.getBroadcast(c, code, new Intent(c, AlarmReceiver.class).putExtra("id", id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(at, null), pi);
    }

    static String doneKey(int id) { return "done" + dayKey(Calendar.getInstance()) + "_" + id; }

    static void markDone(Context c, int id) { sp(c).edit().putBoolean(doneKey(id), true).apply(); }

    static boolean isDone(Context c, int id) { return sp(c).getBoolean(doneKey(id), false); }
}
