/*
 * Reschedules every alarm through Sched.scheduleAll on any broadcast it receives.
 */
package in.sohan.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent intent) { Sched.scheduleAll(ctx); }
}
