/*
 * The ring screen that AlarmService opens (and uses as the full-screen intent) while an alarm
 * rings. It shows the item's time, title and sub over the lock screen; the main button marks the
 * item done and opens its section through Go.yes, the second snoozes it through Go.later. Any end
 * of the ring sends "in.sohan.alarm.FINISH", which closes this screen.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RingActivity extends Activity {

    BroadcastReceiver fin = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent i) { finish(); }
    };

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        if (Build.VERSION.SDK_INT >= 27) { setShowWhenLocked(true); setTurnScreenOn(true); }
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        IntentFilter f = new IntentFilter("in.sohan.alarm.FINISH");
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(fin, f, RECEIVER_NOT_EXPORTED);
        else registerReceiver(fin, f);
        show(getIntent());
    }

    /** A newer ring reaches the open screen here (singleTop with CLEAR_TOP). */
    @Override protected void onNewIntent(Intent in) {
        super.onNewIntent(in);
        setIntent(in);
        show(in);
    }

    void show(Intent in) {
        final int id = in.getIntExtra("id", 0);
        Sched.Item it = Sched.byId(id);
        if (it == null) { finish(); return; }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF0F0D0A);
        int p = Ui.dp(this, 24); root.setPadding(p, p, p, p);
        TextView time = Ui.tv(this, Sched.fmt(Sched.minutes(this, it)), 56, 0xFFF6C640, true);
        time.setGravity(Gravity.CENTER); root.addView(time);
        TextView title = Ui.tv(this, it.title, 28, 0xFFF5EFE0, true);
        title.setGravity(Gravity.CENTER); root.addView(title, Ui.lp(this, -1, -2, 10));
        TextView sub = Ui.tv(this, it.sub, 17, 0xFF9C9482, false);
        sub.setGravity(Gravity.CENTER); root.addView(sub, Ui.lp(this, -1, -2, 6));
        Button yes = Ui.goldBtn(this, Go.hasSection(id) ? Go.label(id) : "बंद करो", 22);
        yes.setOnClickListener(v -> { Go.yes(this, id); finish(); });
        root.addView(yes, Ui.lp(this, -1, Ui.dp(this, 72), 32));
        Button later = Ui.ghostBtn(this, "5 मिनट बाद", 18);
        later.setOnClickListener(v -> { Go.later(this, id); finish(); });
        root.addView(later, Ui.lp(this, -1, Ui.dp(this, 56), 12));
        setContentView(root);
    }

    @Override protected void onDestroy() {
        unregisterReceiver(fin);
        super.onDestroy();
    }
}
