/*
 * The start command (see README): opens the launcher screen under Robolectric, which stands in
 * for an Android device here, and prints each text and button it shows, one per line.
 */
package in.sohan.alarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test public void run() {
        print(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content));
    }

    static void print(View v) {
        if (v instanceof TextView) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
