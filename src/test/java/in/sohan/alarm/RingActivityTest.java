package in.sohan.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class RingActivityTest {

    ActivityController<RingActivity> open(int id) {
        return Robolectric.buildActivity(RingActivity.class,
                new Intent(Views.ctx(), RingActivity.class).putExtra("id", id)).setup();
    }

    /** Presses the main button of item id's ring screen; returns what it opened. */
    Intent done(int id) {
        RingActivity a = open(id).get();
        Sched.Item it = Sched.byId(id);
        assertTrue(Views.texts(a).startsWith(Sched.fmt(it.min) + "\n" + it.title + "\n" + it.sub + "\n"));
        Views.click(a, Go.hasSection(id) ? Go.label(id) : "बंद करो");
        assertTrue(a.isFinishing());
        assertEquals("stop", shadowOf(a).getNextStartedService().getAction());
        assertEquals(id != 99, Sched.isDone(a, id));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test public void doneOnWakeOpensTheWakeScene() {
        Intent i = done(1);
        assertEquals(AnimActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("scene", -1));
    }

    @Test public void doneOnWorkoutOpensTodaysFitnessDay() {
        Intent i = done(2);
        assertEquals(FitnessActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(FitnessActivity.todayIdx(), i.getIntExtra("day", -1));
    }

    @Test public void doneOnBagChecklistOpensTheBag() {
        assertEquals(BagActivity.class.getName(), done(16).getComponent().getClassName());
    }

    @Test public void doneOnMealsOpensTheirRecipe() {
        Intent b = done(5);
        assertEquals(RecipeActivity.class.getName(), b.getComponent().getClassName());
        assertEquals(0, b.getIntExtra("cat", -1));
        Intent l = done(11);
        assertEquals(1, l.getIntExtra("cat", -1));
        assertEquals(1, l.getIntExtra("bag", 0));
    }

    @Test public void doneOnStudyOpensTheChatWithItsMessage() throws Exception {
        Intent i = done(4);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("tg://resolve?domain=sample_helper&text=" + URLEncoder.encode(Go.msg(4), "UTF-8"), i.getDataString());
    }

    @Test public void testAlarmClosesWithoutMarkAndOpensNothing() {
        assertNull(done(99));
    }

    @Test public void laterSnoozesThroughTheService() {
        RingActivity a = open(17).get();
        Views.click(a, "5 मिनट बाद");
        Intent s = shadowOf(a).getNextStartedService();
        assertEquals("snooze", s.getAction());
        assertEquals(17, s.getIntExtra("id", 0));
        assertTrue(a.isFinishing());
        assertFalse(Sched.isDone(a, 17));
    }

    @Test public void newRingShowsTheNewItemAndFinishBroadcastCloses() {
        ActivityController<RingActivity> c = open(1);
        c.newIntent(new Intent(Views.ctx(), RingActivity.class).putExtra("id", 12));
        assertTrue(Views.texts(c.get()).contains("स्कूल चलो\n"));
        assertFalse(c.get().isFinishing());
        c.get().sendBroadcast(new Intent("in.sohan.alarm.FINISH").setPackage(c.get().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }

    @Test public void unknownIdCloses() {
        assertTrue(open(42).get().isFinishing());
    }
}
