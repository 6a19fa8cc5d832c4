/*
 * Today's recipe: cat 0 is breakfast (alarm 5), cat 1 is lunch for the tiffin (alarm 11, which
 * also passes bag 1 and so gets a button to the bag checklist). Both tables are indexed like
 * FitnessActivity's plan, Monday=0 to Sunday=6, and each row is {name, ingredients, steps}.
 */
package in.sohan.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecipeActivity extends Activity {

    static final String[] CAT = {"आज का नाश्ता", "खाना और बैग"};

    static final String[][] BREAKFAST = {
        {"पोहा", "पोहा, प्याज़, मूंगफली, राई, हल्दी, नमक, नींबू", "पोहा धोकर 5 मिनट रखो। तेल में राई, मूंगफली और प्याज़ भूनो। हल्दी, नमक और पोहा मिलाओ, 3 मिनट पकाओ। ऊपर नींबू निचोड़ो।"},
        {"उपमा", "सूजी, प्याज़, हरी मिर्च, राई, नमक, पानी", "सूजी सूखी भूनकर निकाल लो। तेल में राई, प्याज़ और मिर्च भूनो। 2 कप पानी और नमक डालो, उबाल आने पर सूजी चलाते हुए डालो, ढककर 2 मिनट पकाओ।"},
        {"बेसन चीला", "बेसन, प्याज़, टमाटर, हरा धनिया, नमक, पानी", "बेसन में सब मिलाकर पतला घोल बनाओ। गरम तवे पर तेल लगाकर घोल फैलाओ, दोनों तरफ सेंको।"},
        {"अंडा भुर्जी और रोटी", "2 अंडे, प्याज़, टमाटर, हल्दी, नमक, रोटी", "तेल में प्याज़ और टमाटर भूनो। अंडे फोड़कर डालो, हल्दी-नमक मिलाओ, चलाते हुए पकाओ। रोटी के साथ खाओ।"},
        {"आलू पराठा", "आटा, उबले आलू, जीरा, नमक, घी", "आलू मसलकर जीरा और नमक मिलाओ। आटे की लोई में भरकर बेलो। तवे पर घी लगाकर दोनों तरफ सेंको।"},
        {"दलिया", "दलिया, दूध, गुड़, पानी", "दलिया हल्का भूनो। पानी डालकर 10 मिनट पकाओ। दूध और गुड़ मिलाकर 5 मिनट और पकाओ।"},
        {"पनीर सैंडविच", "ब्रेड, पनीर, टमाटर, खीरा, नमक, काली मिर्च", "पनीर मसलकर नमक और काली मिर्च मिलाओ। ब्रेड पर पनीर, टमाटर और खीरा रखो, तवे पर हल्का सेंको।"}
    };

    static final String[][] LUNCH = {
        {"दाल-चावल", "अरहर दाल, चावल, हल्दी, नमक, जीरा, घी", "दाल में हल्दी-नमक डालकर कुकर में 3 सीटी लगाओ। चावल अलग पकाओ। घी में जीरे का तड़का दाल पर डालो।"},
        {"राजमा-चावल", "भीगे राजमा, प्याज़, टमाटर, अदरक, मसाले, चावल", "राजमा कुकर में 5 सीटी पकाओ। प्याज़, टमाटर और मसाला भूनकर राजमा मिलाओ, 10 मिनट पकाओ। चावल के साथ टिफ़िन में रखो।"},
        {"आलू-गोभी और रोटी", "आलू, गोभी, जीरा, हल्दी, नमक, आटा", "तेल में जीरा, फिर आलू-गोभी, हल्दी और नमक डालो। ढककर 15 मिनट धीमी आंच पर पकाओ। रोटियां बनाओ।"},
        {"वेज पुलाव", "चावल, मटर, गाजर, आलू, जीरा, नमक", "तेल में जीरा और सब्ज़ियां भूनो। धुले चावल, नमक और दोगुना पानी डालो, कुकर में 2 सीटी लगाओ।"},
        {"छोले और रोटी", "भीगे छोले, प्याज़, टमाटर, छोले मसाला, आटा", "छोले कुकर में 5 सीटी पकाओ। प्याज़, टमाटर और मसाला भूनकर छोले मिलाओ, 10 मिनट पकाओ। रोटियां बनाओ।"},
        {"भिंडी और रोटी", "भिंडी, प्याज़, हल्दी, धनिया पाउडर, नमक, आटा", "भिंडी धोकर सुखाओ, फिर काटो। तेल में प्याज़ और भिंडी डालो, मसाले मिलाकर बिना ढके 12 मिनट भूनो। रोटियां बनाओ।"},
        {"खिचड़ी", "चावल, मूंग दाल, हल्दी, नमक, घी", "चावल और दाल धोकर हल्दी, नमक और 4 कप पानी के साथ कुकर में 3 सीटी लगाओ। ऊपर घी डालो।"}
    };

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        int cat = getIntent().getIntExtra("cat", 0), d = FitnessActivity.todayIdx();
        String[] r = (cat == 1 ? LUNCH : BREAKFAST)[d];
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(0xFF0F0D0A);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int p = Ui.dp(this, 16); box.setPadding(p, Ui.dp(this, 28), p, Ui.dp(this, 28));
        sv.addView(box);
        box.addView(Ui.tv(this, CAT[cat], 28, 0xFFF6C640, true));
        box.addView(Ui.tv(this, FitnessActivity.DAY[d], 15, 0xFF9C9482, false), Ui.lp(this, -2, -2, 4));
        LinearLayout c = Ui.card(this, 0xFF1B1812, 0xFF3A3220);
        c.addView(Ui.tv(this, r[0], 22, 0xFFF5EFE0, true));
        c.addView(Ui.tv(this, "सामग्री", 16, 0xFFF6C640, true), Ui.lp(this, -2, -2, 12));
        c.addView(Ui.tv(this, r[1], 16, 0xFFF5EFE0, false), Ui.lp(this, -2, -2, 4));
        c.addView(Ui.tv(this, "बनाने का तरीका", 16, 0xFFF6C640, true), Ui.lp(this, -2, -2, 12));
        c.addView(Ui.tv(this, r[2], 16, 0xFF9C9482, false), Ui.lp(this, -2, -2, 4));
        box.addView(c, Ui.lp(this, -1, -2, 14));
        if (getIntent().getIntExtra("bag", 0) == 1) {
            Button bag = Ui.ghostBtn(this, "बैग चेकलिस्ट ▶", 18);
            bag.setOnClickListener(v -> startActivity(new Intent(this, BagActivity.class)));
            box.addView(bag, Ui.lp(this, -1, Ui.dp(this, 56), 20));
        }
        Button done = Ui.goldBtn(this, "ठीक है ✔", 20);
        done.setOnClickListener(v -> finish());
        box.addView(done, Ui.lp(this, -1, Ui.dp(this, 64), 14));
        setContentView(sv);
    }
}
