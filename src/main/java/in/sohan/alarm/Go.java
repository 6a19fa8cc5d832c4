/*
 * Maps alarm item ids to the screen or chat each one opens, and handles an alarm's done and later
 * actions. hasSection, label and open each keep their own list of the same ids, so an id added to
 * one must be added to all three. yes marks the item done, stops the alarm service and then calls
 * open; later only sends a snooze request carrying the id.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

/** Opens the section that belongs to an alarm item. */
public class Go {

    public static boolean hasSection(int id) {
        return id==1 || id==2 || id==4 || id==5 || id==8 || id==9
                || id==11 || id==12 || id==16 || id==17;
    }

    /**
     * Non-null for exactly the ten ids hasSection accepts; any other id returns null.
     */
    public static String label(int id) {
        if (id==1) return "उठो और पानी पियो ▶";
        if (id==2) return "आज का वर्कआउट ▶";
        if (id==12) return "स्कूल चलो ▶";
        if (id==5) return "आज का नाश्ता ▶";
        if (id==17) return "सोने की तैयारी ▶";
        if (id==4||id==8) return "पढ़ाई शुरू करो ▶";
        if (id==9) return "स्किल सीखो ▶";
        if (id==11) return "खाना और बैग ▶";
        if (id==16) return "बैग चेकलिस्ट ▶";
        return null;
    }

    /**
     * Ids 4, 8 and 9 get a preset message; for them open sends the message to a Telegram chat
     * instead of starting an activity.
     */
    static String msg(int id) {
        if (id==4)
            return "पढ़ाई का टाइम हो गया। चलो पढ़ाई शुरू करते हैं, मुझे आज का पाठ पढ़ाओ।";
        if (id==8)
            return "दूसरी पढ़ाई और रिवीजन का टाइम हो गया। चलो रिवीजन करवाओ।";
        if (id==9)
            return "बिज़नेस स्किल का टाइम हो गया। मुझे आज की स्किल सिखाओ।";
        return null;
    }

    static void openTelegram(Context ctx, String text) {
        String enc;
        // If encoding throws, the raw text goes into the link unencoded.
        try { enc = URLEncoder.encode(text, "UTF-8"); } catch (Exception e) { enc = text; }
        try {
            // startActivity throws when no app handles the tg scheme, which moves control to the
            // web link below.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tg://resolve?domain=sample_helper&text=" + enc));
            // NEW_TASK lets this start from a context that is not an activity, such as a service
            // or receiver.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Exception e) {
            // Telegram app not installed: fall back to the web link
            try {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/sample_helper?text=" + enc));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            } catch (Exception e2) { /* nothing to open */ }
        }
    }

    /**
     * Ids without a branch, such as 99, fall through and open nothing; any exception from starting
     * an activity is swallowed.
     */
    public static void open(Context ctx, int id) {
        String m = msg(id);
        try {
            if (m != null) openTelegram(ctx, m);
            else if (id==1)  AnimActivity.start(ctx, AnimView.WAKE);
            else if (id==12) AnimActivity.start(ctx, AnimView.WALK);
            else if (id==5)  ctx.startActivity(new Intent(ctx, RecipeActivity.class)
                    .putExtra("cat", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else if (id==11) ctx.startActivity(new Intent(ctx, RecipeActivity.class)
                    .putExtra("cat", 1).putExtra("bag", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else if (id==17) AnimActivity.start(ctx, AnimView.SLEEP);
            else if (id==2)  ctx.startActivity(new Intent(ctx, FitnessActivity.class)
                    .putExtra("day", FitnessActivity.todayIdx()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else if (id==16) ctx.startActivity(new Intent(ctx, BagActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) { /* never crash */ }
    }

    /** Handle "done": mark the item done (except id 99), stop the alarm and open its section. */
    public static void yes(Activity a, int id) {
        // Marking happens before the stop and open, so the item is recorded even if opening its
        // section fails.
        if (id != 99) Sched.markDone(a, id);
        a.startService(new Intent(a, AlarmService.class).setAction("stop"));
        open(a, id);
    }
    /** Handle "later": ask the alarm service to snooze this item. */
    public static void later(Activity a, int id) {
        a.startService(new Intent(a, AlarmService.class)
                .setAction("snooze").putExtra("id", id));
    }
}
