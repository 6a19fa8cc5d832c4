/*
 * Shows one of five routine screens: the scene extra picks a title, hint and button label from
 * parallel arrays, an AnimView draws that scene inside a rounded frame, and the button closes the
 * screen, with the wake scene handing over to the water scene.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimActivity extends Activity {
    /**
     * Parallel arrays indexed by scene 0 to 4; a new scene needs an entry in all four, and a scene
     * out of range throws at the array lookups in onCreate.
     */
    public static final String[] NAME = {"wake", "water", "walk", "home", "sleep"};
    static final String[] TITLE = {"उठ जाओ, नया दिन शुरू!", "पानी पियो", "स्कूल चलो!", "घर आ गए!", "शुभ रात्रि"};
    static final String[] SUB = {"धीरे से उठो, लंबी सांस लो, हाथ ऊपर खींचो।", "एक गिलास पानी, धीरे-धीरे पियो।", "बैग, पानी की बोतल और आईडी कार्ड रख लिया?", "हाथ-मुंह धोओ, पानी पियो, फिर होमवर्क।", "फ़ोन रखो, आँखें बंद करो। कल फिर नया दिन।"};
    static final String[] BTN = {"मैं उठ गया ▶", "पानी पी लिया ✔", "स्टॉप: मैं स्कूल निकल रहा हूं", "ठीक है, होमवर्क शुरू ▶", "सोने जा रहा हूं"};

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a service or receiver context, not only from
     * an activity.
     */
    public static void start(Context c, int scene) { c.startActivity(new Intent(c, AnimActivity.class).putExtra("scene", scene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // A missing extra defaults to scene 0, the wake screen.
        final int scene = getIntent().getIntExtra("scene", AnimView.WAKE);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF0F0D0A); int pd = Ui.dp(this, 16); root.setPadding(pd, Ui.dp(this, 28), pd, pd);
        TextView t = Ui.tv(this, TITLE[scene], 28, 0xFFF6C640, true); t.setGravity(Gravity.CENTER); root.addView(t);
        TextView s = Ui.tv(this, SUB[scene], 16, 0xFF9C9482, false); s.setGravity(Gravity.CENTER); root.addView(s, Ui.lp(this, -1, -2, 6));
        FrameLayout box = new FrameLayout(this);
        box.setBackground(Ui.rect(this, 0xFF000000, 20, 0xFF9A6508, 1.5f));
        box.setClipToOutline(true);
        // Clips the animation to the same 20 dp corners as the border drawn by the background.
        box.setOutlineProvider(new ViewOutlineProvider() { public void getOutline(View v, Outline o) { o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), Ui.dp(AnimActivity.this, 20)); } });
        AnimView av = new AnimView(this, scene);
        box.addView(av, new FrameLayout.LayoutParams(-1, -1));
        // Zero height with weight 1 lets the box take all the height left between the texts and
        // the button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 0, 1);
        lp.topMargin = Ui.dp(this, 14); root.addView(box, lp);
        Button done = Ui.goldBtn(this, BTN[scene], 22);
        done.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            if (scene == AnimView.WAKE) start(AnimActivity.this, AnimView.WATER);  // chain: water
            finish();
        } });
        root.addView(done, Ui.lp(this, -1, Ui.dp(this, 72), 14));
        setContentView(root);
    }
}
