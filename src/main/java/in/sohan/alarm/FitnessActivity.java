/*
 * Shows a seven-day home dumbbell workout plan on a screen built entirely in code, either as a
 * list of all days or as one day's detail. The int field day picks the mode: -1 shows the list,
 * and 0 to 6 (Monday first) shows that day's warm-up, main exercises and cool-down from the static
 * tables. Every mode switch sets day and calls build, which throws away the old view tree and
 * creates a new one. Finishing a workout stores a boolean preference keyed by Sched.dayKey of the
 * current date plus the day index, and the list reads it to put a tick on today's row. Launching
 * with a "day" extra opens that day directly, and finishing from there closes the screen instead
 * of returning to the list.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class FitnessActivity extends Activity {

    /**
     * Indexed Monday=0 to Sunday=6, the same order as todayIdx, FOCUS and MAIN.
     */
    static final String[] DAY = {"सोमवार","मंगलवार","बुधवार","गुरुवार","शुक्रवार","शनिवार","रविवार"};
    static final String[] FOCUS = {"छाती और ट्राइसेप्स","पीठ और बाइसेप्स","पैर","कंधे और बाजू","पेट और कोर","पूरा शरीर हल्का और कार्डियो","आराम और स्ट्रेचिंग"};

    /**
     * Each row is {name, amount, how-to}, shown before the main workout on every day except
     * Sunday.
     */
    static final String[][] WARM = {
        {"जगह पर हल्की जॉगिंग","1 मिनट","आराम से, सांस सामान्य रखो।"},
        {"हाथ और कंधे घुमाओ","10 आगे, 10 पीछे","बड़े गोल घेरे बनाओ।"},
        {"गर्दन धीरे-धीरे घुमाओ","5 बार हर तरफ","झटका मत दो।"},
        {"कमर घुमाओ","10 बार","हाथ कमर पर रखो।"},
        {"घुटने ऊपर उठाओ","20 बार","एक-एक करके, तेज़ नहीं।"}};

    /**
     * Outer index is the day 0 to 6; each inner row is {name, amount, how-to}, and days have
     * different counts (5 to 7), so callers must loop on MAIN[day].length.
     */
    static final String[][][] MAIN = {
        {   // सोमवार — छाती और ट्राइसेप्स
            {"डंबल फ्लोर प्रेस","2 सेट x 12","पीठ के बल लेटो, घुटने मोड़ो। दोनों हाथ में डंबल। छाती से सीधे ऊपर दबाओ, धीरे नीचे लाओ। दोनों डंबल में बराबर प्लेट हो।"},
            {"डंबल फ्लोर फ्लाई","2 सेट x 12","लेटकर दोनों डंबल ऊपर। कोहनी हल्की मोड़ी रखकर हाथ बाहर खोलो, फिर ऊपर मिलाओ। हल्का वज़न रखो।"},
            {"घुटनों पर पुशअप","3 सेट x 8","घुटने ज़मीन पर। पीठ सीधी रखो। छाती ज़मीन के पास तक जाओ और ऊपर आओ।"},
            {"एक हाथ डंबल फ्लोर प्रेस","2 सेट x 8, हर तरफ","लेटकर एक हाथ से डंबल ऊपर दबाओ, दूसरा हाथ ज़मीन पर सहारे। दोनों तरफ बराबर रेप करो।"},
            {"ओवरहेड ट्राइसेप्स एक्सटेंशन","2 सेट x 10","एक डंबल दोनों हाथ में, सिर के ऊपर। कोहनी मोड़कर डंबल सिर के पीछे लाओ, फिर सीधा ऊपर।"},
            {"ट्राइसेप्स किकबैक","2 सेट x 12","आगे झुको, कोहनी ऊपर पीछे रखो। डंबल को पीछे सीधा करो, धीरे वापस। बहुत हल्का वज़न।"},
            {"चेस्ट स्क्वीज़","3 x 10 सेकंड","दोनों हथेलियां छाती के सामने जोड़कर पूरी ताकत से दबाओ।"}
        },{ // मंगलवार — पीठ और बाइसेप्स
            {"सुपरमैन होल्ड","3 x 10 सेकंड","पेट के बल लेटो। हाथ और पैर एक साथ ऊपर उठाओ। गर्दन सीधी रखो।"},
            {"रिवर्स स्नो एंजल","2 सेट x 8","पेट के बल लेटो। हाथ कमर से सिर के ऊपर तक धीरे-धीरे घुमाओ।"},
            {"डंबल रो, एक हाथ","3 सेट x 12, हर तरफ","एक हाथ कुर्सी या बिस्तर पर रखो, दूसरे हाथ में डंबल। कोहनी पीठ की ओर खींचो, धीरे नीचे। हल्के वज़न से शुरू करो।"},
            {"डंबल बाइसेप्स कर्ल","3 सेट x 12","दोनों हाथ में डंबल। कोहनी शरीर के पास रखो। धीरे ऊपर, धीरे नीचे। दोनों डंबल में बराबर प्लेट।"},
            {"बर्ड-डॉग","3 सेट x 8, हर तरफ","चारों हाथ-पैर पर। सामने का हाथ और उल्टा पैर सीधा करो। 2 सेकंड रुको।"}
        },{ // बुधवार — पैर
            {"डंबल गॉबलेट स्क्वाट","3 सेट x 12","एक डंबल छाती के पास दोनों हाथ में। कुर्सी पर बैठने जैसे नीचे जाओ, फिर ऊपर। घुटने पंजों से आगे नहीं।"},
            {"लंजेस","3 सेट x 8, हर पैर","एक कदम आगे रखो। पीछे का घुटना ज़मीन की ओर लाओ। फिर वापस खड़े हो।"},
            {"वॉल सिट","3 x 20 सेकंड","पीठ दीवार से लगाकर बैठने की मुद्रा में रुको।"},
            {"ग्लूट ब्रिज","3 सेट x 12","पीठ के बल लेटो, घुटने मोड़ो। चाहो तो एक डंबल कमर पर रखो। कमर ऊपर उठाओ, 2 सेकंड रुको।"},
            {"काफ रेज़","3 सेट x 15","पंजों पर ऊपर उठो और धीरे नीचे आओ। दीवार का सहारा ले सकते हो।"},
            {"साइड लेग राइज़","2 सेट x 10, हर पैर","करवट लेटो। ऊपर वाला पैर सीधा उठाओ और नीचे लाओ।"}
        },{ // गुरुवार — कंधे और बाजू
            {"डंबल शोल्डर प्रेस","2 सेट x 10","दोनों हाथ में डंबल, कंधों के सामने। सीधे ऊपर दबाओ, धीरे नीचे लाओ। दोनों में बराबर प्लेट, हल्का वज़न।"},
            {"आर्म सर्कल","2 सेट x 15, आगे और पीछे","हाथ सीधे फैलाकर छोटे-बड़े गोल घेरे बनाओ।"},
            {"डंबल लेटरल रेज़","2 सेट x 12","दोनों हाथ में डंबल, बगल में। हाथ सीधे बाहर उठाकर कंधे तक लाओ, धीरे नीचे।"},
            {"डंबल फ्रंट रेज़","2 सेट x 12","दोनों हाथ में डंबल। हाथ सीधे सामने कंधे तक उठाओ। झटका मत दो।"},
            {"प्लैंक शोल्डर टैप","2 सेट x 12","पुशअप की स्थिति में। एक हाथ से दूसरे कंधे को छुओ। कमर हिलने मत दो।"},
            {"वॉल एंजल","2 सेट x 12","पीठ दीवार से लगाओ। हाथ दीवार पर रखकर ऊपर-नीचे सरकाओ।"}
        },{ // शुक्रवार — पेट और कोर
            {"प्लैंक","3 x 20 से 30 सेकंड","कोहनी पर टिको। शरीर सीधी लाइन में। पेट अंदर खींचकर रखो।"},
            {"क्रंचेस","3 सेट x 12","पीठ के बल लेटो, घुटने मोड़ो। कंधे थोड़े ऊपर उठाओ। गर्दन मत खींचो।"},
            {"लेटकर लेग राइज़","2 सेट x 12","सीधे लेटो। दोनों पैर ऊपर उठाओ और धीरे नीचे लाओ।"},
            {"बाइसिकल क्रंच","3 सेट x 10, हर तरफ","साइकिल चलाने जैसे। कोहनी से उल्टे घुटने को छुओ।"},
            {"माउंटेन क्लाइंबर","3 x 20 सेकंड","पुशअप की स्थिति में घुटने बारी-बारी छाती की ओर लाओ।"},
            {"साइड प्लैंक","2 x 15 सेकंड, हर तरफ","एक कोहनी पर टिककर करवट। कमर ऊपर उठाकर रखो।"}
        },{ // शनिवार — पूरा शरीर हल्का और कार्डियो
            {"जंपिंग जैक","3 सेट x 20","कूदते हुए हाथ-पैर खोलो और बंद करो।"},
            {"हाई नीज़","3 x 30 सेकंड","जगह पर दौड़ते हुए घुटने ऊंचे उठाओ।"},
            {"डंबल गॉबलेट स्क्वाट","2 सेट x 12","आराम से, सही तरीके से।"},
            {"डंबल फ्लोर फ्लाई","2 सेट x 8","धीरे-धीरे, पूरी रेंज में।"},
            {"प्लैंक","2 x 20 सेकंड","सीधा शरीर, सामान्य सांस।"},
            {"तेज़ वॉक या हल्की जॉगिंग","15 मिनट","बाहर खुली हवा में, अगर तबीयत ठीक हो।"}
        },{ // रविवार — आराम
            {"हल्की वॉक","20 मिनट","आराम से चलो। आज शरीर को आराम देने का दिन है।"},
            {"कैट-काऊ स्ट्रेच","10 बार","चारों हाथ-पैर पर। पीठ ऊपर, फिर नीचे।"},
            {"हैमस्ट्रिंग स्ट्रेच","30 सेकंड हर पैर","बैठकर एक पैर सीधा। हाथ पंजे की ओर ले जाओ।"},
            {"चाइल्ड पोज़","30 सेकंड","घुटनों पर बैठकर आगे झुको। हाथ आगे फैलाओ।"},
            {"गहरी सांस","2 मिनट","नाक से लंबी सांस लो, मुंह से धीरे छोड़ो।"}
        }
    };

    /**
     * Rows here have only two elements, {name, instruction}, so addExercise shows the instruction
     * in the amount slot and skips the third line.
     */
    static final String[][] COOL = {
        {"छाती का स्ट्रेच","हाथ पीछे जोड़कर सीना खोलो, 20 सेकंड"},
        {"ट्राइसेप्स और कंधे का स्ट्रेच","कोहनी मोड़कर पीछे खींचो, 20 सेकंड हर तरफ"},
        {"गहरी सांस","1 मिनट, नाक से लो, मुंह से छोड़ो"}
    };

    SharedPreferences prefs;
    /**
     * -1 means list mode; any other value is used directly as an index into DAY, FOCUS and MAIN,
     * so it must be 0 to 6.
     */
    int day = -1;

    public static int todayIdx() { // Calendar का Sun=1..Sat=7 → Mon=0..Sun=6
        int cal = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Worked values: Sunday gives (1+5)%7 = 6, Monday gives (2+5)%7 = 0, Saturday gives
        // (7+5)%7 = 5.
        return (cal + 5) % 7;
    }

    LinearLayout box;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        prefs = Sched.sp(this);
        // A missing extra gives -1, which opens the list; a present extra opens that day's detail
        // first.
        day = getIntent().getIntExtra("day", -1);
        build();
    }

    /**
     * Once the "all" button removes the extra, hasExtra turns false, so back from a detail opened
     * later returns to the list instead of closing.
     */
    @Override public void onBackPressed() {
        // intent में day आया हो तो वापस जाने दो,
        // नहीं तो दिन खोलने के बाद सातों दिन की सूची पर लौटो
        if (day >= 0 && !getIntent().hasExtra("day")) { day = -1; build(); }
        else super.onBackPressed();
    }

    /**
     * Rebuilds the whole view each call; box must be reassigned before list or detail runs because
     * both append to it, and a stale box would belong to the discarded tree.
     */
    void build() {
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(0xFF0F0D0A);
        box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int p = Ui.dp(this,16); box.setPadding(p, Ui.dp(this,28), p, Ui.dp(this,32));
        sv.addView(box);
        if (day < 0) list(); else detail();
        setContentView(sv);
    }

    /**
     * Shared safety note, added by both the list and the detail view.
     */
    void note() {
        LinearLayout c = Ui.card(this, 0xFF2A2210, 0xFF9A6508);
        c.addView(Ui.tv(this,
                "आराम से, अपनी ताकत के हिसाब से। डंबल में हमेशा दोनों तरफ बराबर प्लेट लगाओ; " +
                "शुरुआत में हर तरफ 1 प्लेट (2.5 kg) काफी है। वज़न इतना हल्का रखो कि 12 रेप साफ़ तरीके से पूरे हों। " +
                "12 रेप आसान लगें तभी अगले हफ्ते हर तरफ 1 प्लेट और जोड़ो। भारी बारबेल लिफ्ट नहीं, और कभी भी पूरी ताकत वाली सिंगल रेप (मैक्स) नहीं। " +
                "बुखार, ज़ुकाम या बदन दर्द हो तो भारी वर्कआउट नहीं, सिर्फ़ वॉक और स्ट्रेचिंग। " +
                "दर्द हो तो रुक जाओ।", 14, 0xFFF5EFE0, false));
        box.addView(c, Ui.lp(this,-1,-2,14));
    }

    void list() {
        box.addView(Ui.tv(this, "फिटनेस प्लान", 28, 0xFFF6C640, true));
        box.addView(Ui.tv(this, "घर पर, डंबल से, हल्के वज़न के साथ। 7 दिन, हर दिन अलग मांसपेशी।", 15, 0xFF9C9482, false), Ui.lp(this,-2,-2,4));
        note();
        // Read once so every row in this pass compares against the same weekday.
        int today = todayIdx();
        for (int i = 0; i < 7; i++) {
            final int idx = i;
            boolean isToday = (i == today);
            // The key pairs the current date with row index i, and the && isToday means only
            // today's row can ever show a tick; other days always show the arrow.
            boolean done = prefs.getBoolean("fit" + Sched.dayKey(Calendar.getInstance()) + "_" + i, false) && isToday;
            LinearLayout row = Ui.card(this, isToday? 0xFF2A2210 : 0xFF1B1812, isToday? 0xFFF6C640 : 0xFF3A3220);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout left = new LinearLayout(this);
            left.setOrientation(LinearLayout.VERTICAL);
            left.addView(Ui.tv(this, DAY[i] + (isToday?"  (आज)":""), 18, isToday?0xFFF6C640:0xFFF5EFE0, true));
            left.addView(Ui.tv(this, FOCUS[i], 14, 0xFF9C9482, false));
            row.addView(left, new LinearLayout.LayoutParams(0, -2, 1f));
            row.addView(Ui.tv(this, done?"✔":"▶", 22, done?0xFF43A047:0xFF9A6508, true));
            // idx is a final copy of i because a lambda cannot capture the changing loop variable.
            row.setOnClickListener(v -> { day = idx; build(); });
            box.addView(row, Ui.lp(this,-1,-2,10));
        }
    }

    void sect(String t) { box.addView(Ui.tv(this, t, 20, 0xFFF5EFE0, true), Ui.lp(this,-2,-2,22)); }

    /**
     * n is the 1-based number drawn in the circle, and each section restarts it at 1; e must have
     * at least two elements, with e[2] optional.
     */
    void addExercise(int n, String[] e) {
        LinearLayout c = Ui.card(this, 0xFF1B1812, 0xFF3A3220);
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView num = Ui.tv(this, String.valueOf(n), 16, 0xFF1A1205, true);
        num.setGravity(Gravity.CENTER); num.setBackground(Ui.gold(this,15));
        head.addView(num, new LinearLayout.LayoutParams(Ui.dp(this,30), Ui.dp(this,30)));
        TextView name = Ui.tv(this, e[0], 18, 0xFFF5EFE0, true);
        name.setPadding(Ui.dp(this,10),0,0,0);
        head.addView(name, new LinearLayout.LayoutParams(0,-2,1f));
        c.addView(head);
        c.addView(Ui.tv(this, e[1], 16, 0xFFF6C640, true), Ui.lp(this,-2,-2,6));
        // The length check is needed for COOL rows, which have no third element and would
        // otherwise throw ArrayIndexOutOfBoundsException.
        if (e.length > 2) c.addView(Ui.tv(this, e[2], 14, 0xFF9C9482, false), Ui.lp(this,-2,-2,4));
        box.addView(c, Ui.lp(this,-1,-2,8));
    }

    void detail() {
        // The "today" label appears only when the opened day matches todayIdx; any weekday can
        // still be opened and viewed.
        box.addView(Ui.tv(this, DAY[day] + (day==todayIdx()?" (आज)":""), 15, 0xFF9C9482, false));
        box.addView(Ui.tv(this, FOCUS[day], 28, 0xFFF6C640, true));
        note();

        // Day 6 (Sunday) is the rest day, so it skips warm-up and cool-down and its main list gets
        // a rest heading instead.
        if (day != 6) {
            sect("वॉर्म-अप (5 मिनट)");
            for (int i = 0; i < WARM.length; i++) addExercise(i+1, WARM[i]);
        }
        sect(day==6? "आज का आराम" : "मुख्य वर्कआउट");
        for (int i = 0; i < MAIN[day].length; i++) addExercise(i+1, MAIN[day][i]);
        if (day != 6) {
            sect("कूल-डाउन (3 मिनट)");
            for (int i = 0; i < COOL.length; i++) addExercise(i+1, COOL[i]);
        }

        sect("याद रखो");
        box.addView(Ui.tv(this,
                "वर्कआउट के बाद पानी पियो। दूध, दाल, चना, पनीर या अंडा जैसा प्रोटीन खाओ। " +
                "रात को 8 घंटे नींद लो, तभी शरीर बनता है। गिनती से ज़्यादा सही तरीका ज़रूरी है।",
                15, 0xFF9C9482, false), Ui.lp(this,-1,-2,6));

        // Built the same way as the list's key, so marking today's workout done makes its tick
        // appear; for another weekday the flag is still stored under today's date with that day's
        // index.
        String key = "fit" + Sched.dayKey(Calendar.getInstance()) + "_" + day;
        // The label only reflects whether the flag is already set; pressing again just writes true
        // again.
        Button done = Ui.goldBtn(this,
                prefs.getBoolean(key,false)? "✔ आज का वर्कआउट हो गया" : "वर्कआउट हो गया ✔", 20);
        done.setOnClickListener(v -> {
            prefs.edit().putBoolean(key, true).apply();
            // Opened straight to one day, so finishing closes the screen rather than showing the
            // list.
            if (getIntent().hasExtra("day")) { finish(); return; } // intent से दिन आया था तो बंद करो
            day = -1; build();
        });
        box.addView(done, Ui.lp(this, -1, Ui.dp(this,64), 24));
        // With a "day" extra, the second button switches to in-app list mode; without it, it
        // simply returns to the list.
        if (getIntent().hasExtra("day")) {
            Button all = Ui.ghostBtn(this, "सातों दिन का प्लान देखो", 16);
            // Removing the extra matters: later done and back presses then rebuild the list
            // instead of finishing the activity.
            all.setOnClickListener(v -> { day = -1; getIntent().removeExtra("day"); build(); });
            box.addView(all, Ui.lp(this, -1, Ui.dp(this,52), 10));
        } else {
            Button back = Ui.ghostBtn(this, "◀ सातों दिन देखो", 16);
            back.setOnClickListener(v -> { day = -1; build(); });
            box.addView(back, Ui.lp(this, -1, Ui.dp(this,52), 10));
        }
    }
}
