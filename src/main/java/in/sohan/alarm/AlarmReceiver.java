/*
 * Turns an alarm broadcast into a ring by passing its id on to the foreground ring service.
 */
package in.sohan.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fires at the alarm minute: re-arm all alarms, then start the foreground ring service. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent in) {
        int id = in.getIntExtra("id", 0);
        // A missing or zero id ends here, so nothing is rescheduled or started.
        if (id == 0) return;
        Sched.scheduleAll(ctx);
        Intent s = new Intent(ctx, AlarmService.class).putExtra("id", id);
        ctx.startForegroundService(s);
    }
}
