package in.sohan.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Test public void bootArmsAllAndAFiredAlarmStartsTheRingForItsId() {
        Views.ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, Views.alarms().size());
        ScheduledAlarm wake = Views.alarmsFor(5).get(0);
        shadowOf((AlarmManager) Views.ctx().getSystemService(Context.ALARM_SERVICE)).fireAlarm(wake);
        shadowOf(Looper.getMainLooper()).idle();
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), s.getComponent().getClassName());
        assertEquals(5, s.getIntExtra("id", 0));
        // Re-armed on the ring, replacing rather than adding.
        assertEquals(10, Views.alarms().size());
        assertEquals(1, Views.alarmsFor(5).size());
    }

    @Test public void anAlarmWithoutIdStartsAndArmsNothing() {
        new AlarmReceiver().onReceive(Views.ctx(), new Intent(Views.ctx(), AlarmReceiver.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(Views.alarms().isEmpty());
    }
}
