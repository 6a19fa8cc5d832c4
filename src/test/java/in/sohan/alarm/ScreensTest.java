/*
 * Robolectric screen tests that open each activity with chosen extras, read its visible text
 * through Views.texts and press controls by their shown label through Views.click. The tests check
 * the text after a click, the next activity the shadow records as started, and whether the screen
 * is finishing, and some preset or read the day-keyed booleans in Sched.sp.
 */
package in.sohan.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds the activity from an explicit intent for c, copies only the extras of the given
     * intent onto it, and runs setup() so the views exist before the test reads them.
     */
    static <T extends Activity> T open(Class<T> c, Intent extras) {
        return Robolectric.buildActivity(c, new Intent(Views.ctx(), c).putExtras(extras)).setup().get();
    }

    @Test public void wakeSceneButtonOpensTheWaterScene() {
        AnimActivity a = open(AnimActivity.class, new Intent().putExtra("scene", 0));
        assertTrue(Views.texts(a).startsWith(AnimActivity.TITLE[0] + "\n"));
        // The first scene's button starts the same activity with scene 1 and finishes this one.
        Views.click(a, AnimActivity.BTN[0]);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AnimActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("scene", -1));
        assertTrue(a.isFinishing());
    }

    @Test public void fitnessListMarksTodayAndTodaysDoneWorkoutShowsTicked() {
        int d = FitnessActivity.todayIdx();
        FitnessActivity a = open(FitnessActivity.class, new Intent());
        String list = Views.texts(a);
        assertTrue(list.contains(FitnessActivity.DAY[d] + "  (आज)\n" + FitnessActivity.FOCUS[d] + "\n▶\n"));
        // The today marker appears exactly once, so no other day is labelled as today.
        assertEquals(list.indexOf("(आज)"), list.lastIndexOf("(आज)"));
        Views.click(a, FitnessActivity.DAY[d] + "  (आज)");
        String detail = Views.texts(a);
        assertTrue(detail.contains(FitnessActivity.MAIN[d][0][0] + "\n" + FitnessActivity.MAIN[d][0][1] + "\n"));
        // The warm-up heading shows on every day index except 6; for example, a todayIdx() of 6
        // makes contains() false.
        assertEquals(d != 6, detail.contains("वॉर्म-अप (5 मिनट)"));
        Views.click(a, "वर्कआउट हो गया ✔");
        // Opened without a day extra, marking the workout done keeps the screen open and turns
        // today's arrow into a tick.
        assertFalse(a.isFinishing());
        assertTrue(Views.texts(a).contains(FitnessActivity.FOCUS[d] + "\n✔\n"));
    }

    @Test public void fitnessDayFromTheAlarmShowsThatDayAndClosesWhenDone() {
        FitnessActivity a = open(FitnessActivity.class, new Intent().putExtra("day", 6));
        String s = Views.texts(a);
        // With day 6 given, the screen shows that day's detail: the rest heading and a numbered
        // first exercise.
        assertTrue(s.contains("आज का आराम\n1\n" + FitnessActivity.MAIN[6][0][0]));
        assertFalse(s.contains("वॉर्म-अप"));
        Views.click(a, "वर्कआउट हो गया ✔");
        assertTrue(a.isFinishing());
        // Done is stored as a true boolean under fit, today's dayKey and _6.
        assertTrue(Sched.sp(a).getBoolean("fit" + Sched.dayKey(Calendar.getInstance()) + "_6", false));
    }

    @Test public void bagTickCountsAndStaysForTodayOnly() {
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        // A tick left from yesterday for item 0 must not count toward today's total.
        Sched.sp(Views.ctx()).edit().putBoolean("bag" + Sched.dayKey(y) + "_0", true).apply();
        BagActivity a = open(BagActivity.class, new Intent());
        assertTrue(Views.texts(a).contains("रखा हुआ: 0 / 10\n"));
        Views.click(a, BagActivity.PUT[3]);
        assertTrue(Views.texts(a).contains("रखा हुआ: 1 / 10\n"));
        assertTrue(Views.texts(a).contains("✔\n" + BagActivity.PUT[3] + "\n"));
        // A second instance still shows 1, so the tick is persisted, and clicking the item again
        // removes it.
        BagActivity again = open(BagActivity.class, new Intent());
        assertTrue(Views.texts(again).contains("रखा हुआ: 1 / 10\n"));
        Views.click(again, BagActivity.PUT[3]);
        assertTrue(Views.texts(again).contains("रखा हुआ: 0 / 10\n"));
    }

    @Test public void breakfastShowsTodaysRecipe() {
        int d = FitnessActivity.todayIdx();
        String[] r = RecipeActivity.BREAKFAST[d];
        RecipeActivity a = open(RecipeActivity.class, new Intent().putExtra("cat", 0));
        // With cat 0 the screen starts with the breakfast heading, today's day name, the recipe
        // fields 0 to 2 under their headings, and an OK button that closes it.
        assertTrue(Views.texts(a).startsWith("आज का नाश्ता\n" + FitnessActivity.DAY[d] + "\n" + r[0] + "\nसामग्री\n" + r[1] + "\nबनाने का तरीका\n" + r[2] + "\nठीक है ✔\n"));
        Views.click(a, "ठीक है ✔");
        assertTrue(a.isFinishing());
    }

    @Test public void lunchShowsTodaysRecipeAndItsBagButtonOpensTheChecklist() {
        String[] r = RecipeActivity.LUNCH[FitnessActivity.todayIdx()];
        // Cat 1 with bag 1 shows the lunch recipe under a combined food-and-bag heading, plus a
        // button that starts BagActivity.
        RecipeActivity a = open(RecipeActivity.class, new Intent().putExtra("cat", 1).putExtra("bag", 1));
        assertTrue(Views.texts(a).contains("खाना और बैग\n"));
        assertTrue(Views.texts(a).contains(r[0] + "\nसामग्री\n" + r[1] + "\n"));
        Views.click(a, "बैग चेकलिस्ट ▶");
        assertEquals(BagActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
