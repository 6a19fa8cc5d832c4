/*
 * Draws the bag checklist screen in code and rebuilds it from scratch whenever a packing item is
 * tapped. onCreate gets the preferences from Sched and calls build. build reads each tick through
 * key, draws a progress header, a tappable card per PUT entry and a read-only card per NOT entry,
 * then sets the content view. The stored booleans are the only state, so views are never edited in
 * place.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Bag-packing checklist. The user ticks items that are in the bag; a second list shows what
 * should not be packed. Ticks are stored per day, so each day starts unticked.
 */
public class BagActivity extends Activity {

    /**
     * Order matters: an item's index is part of its preference key, so inserting or reordering
     * entries moves today's ticks onto different items.
     */
    static final String[] PUT = {
            "आज की टाइम-टेबल की किताबें और कॉपियाँ",
            "होमवर्क की कॉपी (पूरा किया हुआ)",
            "पेंसिल बॉक्स: पेन, पेंसिल, रबर, स्केल",
            "पानी की बोतल (भरी हुई)",
            "लंच बॉक्स",
            "आईडी कार्ड और स्कूल डायरी",
            "रूमाल और टिश्यू",
            "ज़रूरी दवाई (अगर बुखार या ज़ुकाम है)",
            "यूनिफॉर्म, जूते और मोज़े तैयार",
            "चार्ज की हुई घड़ी या ज़रूरी चीज़ (अगर स्कूल में चलती है)"
    };
    /**
     * Shown only as a warning list; these entries get no click handler and nothing about them is
     * stored.
     */
    static final String[] NOT = {
            "मोबाइल फ़ोन (जब तक स्कूल में इजाज़त न हो)",
            "खिलौने और गेम",
            "फालतू कॉमिक और बेकार किताबें",
            "चाकू, ब्लेड या कोई नुकीली चीज़",
            "पुराने कागज़ और कचरा",
            "महंगी चीज़ें: घड़ी, गहने, ज़्यादा पैसे",
            "खुला या लीक होने वाला पानी या खाना",
            "कल की किताबों के अलावा भारी सामान"
    };

    SharedPreferences sp;
    LinearLayout box;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        sp = Sched.sp(this);
        build();
    }

    /**
     * Joins Sched's day key for the current time with the item index, so a tick saved today is not
     * found on another day and the item reads false again.
     */
    String key(int i) { return "bag" + Sched.dayKey(Calendar.getInstance()) + "_" + i; }

    void build() {
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(0xFF0F0D0A);
        box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int p = Ui.dp(this, 16);
        box.setPadding(p, Ui.dp(this, 28), p, Ui.dp(this, 28));
        sv.addView(box);

        box.addView(Ui.tv(this, "बैग चेकलिस्ट", 28, 0xFFF6C640, true));
        // Counted before any card is drawn so the header and bar reflect stored state; with 3 of
        // 10 ticked the text reads 3 / 10 and the bar receives 3 and 10.
        int done = 0;
        for (int i = 0; i < PUT.length; i++)
            if (sp.getBoolean(key(i), false)) done++;
        box.addView(Ui.tv(this, "रखा हुआ: " + done + " / " + PUT.length, 15, 0xFF9C9482, false),
                Ui.lp(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        box.addView(Ui.bar(this, done, PUT.length),
                Ui.lp(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));

        box.addView(Ui.tv(this, "बैग में रखो", 20, 0xFFF5EFE0, true),
                Ui.lp(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 22));
        for (int i = 0; i < PUT.length; i++) {
            // Copied to a final local so the anonymous listener can capture it.
            final int idx = i;
            boolean ok = sp.getBoolean(key(i), false);
            LinearLayout c = Ui.card(this, ok ? 0xFF1B3A22 : 0xFF1B1812, ok ? 0xFF43A047 : 0xFF3A3220);
            c.setOrientation(LinearLayout.HORIZONTAL);
            c.setGravity(Gravity.CENTER_VERTICAL);
            TextView mark = Ui.tv(this, ok ? "✔" : "○", 24, ok ? 0xFF43A047 : 0xFF9A6508, true);
            mark.setMinWidth(Ui.dp(this, 36));
            c.addView(mark);
            c.addView(Ui.tv(this, PUT[i], 17, 0xFFF5EFE0, false));
            c.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the build call that follows already sees the flipped value.
                    sp.edit().putBoolean(key(idx), !sp.getBoolean(key(idx), false)).apply();
                    // Rebuilds every view, including the counter and bar, instead of updating just
                    // this card.
                    build();
                }
            });
            box.addView(c, Ui.lp(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
        }

        box.addView(Ui.tv(this, "बैग में मत रखो", 20, 0xFFE5484D, true),
                Ui.lp(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 26));
        for (String s : NOT) {
            LinearLayout c = Ui.card(this, 0xFF2A1416, 0xFF5A2428);
            c.setOrientation(LinearLayout.HORIZONTAL);
            c.setGravity(Gravity.CENTER_VERTICAL);
            TextView mark = Ui.tv(this, "✖", 22, 0xFFE5484D, true);
            mark.setMinWidth(Ui.dp(this, 36));
            c.addView(mark);
            c.addView(Ui.tv(this, s, 16, 0xFFF5EFE0, false));
            box.addView(c, Ui.lp(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
        }

        // Only closes the screen; it stores nothing, so the count depends solely on the ticks.
        Button ready = Ui.goldBtn(this, "बैग तैयार है", 20);
        ready.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });
        box.addView(ready, Ui.lp(this, ViewGroup.LayoutParams.MATCH_PARENT, Ui.dp(this, 64), 26));

        setContentView(sv);
    }
}
