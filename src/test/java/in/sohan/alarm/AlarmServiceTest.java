package in.sohan.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    ServiceController<AlarmService> ring(int id) {
        ServiceController<AlarmService> c = Robolectric.buildService(AlarmService.class,
                new Intent(Views.ctx(), AlarmService.class).putExtra("id", id)).create();
        c.startCommand(0, 1);
        return c;
    }

    /** Delivers the intent behind one of the ring notification's actions to the service. */
    void press(ServiceController<AlarmService> c, int action) {
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        c.withIntent(shadowOf(n.actions[action].actionIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean finishSent() {
        List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : b) if ("in.sohan.alarm.FINISH".equals(i.getAction())) return true;
        return false;
    }

    @Test public void ringPostsTheItemsNotificationAndOpensTheRingScreen() {
        AlarmService s = ring(12).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("स्कूल चलो", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("11:15 · बैग, पानी की बोतल और आईडी कार्ड", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("बंद करो", n.actions[0].title.toString());
        assertEquals("5 मिनट बाद", n.actions[1].title.toString());
        Intent r = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RingActivity.class.getName(), r.getComponent().getClassName());
        assertEquals(12, r.getIntExtra("id", 0));
    }

    @Test public void unknownIdAnswersTheForegroundStartThenRemovesItAndStops() {
        AlarmService s = ring(42).get();
        assertEquals(1, shadowOf(s).getLastForegroundNotificationId());
        assertTrue(shadowOf(s).isForegroundStopped() && shadowOf(s).getNotificationShouldRemoved());
        assertTrue(shadowOf(s).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) Views.ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test public void stopActionMarksDoneAndEndsTheRing() {
        ServiceController<AlarmService> c = ring(4);
        press(c, 0);
        assertTrue(Sched.isDone(Views.ctx(), 4));
        assertTrue(finishSent());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertFalse(c.get().running);
    }

    @Test public void snoozeActionArmsFiveMinutesAheadAndEndsTheRing() {
        ServiceController<AlarmService> c = ring(9);
        long before = System.currentTimeMillis();
        press(c, 1);
        assertEquals(1, Views.alarmsFor(9).size());
        long t = Views.alarmsFor(9).get(0).triggerAtTime;
        assertTrue(t >= before + 5 * 60 * 1000 && t <= System.currentTimeMillis() + 5 * 60 * 1000);
        assertFalse(Sched.isDone(Views.ctx(), 9));
        assertTrue(finishSent());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test public void unansweredForHalfAnHourPostsMissedAndStops() {
        ServiceController<AlarmService> c = ring(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(c.get().running);
        c.get().started -= 30 * 60 * 1000 + 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        NotificationManager nm = (NotificationManager) Views.ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(502);
        assertEquals("छूट गया: वर्कआउट का टाइम", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(finishSent());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test public void testAlarmRingsButIsNeverMarkedDone() {
        ServiceController<AlarmService> c = ring(99);
        assertEquals("टेस्ट अलार्म", shadowOf(c.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        press(c, 0);
        assertFalse(Sched.isDone(Views.ctx(), 99));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
