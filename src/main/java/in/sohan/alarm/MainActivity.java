/*
 * The launcher: arms every daily alarm, lists the routine with each item's time and today's done
 * mark, lets the user pick a new time for an item, and rings the test alarm 99 on demand.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        Sched.scheduleAll(this);
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
    }

    /** Rebuilt on every return, so marks made from the ring screen show. */
    @Override protected void onResume() {
        super.onResume();
        build();
    }

    void build() {
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(0xFF0F0D0A);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int p = Ui.dp(this, 16); box.setPadding(p, Ui.dp(this, 28), p, Ui.dp(this, 28));
        sv.addView(box);
        box.addView(Ui.tv(this, "अमित रूटीन अलार्म", 28, 0xFFF6C640, true));
        for (Sched.Item it : Sched.ITEMS) {
            if (it.id == 99) continue;
            boolean done = Sched.isDone(this, it.id);
            LinearLayout row = Ui.card(this, 0xFF1B1812, done ? 0xFF43A047 : 0xFF3A3220);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(Ui.tv(this, Sched.fmt(Sched.minutes(this, it)), 20, 0xFFF6C640, true));
            TextView t = Ui.tv(this, it.title, 17, 0xFFF5EFE0, false);
            t.setPadding(Ui.dp(this, 12), 0, 0, 0);
            row.addView(t, new LinearLayout.LayoutParams(0, -2, 1f));
            if (done) row.addView(Ui.tv(this, "✔", 22, 0xFF43A047, true));
            row.setOnClickListener(v -> pick(it));
            box.addView(row, Ui.lp(this, -1, -2, 10));
        }
        Button test = Ui.ghostBtn(this, "टेस्ट अलार्म", 18);
        test.setOnClickListener(v -> startForegroundService(new Intent(this, AlarmService.class).putExtra("id", 99)));
        box.addView(test, Ui.lp(this, -1, Ui.dp(this, 56), 22));
        setContentView(sv);
    }

    void pick(Sched.Item it) {
        int m = Sched.minutes(this, it);
        new TimePickerDialog(this, (tp, h, mi) -> {
            Sched.setMinutes(this, it.id, h * 60 + mi);
            Sched.scheduleAll(this);
            build();
        }, m / 60, m % 60, true).show();
    }
}
