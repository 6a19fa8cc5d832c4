/*
 * Draws one of five looping, procedurally animated scenes of a single jointed character, chosen by
 * the scene value given at construction. On every frame, onDraw fits a stage of 9.4 by 10 world
 * units into the view and reads the clock, or the held time in fixedT. It then hands the looped
 * time to one scene method. Each scene paints its backdrop with the small fill helpers, builds a
 * 14-value joint-angle array and passes it to figure, which draws the body through
 * forwardKinematics, limb and taper. forwardKinematics writes into the shared pose array, so
 * anything that reads pose must run right after the call that filled it; every helper sets the
 * shared Paint's style, colour and shader before drawing.
 */
package in.sohan.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import java.util.Arrays;

public class AnimView extends View {
    /**
     * onDraw maps these to a scene and uses its own loop length for each; any other value falls
     * through to the sleep scene.
     */
    public static final int WAKE = 0;
    public static final int WATER = 1;
    public static final int WALK = 2;
    public static final int HOME = 3;
    public static final int SLEEP = 4;

    /**
     * The screen size and the world-to-pixel mapping are recomputed at the start of every onDraw.
     * Every world-unit helper (toScreenX/Y, taper, figure, motes) reads them, so they only hold
     * useful values once onDraw has run.
     */
    float viewWidth;
    float viewHeight;
    float unit;
    float originX;
    float originY;
    final int scene;
    /**
     * Captured at construction, so live time zero is the moment the view was built, not when it
     * was first drawn.
     */
    final long startTime = System.nanoTime();
    /**
     * When &ge; 0, the animation is held on this time instead of driven by the clock; live
     * playback leaves it negative.
     */
    public float fixedT = -1f;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimView(Context context, int scene) {
        super(context);
        this.scene = scene;
    }

    /**
     * Seconds since the view was created, or {@link #fixedT} when it is set.
     */
    float currentTime() {
        // Because the test is >= 0, a fixedT of exactly 0 also holds the frame; for example,
        // fixedT = 2.5 always renders the scene at 2.5 s.
        return fixedT >= 0 ? fixedT : (System.nanoTime() - startTime) / 1e9f;
    }

    // Joint-angle indices (see stand()): S spine, NK neck/head; UA upper arm, FA forearm,
    // TH thigh, SH shin, FT foot; N near side, F far side.
    static final int NK = 3, S = 2;
    static final int THN = 8, SHN = 9, UAN = 4, FTN = 12;
    static final int THF = 10, SHF = 11, UAF = 6, FTF = 13;
    static final int FAN = 5, FAF = 7;
    /**
     * SIL and SILF are the near and far colours of the dark top silhouette; GOLD and GOLDS tint
     * the rim-light layer and the scenery highlights.
     */
    static final int SIL = 0xFF08070A, SILF = 0xFF15131A;
    static final int GOLD = 0xFFF2B93B, GOLDS = 0xFFFFD98A;

    /**
     * Quintic ease, 6t^5 - 15t^4 + 10t^3, with flat first and second derivatives at both ends.
     * Input outside 0..1 is clamped first, so it returns exactly 0 before and 1 after. For
     * example, 0.5 gives 0.5 and 0.25 gives about 0.104.
     */
    static float smoothStep(float t) {
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /**
     * Maps t from the window start..end onto an eased 0..1. For example, segment(2, 1, 3) = 0.5,
     * any t at or below 1 gives 0, and any t at or above 3 gives 1.
     */
    static float segment(float t, float start, float end) {
        return smoothStep((t - start) / (end - start));
    }

    static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /**
     * Angles are in degrees. Throughout, x uses sin and y uses cos while screen y grows downward,
     * so 0° points down, 90° points toward +x and 180° points up.
     */
    static float sinDeg(float d) {
        return (float) Math.sin(Math.toRadians(d));
    }

    static float cosDeg(float d) {
        return (float) Math.cos(Math.toRadians(d));
    }

    /**
     * Blends two poses (or any arrays of equal length) element by element.
     */
    static float[] lerp(float[] a, float[] b, float t) {
        float[] out = new float[a.length];
        // t is not clamped here, so values outside 0..1 extrapolate past the two poses. b must be
        // at least as long as a.
        for (int i = 0; i < a.length; i++) out[i] = a[i] + (b[i] - a[i]) * t;
        return out;
    }

    /**
     * Blends all four 8-bit channels, alpha included, after clamping t. For example,
     * mix(0xFF000000, 0xFFFFFFFF, 0.5) gives 0xFF7F7F7F, because each colour channel becomes
     * (int)127.5 = 127 and the alpha stays 255.
     */
    static int mix(int a, int b, float t) {
        t = clamp(t, 0, 1);
        int r = 0;
        for (int s = 0; s <= 24; s += 8) {
            int ca = a >> s & 0xFF, cb = b >> s & 0xFF;
            r |= ((int) (ca + (cb - ca) * t) & 0xFF) << s;
        }
        return r;
    }

    static int withAlpha(int color, float a) {
        // Alpha is truncated, not rounded: a = 0.5 gives (int)127.5 = 127, and a = 1.2 is clamped
        // to 255.
        return (color & 0x00FFFFFF) | ((int) (clamp(a, 0, 1) * 255) << 24);
    }

    float toScreenX(float c) {
        // World x = 0 is the horizontal centre of the view. World y = 0 is the top of the fitted
        // 10-unit stage, and y grows downward.
        return originX + c * unit;
    }

    float toScreenY(float c) {
        return originY + c * unit;
    }

    /**
     * Samples a keyframed track. Each row is {time, values...}; between key times the values
     * blend with a smooth step, before the first and after the last key they hold.
     */
    static float[] track(float t, float[][] rows) {
        // Rows must be sorted by time, all of the same length, with at least one row. The returned
        // array drops the time column, so it is one value shorter than a row.
        if (t <= rows[0][0]) return Arrays.copyOfRange(rows[0], 1, rows[0].length);
        for (int i = 0; i < rows.length - 1; i++) {
            if (t < rows[i + 1][0]) {
                // Eased fraction between the two surrounding keys. For example, in water's hand
                // path at t = 1.65, between keys 1.0 and 2.3, the raw fraction is 0.5, so the hand
                // sits halfway between its rest spot and the glass.
                float u = smoothStep((t - rows[i][0]) / (rows[i + 1][0] - rows[i][0]));
                float[] out = new float[rows[i].length - 1];
                for (int j = 0; j < out.length; j++)
                    out[j] = rows[i][j + 1] + (rows[i + 1][j + 1] - rows[i][j + 1]) * u;
                return out;
            }
        }
        // Reached only when t is at or past the last key time, so the last key's values hold.
        return Arrays.copyOfRange(rows[rows.length - 1], 1, rows[0].length);
    }

    /**
     * Fills a tapered capsule from (x0, y0) with radius r0 to (x1, y1) with radius r1, all in
     * world units.
     */
    void taper(Canvas canvas, float x0, float y0, float r0, float x1, float y1, float r1) {
        float sx0 = toScreenX(x0), sy0 = toScreenY(y0);
        float sx1 = toScreenX(x1), sy1 = toScreenY(y1);
        // The radii become pixels here, while the end points are converted through toScreenX/Y, so
        // the capsule scales with unit.
        float w0 = r0 * unit, w1 = r1 * unit;
        float ddx = sx1 - sx0, ddy = sy1 - sy0;
        float len = (float) Math.hypot(ddx, ddy);
        paint.setStyle(Paint.Style.FILL);
        // When the ends are less than half a pixel apart, the quad is skipped, which avoids
        // dividing by a near-zero length. The two end circles alone then draw a blob.
        if (len > 0.5f) {
            float nx = -ddy / len, ny = ddx / len;   // unit normal of the bone
            Path path = new Path();
            path.moveTo(sx0 + nx * w0, sy0 + ny * w0);
            path.lineTo(sx1 + nx * w1, sy1 + ny * w1);
            path.lineTo(sx1 - nx * w1, sy1 - ny * w1);
            path.lineTo(sx0 - nx * w0, sy0 - ny * w0);
            path.close();
            canvas.drawPath(path, paint);
        }
        // Round caps at both joints, so consecutive bones join without gaps. Colour comes from
        // whatever the caller last set on paint.
        canvas.drawCircle(sx0, sy0, w0, paint);
        canvas.drawCircle(sx1, sy1, w1, paint);
    }

    /**
     * Neutral standing angles: hip at (0, 0), spine and neck 180° (straight up), arms a few
     * degrees off hanging straight down, legs straight down at 0°, and both feet at 90°, pointing
     * toward +x.
     */
    static float[] stand() {
        return new float[]{0, 0, 180, 180, 3, 7, -2, 4, 0, 0, 0, 0, 90, 90};
    }

    /**
     * Joint positions in world units, filled by {@link #forwardKinematics}: hip 0-1, neck 2-3,
     * shoulder 4-5, head 6-7, then per side (near at 8, far at 20) elbow, hand, knee, ankle, toe.
     */
    final float[] pose = new float[40];

    /**
     * Computes {@link #pose} from the 14 world-frame values in the {@link #stand()} layout: hip
     * position 0-1, spine 2, neck 3, arms 4-7, legs 8-11, feet 12-13.
     */
    void forwardKinematics(float[] ang) {
        // The hip is the root of the chain: spine, head and legs hang from it, and the arms hang
        // from the shoulder derived below.
        pose[0] = ang[0];
        pose[1] = ang[1];
        pose[2] = ang[0] + sinDeg(ang[S]) * 2.0f;
        // The neck sits 2 units along the spine. For stand() this puts the neck at (0, -2), the
        // shoulder at (0, -1.82) and the head at (0, -2.78).
        pose[3] = ang[1] + cosDeg(ang[S]) * 2.0f;
        // The shoulder sits 0.18 back down the spine from the neck, and both arms share this
        // single point.
        float sx = pose[2] - sinDeg(ang[S]) * 0.18f, sy = pose[3] - cosDeg(ang[S]) * 0.18f;
        pose[4] = sx;
        pose[5] = sy;
        pose[6] = pose[2] + sinDeg(ang[NK]) * 0.78f;
        pose[7] = pose[3] + cosDeg(ang[NK]) * 0.78f;
        final int[] upperArm = {UAN, UAF}, forearm = {FAN, FAF},
                thigh = {THN, THF}, shin = {SHN, SHF}, foot = {FTN, FTF};
        for (int s = 0; s < 2; s++) {
            int o = 8 + s * 12;        // elbow, hand, knee, ankle, toe for this side
            // Bone lengths are: upper arm 1.10, forearm 1.0, thigh 1.62, shin 1.55 and foot 0.66.
            // For stand() the knee is at (0, 1.62), the ankle at (0, 3.17) and the toe at (0.66,
            // 3.17).
            pose[o] = sx + sinDeg(ang[upperArm[s]]) * 1.10f;
            pose[o + 1] = sy + cosDeg(ang[upperArm[s]]) * 1.10f;
            pose[o + 2] = pose[o] + sinDeg(ang[forearm[s]]) * 1.0f;
            pose[o + 3] = pose[o + 1] + cosDeg(ang[forearm[s]]) * 1.0f;
            pose[o + 4] = ang[0] + sinDeg(ang[thigh[s]]) * 1.62f;
            pose[o + 5] = ang[1] + cosDeg(ang[thigh[s]]) * 1.62f;
            pose[o + 6] = pose[o + 4] + sinDeg(ang[shin[s]]) * 1.55f;
            pose[o + 7] = pose[o + 5] + cosDeg(ang[shin[s]]) * 1.55f;
            pose[o + 8] = pose[o + 6] + sinDeg(ang[foot[s]]) * 0.66f;
            pose[o + 9] = pose[o + 7] + cosDeg(ang[foot[s]]) * 0.66f;
        }
    }

    /**
     * Distance from the hip down to the lowest point of the feet.
     */
    float bottom(float[] ang) {
        // Refills the shared pose array as a side effect.
        forwardKinematics(ang);
        float lo = -99;
        for (int s = 0; s < 2; s++) {
            int o = 8 + s * 12;        // ankle and toe, padded by their stroke widths
            // The ankle is padded by 0.16 and the toe by 0.08. For stand() both sit at 3.17, so lo
            // = max(3.33, 3.25) = 3.33.
            lo = Math.max(lo, Math.max(pose[o + 7] + 0.16f, pose[o + 9] + 0.08f));
        }
        // Every pose y includes ang[1], so subtracting it makes the result independent of the
        // current hip height (3.33 for stand()).
        return lo - ang[1];
    }

    /**
     * Sets the hip height so the lowest foot point rests on groundY.
     */
    void grounded(float[] ang, float groundY) {
        // Only ang[1] changes. For example, stand() on ground 8.46 gets a hip height of 8.46 -
        // 3.33 = 5.13, whatever ang[1] held before.
        ang[1] = groundY - bottom(ang);
    }

    /**
     * One side's leg and arm, using the pose rows at offset {@code o}.
     */
    void limb(Canvas canvas, int o, float[] ang, int upperArm, int forearm, int thigh, int shin, int foot, int c) {
        paint.setColor(c);
        // Reads pose as body's forwardKinematics left it. The leg starts at the hip (pose 0-1),
        // not at the shoulder.
        float hipX = pose[0], hipY = pose[1];
        float kx = pose[o + 4], ky = pose[o + 5];
        float ax = pose[o + 6], ay = pose[o + 7];
        float ex = pose[o + 8], ey = pose[o + 9];
        taper(canvas, hipX, hipY, 0.31f, kx, ky, 0.21f);       // hip → knee
        // The calf bulge peaks 30% of the way from knee to ankle, so the shin is drawn in two
        // tapers that meet there at radius 0.225.
        float elx = kx + (ax - kx) * 0.3f, ely = ky + (ay - ky) * 0.3f;
        taper(canvas, kx, ky, 0.20f, elx, ely, 0.225f);    // calf
        taper(canvas, elx, ely, 0.225f, ax, ay, 0.11f);    // shin
        // The foot capsule starts 0.13 behind the ankle, against the foot's angle, so a heel shows
        // behind the ankle.
        taper(canvas, ax - sinDeg(ang[foot]) * 0.13f, ay - cosDeg(ang[foot]) * 0.13f, 0.13f, ex, ey, 0.075f); // foot
        // Reuses the same locals for the arm. Both sides start at the one shoulder point, pose
        // 4-5.
        kx = pose[4];
        ky = pose[5];
        ax = pose[o];
        ay = pose[o + 1];
        float fx = pose[o + 2], fy = pose[o + 3];
        taper(canvas, kx, ky, 0.19f, ax, ay, 0.14f);       // shoulder → elbow
        taper(canvas, ax, ay, 0.14f, fx, fy, 0.095f);      // forearm
        // A short 0.26-unit hand stub continues along the forearm's angle beyond the wrist.
        taper(canvas, fx, fy, 0.10f, fx + sinDeg(ang[forearm]) * 0.26f, fy + cosDeg(ang[forearm]) * 0.26f, 0.075f); // hand
    }

    /**
     * The whole character at the given joint angles: far limbs, optional backpack, torso, neck,
     * head, near limbs.
     */
    void body(Canvas canvas, float[] ang, int warm, int cool, boolean withStrap) {
        forwardKinematics(ang);
        // The far limbs go first in the cool colour so the torso covers them. The near limbs go
        // last in the warm colour, over the torso.
        limb(canvas, 20, ang, UAF, FAF, THF, SHF, FTF, cool);
        paint.setColor(warm);
        float hipX = pose[0], hipY = pose[1];
        float neckX = pose[2], neckY = pose[3];
        // The torso is built from points 0.85 and 1.55 along the spine, then up to the neck at
        // 2.0.
        float midX = hipX + sinDeg(ang[S]) * 0.85f, midY = hipY + cosDeg(ang[S]) * 0.85f;
        float torsoTopX = hipX + sinDeg(ang[S]) * 1.55f, torsoTopY = hipY + cosDeg(ang[S]) * 1.55f;
        if (withStrap) {                              // backpack behind the torso
            canvas.save();
            // The pack centre lies 1.2 up the spine and 0.55 along the direction 90° past it. For
            // a standing spine of 180° that direction is 270°, so the pack sits 0.55 toward -x,
            // behind a figure facing +x.
            float packDir = 90 + ang[S];
            float bx = hipX + sinDeg(ang[S]) * 1.2f + sinDeg(packDir) * 0.55f, by = hipY + cosDeg(ang[S]) * 1.2f + cosDeg(packDir) * 0.55f;
            // Rotating about the pack centre by 180 minus the spine angle lines the upright
            // rounded rect up with the spine; at a spine of exactly 180° no rotation happens.
            canvas.rotate(180 - ang[S], toScreenX(bx), toScreenY(by));
            paint.setColor(0xFF1B1822);
            canvas.drawRoundRect(toScreenX(bx) - unit * .34f, toScreenY(by) - unit * .8f, toScreenX(bx) + unit * .34f, toScreenY(by) + unit * .8f, unit * .22f, unit * .22f, paint);
            paint.setColor(withAlpha(GOLD, .8f));
            canvas.drawRect(toScreenX(bx) - unit * .34f, toScreenY(by) - unit * .1f, toScreenX(bx) + unit * .34f, toScreenY(by) - unit * .04f, paint); // band
            // restore drops the rotation before the torso. The next line puts back the warm colour
            // that the pack colours replaced.
            canvas.restore();
            paint.setColor(warm);
        }
        // The radii run 0.47 at the hip, 0.42 at the waist, 0.56 at the chest and 0.44 at the
        // neck.
        taper(canvas, hipX, hipY, 0.470f, midX, midY, 0.420f);
        taper(canvas, midX, midY, 0.420f, torsoTopX, torsoTopY, 0.560f);
        taper(canvas, torsoTopX, torsoTopY, 0.560f, neckX, neckY, 0.440f);
        taper(canvas, neckX, neckY, 0.170f,
                neckX + sinDeg(ang[NK]) * 0.40f, neckY + cosDeg(ang[NK]) * 0.40f, 0.150f);   // neck
        float hx = pose[6], hy = pose[7];
        canvas.save();
        // The oval's long axis follows the neck angle. The small circle is offset in that rotated
        // frame, so it turns with the head.
        canvas.rotate(180 - ang[NK], toScreenX(hx), toScreenY(hy));
        canvas.drawOval(toScreenX(hx) - unit * .34f, toScreenY(hy) - unit * .43f, toScreenX(hx) + unit * .34f, toScreenY(hy) + unit * .43f, paint);
        canvas.drawCircle(toScreenX(hx) + unit * .28f, toScreenY(hy) + unit * .14f, unit * .15f, paint);
        canvas.restore();
        limb(canvas, 8, ang, UAN, FAN, THN, SHN, FTN, warm);
    }

    // The figure is drawn three times: a sheared ground shadow, a slightly offset gold rim layer,
    // and the dark silhouette on top.
    void figure(Canvas canvas, float[] ang, float a, boolean model, float lag, float groundY, float growth, int shadow) {
        // Skips every layer when the figure is practically invisible, which also avoids allocating
        // an offscreen layer.
        if (a <= .01f) return;
        // Everything fades through one layer so the parts keep their relation at any opacity.
        int layer = canvas.saveLayerAlpha(0, 0, viewWidth, viewHeight, (int) (clamp(a, 0, 1) * 255));
        // Ground shadow: the body skewed about the ground line and squashed vertically.
        if (groundY > 0) {
            canvas.save();
            Matrix shear = new Matrix();
            float gy = toScreenY(groundY);
            // This maps x to x + growth·(y - gy) and y to gy + 0.16·(y - gy), so points on the
            // ground line stay put. A point 100 px above the ground lands 16 px above it, shifted
            // 100·growth px: toward -x when growth is positive and toward +x when it is negative.
            shear.setValues(new float[]{1, growth, -growth * gy, 0, .16f, gy * .84f, 0, 0, 1});
            canvas.concat(shear);
            paint.setAlpha(255);
            body(canvas, ang, shadow, shadow, model);
            canvas.restore();
        }
        canvas.save();
        // The gold copy shifts by lag × 0.05 units sideways and 0.015 units up. A lag of +1 shows
        // the rim on the +x edge and -1 on the -x edge.
        canvas.translate(lag * .05f * unit, -unit * .015f);    // offset rim-light layer
        body(canvas, ang, withAlpha(GOLDS, .85f), withAlpha(GOLD, .5f), model);
        canvas.restore();
        // The dark silhouette covers the gold copy except along the offset edge.
        body(canvas, ang, SIL, SILF, model);
        // Composites the whole layer at alpha a and also pops any inner saves still open.
        canvas.restoreToCount(layer);
    }

    /**
     * Two-link IK: sets the upper arm and forearm angles of one arm (the near arm when
     * {@code near}) so the hand reaches (fx, fy).
     */
    void solveArmIk(float[] ang, boolean near, float fx, float fy) {
        // Only the shoulder point is needed. It depends on hip and spine alone, so forward
        // kinematics runs on a copy. Afterwards pose still holds the old arm, so callers must
        // rerun forwardKinematics before reading the hand.
        float[] probe = ang.clone();
        forwardKinematics(probe);
        float sx = pose[4], sy = pose[5];
        // A target closer than 0.35 or farther than 2.18 is treated as lying at that distance
        // along the same direction; past the 2.10 reach the clamp on the acos ratio below holds it.
        float d = clamp((float) Math.hypot(fx - sx, fy - sy), 0.35f, 2.18f);
        // Law of cosines for the 1.10 upper arm and 1.0 forearm. For example, d = 1.1 gives
        // 1.42 / 2.42 ≈ 0.59, an acos of about 54°, so the upper arm swings that far off the direct
        // shoulder-to-target line.
        float cosine = (d * d + 1.21f - 1.0f) / (2 * d * 1.10f);
        // atan2 takes dx first and dy second to match the sin-for-x, cos-for-y angle convention.
        float base = (float) Math.toDegrees(Math.atan2(fx - sx, fy - sy));
        float upper = base - (float) Math.toDegrees(Math.acos(clamp(cosine, -1f, 1f)));
        // The forearm is aimed from the new elbow straight at the target, so the hand always lies
        // on that line.
        float fore = (float) Math.toDegrees(Math.atan2(fx - (sx + sinDeg(upper) * 1.10f), fy - (sy + cosDeg(upper) * 1.10f)));
        // near selects the near-side angles 4 and 5; otherwise the far-side angles 6 and 7 are
        // written.
        int ui = near ? UAN : UAF, fi = near ? FAN : FAF;
        ang[ui] = upper;
        ang[fi] = fore;
    }

    /**
     * Radial glow around (cx, cy) in screen pixels, fading out to radius r.
     */
    void glow(Canvas canvas, float cx, float cy, float r, int color, float a) {
        paint.setStyle(Paint.Style.FILL);
        // Full alpha a at the centre, 35% of it at 0.45 r, and transparent at r. CLAMP keeps the
        // rim colour outside r, but only the circle is filled.
        paint.setShader(new RadialGradient(cx, cy, r,
                new int[]{withAlpha(color, a), withAlpha(color, a * .35f), withAlpha(color, 0)},
                new float[]{0, .45f, 1}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, paint);
        // Clears the shader so later fills on the shared paint use plain colours again.
        paint.setShader(null);
    }

    void rect(Canvas canvas, float x0, float y0, float x1, float y1, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(x0, y0, x1, y1, paint);
    }

    void vgrad(Canvas canvas, float y0, float y1, int c0, int c1, float x0, float x1) {
        paint.setStyle(Paint.Style.FILL);
        // All arguments are screen pixels, unlike the world-unit helpers. The gradient runs
        // vertically from y0 to y1 and the rect spans x0..x1.
        paint.setShader(new LinearGradient(0, y0, 0, y1, c0, c1, Shader.TileMode.CLAMP));
        canvas.drawRect(x0, y0, x1, y1, paint);
        paint.setShader(null);
    }

    void shaft(Canvas canvas, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, int color, float a) {
        Path p = new Path();
        p.moveTo(toScreenX(x0), toScreenY(y0));
        p.lineTo(toScreenX(x1), toScreenY(y1));
        p.lineTo(toScreenX(x2), toScreenY(y2));
        p.lineTo(toScreenX(x3), toScreenY(y3));
        p.close();
        paint.setStyle(Paint.Style.FILL);
        // Corners are in world units. The gradient runs from corner 0 (alpha a) to corner 2
        // (transparent), so a beam fades toward its far end, for example from the window edge down
        // to the floor.
        paint.setShader(new LinearGradient(toScreenX(x0), toScreenY(y0), toScreenX(x2), toScreenY(y2),
                withAlpha(color, a), withAlpha(color, 0), Shader.TileMode.CLAMP));
        canvas.drawPath(p, paint);
        paint.setShader(null);
    }

    /**
     * Drifting, twinkling motes wrapping inside the box (x0, y0)-(x1, y1). Deterministic in the
     * clock; {@code gain} scales their alpha.
     */
    void motes(Canvas canvas, float t, int n, int color, float gain,
                      float vx, float vy, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            // Fractional parts of different multiples of i spread the seeds across 0..1. For i = 0
            // they are 0.13, 0.31 and 0.70.
            float h1 = frac(i * 0.6180339f + 0.13f);           // x seed
            float h2 = frac(i * 0.7548777f + 0.31f);           // y seed
            float h3 = frac(i * 0.5698403f + 0.70f);           // size / phase
            // Drift is divided by the box size so wrapping happens in 0..1 space. Each mote moves
            // at 0.5 to 1.5 times the given speed, depending on h3.
            float fx = frac(h1 + t * vx * (h3 + 0.5f) / (x1 - x0));
            float fy = frac(h2 + t * vy * (h3 + 0.5f) / (y1 - y0));
            float x = x0 + fx * (x1 - x0);
            float y = y0 + fy * (y1 - y0);
            // Twinkle runs between 0 and 1 at a rate of 0.8 to 2.4 rad/s. The i × 1.7 term keeps
            // neighbouring motes out of step.
            float tw = .5f + .5f * (float) Math.sin(t * (.8f + 1.6f * h3) + i * 1.7f);
            paint.setColor(withAlpha(color, tw * gain * (0.35f + 0.65f * h3)));
            // The radius ranges from 0.025 to 0.075 units, and larger motes are also brighter
            // through the 0.35 + 0.65·h3 alpha factor.
            canvas.drawCircle(toScreenX(x), toScreenY(y), unit * (0.025f + 0.05f * h3), paint);
        }
    }

    static float frac(float v) {
        // Also correct for negative input: frac(-0.25) = 0.75, so upward drift wraps from the top
        // edge to the bottom.
        return v - (float) Math.floor(v);
    }

    void vignette(Canvas canvas, float a) {
        paint.setStyle(Paint.Style.FILL);
        // Clear out to 55% of the radius, then darkening to black at alpha a at a radius of 0.62
        // of the view's diagonal, so the corners get the strongest shade.
        paint.setShader(new RadialGradient(viewWidth / 2, viewHeight * .5f, (float) Math.hypot(viewWidth, viewHeight) * .62f,
                new int[]{0, 0, withAlpha(0xFF000000, a)}, new float[]{0, .55f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setShader(null);
    }

    void fade(Canvas canvas, float a) {
        // Skips the full-screen fill when the overlay would be invisible.
        if (a > 0.002f) rect(canvas, 0, 0, viewWidth, viewHeight, withAlpha(0xFF000000, a));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The largest world of 9.4 by 10 units that fits the view. For 1080 × 1920 px, 1920/10 =
        // 192 and 1080/9.4 ≈ 114.9, so unit ≈ 114.9 px.
        unit = Math.min(viewHeight / 10f, viewWidth / 9.4f);
        originX = viewWidth / 2f;
        // Centres the 10-unit stage vertically; in that example originY ≈ (1920 - 1149)/2 ≈ 385.5
        // px.
        originY = (viewHeight - 10f * unit) / 2f;

        float t = currentTime();
        canvas.save();
        {   // slow push-in that restarts every 14 seconds
            // The scale grows from 1 to 1.035 over each 14 s, then snaps back. The pivot is 60%
            // down the view.
            float pulse = 1 + 0.035f * Math.min(1, (t % 14) / 14);
            canvas.scale(pulse, pulse, viewWidth / 2f, viewHeight * .6f);
        }
        // Each scene gets its own loop length. Sleep receives the raw time, so it never restarts.
        switch (scene) {
            case WAKE -> wake(canvas, t % 11.5f);
            case WATER -> water(canvas, t % 8.5f);
            case WALK -> walk(canvas, t % 15f, false);
            case HOME -> walk(canvas, t % 15f, true);
            default -> sleep(canvas, t);
        }
        // restore comes before the vignette so the vignette is never scaled by the push-in.
        canvas.restore();
        vignette(canvas, .7f);
        // Schedules the next frame only during live playback; a held fixedT draws once.
        if (fixedT < 0) postInvalidateOnAnimation();
    }

    void drawBed(Canvas canvas, float lux) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1A140F);
        // Floor level is y = 8.5 and the mattress top is 7.17, the same height blanket curves up
        // from.
        canvas.drawRoundRect(toScreenX(-4.75f), toScreenY(5.5f), toScreenX(-4.35f), toScreenY(8.5f), unit * .08f, unit * .08f, paint);   // headboard
        canvas.drawRect(toScreenX(-4.4f), toScreenY(7.37f), toScreenX(2.95f), toScreenY(7.67f), paint);   // rail
        canvas.drawRect(toScreenX(-4.4f), toScreenY(7.57f), toScreenX(-4.15f), toScreenY(8.5f), paint);   // leg
        canvas.drawRect(toScreenX(2.7f), toScreenY(7.57f), toScreenX(2.95f), toScreenY(8.5f), paint);   // leg
        paint.setColor(0xFF3A3028);
        canvas.drawRoundRect(toScreenX(-4.4f), toScreenY(7.17f), toScreenX(2.85f), toScreenY(7.17f + .3f), unit * .14f, unit * .14f, paint);   // mattress
        paint.setColor(withAlpha(GOLD, .5f));
        canvas.drawRect(toScreenX(-4.35f), toScreenY(7.44f), toScreenX(2.8f), toScreenY(7.48f), paint);   // hem
        paint.setColor(0xFF4B4038);
        canvas.drawRoundRect(toScreenX(-4.25f), toScreenY(6.75f), toScreenX(-2.95f), toScreenY(7.19f), unit * .22f, unit * .22f, paint);   // pillow
    }

    void blanket(Canvas canvas, float x1, float x0, float rise, int blend) {
        // a hump over the mattress from x1 to x0, with a gold outline
        Path p = new Path();
        // Two cubics rise from the left edge x1 on the mattress top to a peak of about 0.95·rise
        // near the middle, then fall to x0. close returns along the mattress top.
        p.moveTo(toScreenX(x1), toScreenY(7.17f));
        p.cubicTo(toScreenX(x1), toScreenY(7.17f - 1.1f * rise), toScreenX(x1 + (x0 - x1) * .3f),
                toScreenY(7.17f - 1.0f * rise), toScreenX(x1 + (x0 - x1) * .5f),
                toScreenY(7.17f - .95f * rise));
        p.cubicTo(toScreenX(x1 + (x0 - x1) * .8f), toScreenY(7.17f - .9f * rise),
                toScreenX(x0), toScreenY(7.17f - .5f * rise), toScreenX(x0), toScreenY(7.17f));
        p.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend);
        canvas.drawPath(p, paint);
        paint.setColor(withAlpha(GOLD, .35f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit * .04f);
        canvas.drawPath(p, paint);
        // Puts the shared paint back to fill after the outline stroke.
        paint.setStyle(Paint.Style.FILL);
    }

    void window(Canvas canvas, float x0, float top, float x1, float bottom, int skyT, int skyB, float horizon, int sun, float sunGlow, boolean motes) {
        canvas.save();
        // The sky, sun glow and hills are clipped to the pane. The frame is drawn after restore,
        // so its stroke can straddle the pane edge.
        canvas.clipRect(toScreenX(x0), toScreenY(top), toScreenX(x1), toScreenY(bottom));
        vgrad(canvas, toScreenY(top), toScreenY(bottom), skyT, skyB, toScreenX(x0), toScreenX(x1));
        if (motes) {   // stars
            paint.setStyle(Paint.Style.FILL);
            // Star positions depend only on i and the pane, so the stars never move or twinkle.
            for (int i = 0; i < 16; i++) {
                float mx = x0 + (x1 - x0) * frac(i * 0.618f + 0.2f);
                float my = top + frac(i * 0.755f + 0.1f) * (bottom - top) * 0.8f;
                // Alpha cycles through 0.5, 0.65 and 0.8 as i % 3 goes 0, 1, 2.
                paint.setColor(withAlpha(0xFFFFF3D0, 0.5f + 0.3f * (i % 3) / 2));
                canvas.drawCircle(toScreenX(mx), toScreenY(my), unit * .03f, paint);
            }
        }
        float cx = (x0 + x1) / 2;
        glow(canvas, toScreenX(cx), toScreenY(horizon), unit * 2.6f, sun, .8f * sunGlow);
        paint.setStyle(Paint.Style.FILL);
        // The sun disc is blended halfway toward white and forced opaque, so it reads brighter
        // than its glow.
        paint.setColor(withAlpha(mix(sun, 0xFFFFFFFF, 0.5f), 1));
        canvas.drawCircle(toScreenX(cx), toScreenY(horizon), unit * .62f, paint);
        paint.setColor(withAlpha(0xFF0A0809, .9f));   // hills on the horizon
        Path hill = new Path();
        hill.moveTo(toScreenX(x0), toScreenY(bottom));
        hill.lineTo(toScreenX(x0), toScreenY(bottom - 0.9f));
        hill.cubicTo(toScreenX(x0 + .8f), toScreenY(bottom - 1.5f),
                toScreenX(x0 + 1.4f), toScreenY(bottom - 0.6f),
                toScreenX(x1), toScreenY(bottom - 1.1f));
        hill.lineTo(toScreenX(x1), toScreenY(bottom));
        hill.close();
        canvas.drawPath(hill, paint);
        canvas.restore();
        paint.setColor(0xFF0E0B0C);   // frame and mullions
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit * .16f);
        canvas.drawRect(toScreenX(x0), toScreenY(top), toScreenX(x1), toScreenY(bottom), paint);
        paint.setStrokeWidth(unit * .09f);
        canvas.drawLine(toScreenX(cx), toScreenY(top), toScreenX(cx), toScreenY(bottom), paint);
        float my = (top + bottom) / 2;
        canvas.drawLine(toScreenX(x0), toScreenY(my), toScreenX(x1), toScreenY(my), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    void room(Canvas canvas, int skyTop, int skyBot, int floor) {
        // Wall gradient from the top of the view to the floor line at world y 8.5; the floor fills
        // the rest below it.
        vgrad(canvas, 0, toScreenY(8.5f), skyTop, skyBot, 0, viewWidth);   // wall
        rect(canvas, 0, toScreenY(8.5f), viewWidth, viewHeight, floor);
        rect(canvas, 0, toScreenY(8.5f), viewWidth, toScreenY(8.5f) + unit * .07f, withAlpha(GOLD, .35f)); // skirting rim-light
        // darken the floor towards the bottom
        vgrad(canvas, toScreenY(8.5f), viewHeight, withAlpha(0xFF000000, 0f), withAlpha(0xFF000000, .5f), 0, viewWidth);
        // Overpaints the strip above world y = 0 with the top wall colour. It only appears when
        // the view is taller than the fitted stage.
        rect(canvas, 0, 0, viewWidth, toScreenY(0), skyTop);   // fill above the stage
    }

    /** WAKE: dawn in the bedroom; the figure gets out of bed, stands up and stretches. */
    void wake(Canvas canvas, float t) {
        // Dawn eases from 0 to 1 between 0.3 s and 9.5 s and drives every colour blend in this
        // scene.
        float dawn = segment(t, 0.3f, 9.5f);
        room(canvas, mix(0xFF14111C, 0xFF4B3329, dawn), mix(0xFF1D1722, 0xFF9A6540, dawn), mix(0xFF0F0C0D, 0xFF221812, dawn));
        glow(canvas, toScreenX(3.1f), toScreenY(3.0f), unit * 5.5f, mix(0xFF6A7BB0, 0xFFFFC46B, dawn), .35f * dawn + .15f);
        // The sun's height in the pane eases from y 6.0 up to 3.6 between 0.3 s and 10 s.
        window(canvas, 1.9f, .9f, 4.3f, 5.2f, mix(0xFF1B2A55, 0xFFF2B063, dawn), mix(0xFF3A3F66, 0xFFFFE3A8, dawn),
                6.0f - segment(t, 0.3f, 10.0f) * 2.4f, mix(0xFF9FB4FF, 0xFFFFC857, dawn), .6f * dawn + .4f, false);   // the sun rises
        // The light beam runs from the window's left edge at x 1.9 down to the floor at x -4.8.
        shaft(canvas, 1.9f, 1f, 1.9f, 5.1f, -4.8f, 8.6f, -4.8f, 5.6f, GOLDS, .2f * dawn + .04f);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(toScreenX(-3.0f), 0, toScreenX(2.2f), 0, withAlpha(0xFFFFC46B, 0), withAlpha(0xFFFFC46B, .18f * dawn), Shader.TileMode.CLAMP));
        // Warm light pool on the floor, transparent at x -3.0 and strongest at x 2.2.
        canvas.drawOval(toScreenX(-3.4f), toScreenY(8.55f), toScreenX(2.2f), toScreenY(9.5f), paint);
        paint.setShader(null);
        drawBed(canvas, 1.0f);
        // key poses from lying in bed to standing up and stretching
        float[][] keys = new float[8][];
        // Lying: a spine of 270° points toward -x, so with the hip at x -0.5 the neck lands at x
        // -2.5 and the head near x -3.3, over the pillow.
        float[] lying = {-.5f, 6.75f, 270, 255, 88, 84, 96, 92, 112, 72, 94, 92, 150, 172};
        float[] standing = stand();
        standing[0] = 3.5f;
        float[] stretch = stand();
        stretch[0] = 3.5f;
        stretch[S] = 186;
        stretch[NK] = 196;
        stretch[UAN] = 168;
        stretch[FAN] = 174;
        stretch[UAF] = 196;
        stretch[FAF] = 186;
        stretch[FTN] = 60;
        stretch[FTF] = 60;
        float[] settle = stand();
        settle[0] = 3.5f;
        settle[NK] = 182;
        keys[0] = lying;
        keys[1] = new float[]{-.5f, 6.75f, 190, 186, 100, 92, 108, 98, 112, 72, 94, 92, 150, 172};
        keys[2] = new float[]{.6f, 6.75f, 182, 166, 70, 55, 80, 60, 125, 28, 118, 35, 120, 120};
        keys[3] = new float[]{1.7f, 6.75f, 170, 152, 28, 18, 40, 25, 90, 5, 90, 0, 90, 90};
        keys[4] = new float[]{2.8f, 0, 148, 138, 48, 40, 60, 50, 55, 52, 55, 52, 90, 90};
        keys[5] = standing;
        keys[6] = stretch;
        keys[7] = settle;
        // keys[k] is reached at keyTimes[k]. Before 1.2 s the lying pose is shown, and after 10.6
        // s the settle pose holds.
        float[] keyTimes = {1.2f, 3.2f, 4.2f, 5.2f, 6.4f, 7.3f, 9.0f, 10.6f};
        float[] a;
        if (t < keyTimes[0]) {
            a = lying.clone();
            // A ±0.8° spine wobble while still lying.
            a[S] += (float) Math.sin(t * 2.0) * .8f;   // stirring in bed
        } else {
            int k = 0;
            while (k < 6 && !(t < keyTimes[k + 1])) k++;
            a = lerp(keys[k], keys[k + 1], segment(t, keyTimes[k], keyTimes[k + 1]));
        }
        a[1] += (float) Math.sin(t * 2.2f) * .02f;   // breathing
        // From 5.2 s the key hip heights (such as 0 in keys[4]) are ignored. Only the height that
        // grounded computes on a copy is taken, so the feet sit on y 8.46.
        if (t >= 5.2f) {   // once up, the feet stay on the floor
            float[] planted = a.clone();
            grounded(planted, 8.46f);
            a[1] = planted[1];
        }
        // The blanket's left edge slides from x -1 to x 2 while the peak drops from 0.95 to 0.85.
        float cover = segment(t, 2.0f, 3.3f) * 3 - 1;   // the blanket slides toward the foot end
        float rise = .95f - segment(t, 2.0f, 3.3f) * .1f;
        float reveal = segment(t, 3.3f, 4.1f);
        // Until the reveal ends, the blanket is drawn over the figure, fading as reveal grows;
        // afterwards it is drawn beneath the figure.
        if (reveal < 1 && t < 4.2f) {
            figure(canvas, a, 1f, false, 1f, 8.5f, .85f, withAlpha(0xFF000000, .45f));
            blanket(canvas, cover, 2.75f, rise, withAlpha(0xFF2B2320, 1 - reveal));
        } else {
            blanket(canvas, cover, 2.75f, rise, 0xFF2B2320);
            figure(canvas, a, 1f, false, 1f, 8.5f, .85f, withAlpha(0xFF000000, .45f));
        }
        if (reveal > 0 && reveal < 1) {
            blanket(canvas, cover, 2.75f, rise, withAlpha(0xFF2B2320, reveal));
        }
        motes(canvas, t, 36, 0xFFFFE2A8, (dawn + .3f) * .55f, .08f, -.15f, -4.7f, .5f, 4.7f, 8.3f);
        // Fades in over the first 0.9 s and out over the last 0.5 s of the 11.5 s loop, hiding the
        // jump back to the start.
        fade(canvas, 1 - segment(t, 0, .9f));
        fade(canvas, segment(t, 11.0f, 11.5f));
    }

    void water(Canvas canvas, float t) {
        // The wall warms over nearly the whole 8.5 s loop.
        float warmth = segment(t, 0, 8.0f);
        room(canvas, mix(0xFF2A2030, 0xFF5A3C2E, warmth), mix(0xFF4A3028, 0xFFB07A48, warmth), 0xFF1A130F);
        glow(canvas, toScreenX(-3.2f), toScreenY(2.6f), unit * 5.8f, 0xFFFFC46B, .35f);   // sunlight pool
        window(canvas, -4.5f, .9f, -2f, 4.6f, 0xFFE4A96A, 0xFFFFE6B0, 3.6f, 0xFFFFC857, .9f, false);
        shaft(canvas, -2f, 1f, -2f, 4.5f, 3.5f, 8.6f, 3.5f, 5.6f, GOLDS, .22f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF120E0C);   // counter
        canvas.drawRect(toScreenX(-.55f), toScreenY(4.45f), toScreenX(5.0f), toScreenY(8.5f), paint);
        paint.setColor(0xFF2A211B);   // edge
        canvas.drawRect(toScreenX(-.6f), toScreenY(4.4f), toScreenX(5.0f), toScreenY(4.55f), paint);
        paint.setColor(withAlpha(GOLD, .55f));
        canvas.drawRect(toScreenX(-.6f), toScreenY(4.4f), toScreenX(5.0f), toScreenY(4.43f), paint);   // rim light on the lip
        paint.setColor(0xFF0B0909);   // tap
        canvas.drawRoundRect(toScreenX(2.6f), toScreenY(3f), toScreenX(3.3f), toScreenY(4.4f), unit * .25f, unit * .25f, paint);
        canvas.drawRect(toScreenX(3.2f), toScreenY(3.4f), toScreenX(3.55f), toScreenY(3.55f), paint);
        float[] a = stand();
        a[0] = -1.9f;
        a[S] = 177;
        a[NK] = 176;
        // drink rises between 4.2 s and 4.9 s and falls between 5.6 s and 6.3 s, tipping the head
        // back by up to 16°.
        float drink = segment(t, 4.2f, 4.9f) * (1 - segment(t, 5.6f, 6.3f));
        a[NK] += 16 * drink;   // head tips back while drinking
        a[S] += drink * 1.5f;
        // The far arm sways between -14° and +2°; the near arm is set by IK below.
        a[UAF] = (float) Math.sin(t * .9f) * 8 - 6;
        a[FAF] = 6;
        a[1] = 0;
        // Hip height on the floor first, then a ±0.012 breathing bob on top.
        grounded(a, 8.46f);
        a[1] += (float) Math.sin(t * 2.2f) * .012f;
        forwardKinematics(a);
        // The shoulder serves as the anchor for the rest and drink points, so those follow the
        // posture.
        float shoulderX = pose[4], shoulderY = pose[5];
        // hand path: rest, reach for the glass, bring it up to drink, set it down, rest
        float[][] path = {
                {0.0f, shoulderX + .1f, shoulderY + 2.05f}, {1.0f, shoulderX + .1f, shoulderY + 2.05f},
                {2.3f, .35f - .12f, 4.02f}, {2.9f, .35f - .12f, 4.02f},      // pick up the glass
                {4.0f, shoulderX + .7f, shoulderY - .62f}, {6.2f, shoulderX + .7f, shoulderY - .62f},      // drink
                {7.2f, .35f - .12f, 4.02f}, {7.6f, .35f - .12f, 4.02f},      // set it down
                {8.4f, shoulderX + .1f, shoulderY + 2.05f}};
        float[] hand = track(t, path);
        float tilt = segment(t, 4.0f, 4.9f) * 38 * (1 - segment(t, 5.6f, 6.2f)); // glass tilt while drinking
        float level = 1 - segment(t, 4.4f, 5.8f) * .62f;                         // water level
        // Writes angles 4 and 5 so the near hand reaches the tracked point.
        solveArmIk(a, true, hand[0], hand[1]);
        // the glass follows the hand while carried, otherwise it rests on the counter
        float carry = segment(t, 2.3f, 2.9f) * (1 - segment(t, 7.2f, 7.6f));
        forwardKinematics(a);
        float handX = pose[10], handY = pose[11];
        // Interpolates in screen pixels between the glass's counter spot at (0.35, 4.37) and a
        // point just below the near hand (pose 10-11).
        float gx = toScreenX(.35f) + (toScreenX(handX + .12f) - toScreenX(.35f)) * carry;
        float gy = toScreenY(4.37f) + (toScreenY(handY + .18f) - toScreenY(4.37f)) * carry;
        // The window is on the left, so a lag of -1 puts the rim light on the -x edge and a growth
        // of -0.9 throws the shadow toward +x.
        figure(canvas, a, 1f, false, -1f, 8.5f, -.9f, withAlpha(0xFF000000, .5f));
        // Drawn after the figure, so the glass stays in front of the hand.
        glassDraw(canvas, gx, gy, tilt, level);
        motes(canvas, t, 34, 0xFFFFE2A8, .5f, .07f, -.1f, -4.7f, .5f, 4.7f, 8.3f); // dust in the light
        fade(canvas, 1 - segment(t, 0, .8f));
        fade(canvas, segment(t, 8.1f, 8.5f));
    }

    float ridge(float v, float f1, float f2, float f3) {
        // The weights 0.5, 0.3 and 0.2 keep the result within -1..1, which hills maps to 0..1.
        return (float) (.5 * Math.sin(f1 * v) + .3 * Math.sin(f2 * v + 1.7) + .2 * Math.sin(f3 * v + .4));
    }

    void hills(Canvas canvas, float travel, float base, float height, float f1, float f2, float f3, int color) {
        Path p = new Path();
        p.moveTo(0, viewHeight);
        for (float x = 0; x <= viewWidth + 8; x += 8) {
            // Samples every 8 px. v is world x plus travel, so a growing travel slides the ridge
            // toward -x; each layer's travel factor (0.05, 0.12) sets its parallax.
            float v = (x - originX) / unit + travel;
            // Heights run from base (ridge -1) up to base - height (ridge +1).
            float y = base - (ridge(v, f1, f2, f3) * .5f + .5f) * height;
            p.lineTo(x, toScreenY(y));
        }
        p.lineTo(viewWidth, viewHeight);
        p.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(p, paint);
    }

    void trees(Canvas canvas, float travel, float base, float spacing, float size, int color, int seed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The index range covers world x from travel - 6 to travel + 6 plus one spare tree on each
        // side, wider than the ±4.7 stage. That allows for the ±0.25·spacing jitter and crown
        // width.
        int i0 = (int) Math.floor((travel - 6) / spacing) - 1;
        int i1 = (int) Math.ceil((travel + 6) / spacing) + 1;
        for (int i = i0; i <= i1; i++) {
            // Size and jitter come from the tree's index, so each tree keeps its shape while it
            // scrolls.
            float h = frac((i + seed) * 0.6180339f);
            float x = i * spacing + (frac((i + seed) * 0.7548f) - .5f) * spacing * .5f - travel;
            // Scale runs from 0.7 to 1.3 times size.
            float s = size * (0.7f + 0.6f * h);
            canvas.drawRect(toScreenX(x - .07f * s), toScreenY(base - 1.8f * s), toScreenX(x + .07f * s), toScreenY(base), paint);   // trunk
            canvas.drawCircle(toScreenX(x), toScreenY(base - 2.3f * s), .9f * s * unit, paint);                        // crown
            canvas.drawCircle(toScreenX(x - .6f * s), toScreenY(base - 1.9f * s), .6f * s * unit, paint);
            canvas.drawCircle(toScreenX(x + .6f * s), toScreenY(base - 1.95f * s), .62f * s * unit, paint);
        }
    }

    void lamps(Canvas canvas, float travel, float base, float spacing, float glowA) {
        int i0 = (int) Math.floor((travel - 6) / spacing) - 1;
        int i1 = (int) Math.ceil((travel + 6) / spacing) + 1;
        for (int i = i0; i <= i1; i++) {
            // Lamps use the full travel, so they scroll at street speed with no jitter.
            float x = i * spacing - travel;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF0B0A0C);   // post
            canvas.drawRect(toScreenX(x - .05f), toScreenY(base - 4.2f), toScreenX(x + .05f), toScreenY(base), paint);
            canvas.drawRoundRect(toScreenX(x - .3f), toScreenY(base - 4.35f), toScreenX(x + .3f), toScreenY(base - 4.15f), unit * .1f, unit * .1f, paint);
            glow(canvas, toScreenX(x), toScreenY(base - 4.0f), unit * 1.3f, 0xFFFFC46B, glowA);
        }
    }

    void school(Canvas canvas, float cx, float base, boolean night) {
        paint.setStyle(Paint.Style.FILL);
        // The same anchor draws a house when night is set, otherwise a school.
        if (night) {   // house: walls, pitched roof, two lit windows, lit door
            paint.setColor(0xFF0D0B0C);
            canvas.drawRect(toScreenX(cx - 2.2f), toScreenY(base - 2.8f), toScreenX(cx + 2.2f), toScreenY(base), paint);
            Path roof = new Path();
            roof.moveTo(toScreenX(cx - 2.6f), toScreenY(base - 2.8f));
            roof.lineTo(toScreenX(cx), toScreenY(base - 4.4f));
            roof.lineTo(toScreenX(cx + 2.6f), toScreenY(base - 2.8f));
            roof.close();
            canvas.drawPath(roof, paint);
            paint.setColor(withAlpha(GOLDS, .95f));
            canvas.drawRect(toScreenX(cx + .9f), toScreenY(base - 2.1f), toScreenX(cx + 1.6f), toScreenY(base - 1.2f), paint);
            canvas.drawRect(toScreenX(cx - 1.7f), toScreenY(base - 2.1f), toScreenX(cx - 1.0f), toScreenY(base - 1.2f), paint);
            paint.setColor(withAlpha(GOLD, .95f));
            canvas.drawRect(toScreenX(cx - .4f), toScreenY(base - 1.7f), toScreenX(cx + .4f), toScreenY(base), paint);
            glow(canvas, toScreenX(cx), toScreenY(base - 1.0f), 3.2f * unit, 0xFFFFC46B, .35f);
        } else {       // school: lit windows, lit door, flag
            paint.setColor(0xFF0D0B0C);
            canvas.drawRect(toScreenX(cx - 3), toScreenY(base - 3.2f), toScreenX(cx + 3), toScreenY(base), paint);
            canvas.drawRect(toScreenX(cx - .8f), toScreenY(base - 4.1f), toScreenX(cx + .8f), toScreenY(base - 3.2f), paint); // belfry
            canvas.drawRect(toScreenX(cx + 1.9f), toScreenY(base - 5.4f), toScreenX(cx + 1.96f), toScreenY(base - 3.2f), paint); // flagpole
            paint.setColor(withAlpha(GOLDS, .9f));
            // Windows sit at 1.05-unit steps, at i = -2, -1, 1 and 2.
            for (int i = -2; i <= 2; i++) {
                if (i == 0) continue;   // the door takes the middle slot
                canvas.drawRect(toScreenX(cx + 1.05f * i - .3f), toScreenY(base - 2.6f), toScreenX(cx + 1.05f * i + .3f), toScreenY(base - 1.75f), paint);
            }
            paint.setColor(withAlpha(GOLD, .95f));   // door
            canvas.drawRect(toScreenX(cx - .35f), toScreenY(base - 1.6f), toScreenX(cx + .35f), toScreenY(base), paint);
            paint.setColor(withAlpha(GOLD, .9f));   // flag
            canvas.drawRect(toScreenX(cx + 1.96f), toScreenY(base - 5.4f), toScreenX(cx + 2.6f), toScreenY(base - 5.0f), paint);
            glow(canvas, toScreenX(cx), toScreenY(base - 2.0f), unit * 4.0f, 0xFFFFC46B, .28f);
        }
    }

    /** WALK / HOME: the figure walks along a street while the scenery scrolls past, towards the
     *  school by day, or home at dusk where it fades out at the door. */
    void walk(Canvas canvas, float t, boolean night) {
        // the travelled distance eases in and out over 12 seconds; the stride follows its speed
        float clock = t / 12f;
        // Travel eases from 0 to 34 units over 12 s and then holds, because smoothStep clamps.
        float travel = smoothStep(clock) * 34;
        // A forward difference over 0.03 s gives the speed in units per second, divided by 3.2 and
        // clamped. At t = 0 the speed is 0, so g = 0 and the figure stands. Mid-walk the peak of
        // 34 × 1.875 / 12 ≈ 5.3 units/s gives g = 1.
        float g = clamp((smoothStep((t + 0.03f) / 12f) - smoothStep(clock)) * 34 / 0.03f / 3.2f, 0, 1);
        // One full stride cycle per 5.9 units of travel, so the steps stay locked to the scrolling
        // scenery.
        float phase = 2 * (float) Math.PI * travel / 5.9f;      // stride phase in radians

        int skyT = night ? 0xFF2C2350 : 0xFF1E2F5C;
        int skyB = night ? 0xFFC4603A : 0xFFE8A55C;
        int ground = night ? 0xFFFFB066 : 0xFFFFDDA0;
        vgrad(canvas, 0, toScreenY(8.5f), skyT, skyB, 0, viewWidth);
        vgrad(canvas, toScreenY(4.2f), toScreenY(8.5f), withAlpha(skyB, 0), ground, 0, viewWidth);
        // the sun, low on the horizon
        glow(canvas, toScreenX(night ? -1f : 3.6f), toScreenY(5.6f), unit * 7f, ground, .75f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(0xFFFFF0C8, 1));
        canvas.drawCircle(toScreenX(night ? -1f : 3.6f), toScreenY(5.6f), unit * .95f, paint);
        // Far hills scroll at 5% of travel and near hills at 12%, which gives the depth.
        hills(canvas, travel * .05f, 6.3f, 2.0f, .55f, 1.3f, 2.7f, mix(ground, 0xFF1B1520, .55f));
        hills(canvas, travel * .12f, 6.9f, 1.7f, .8f, 1.9f, 3.1f, mix(ground, 0xFF150F18, .78f));
        // haze over the hills
        vgrad(canvas, toScreenY(5.4f), toScreenY(8.5f), withAlpha(ground, 0), withAlpha(ground, .38f), 0, viewWidth);
        trees(canvas, travel * .5f, 8.2f, 3.4f, .8f, mix(ground, 0xFF120E14, .7f), 3);
        // pavement, lamps, road, kerb
        rect(canvas, 0, toScreenY(8.2f), viewWidth, viewHeight, 0xFF0B0A0C);
        lamps(canvas, travel, 8.5f, 14f, .32f);
        vgrad(canvas, toScreenY(8.5f), viewHeight, 0xFF1A1410, 0xFF080607, 0, viewWidth);
        rect(canvas, 0, toScreenY(8.5f), viewWidth, toScreenY(8.5f) + unit * .06f, withAlpha(GOLD, .55f));   // kerb lit
        paint.setColor(withAlpha(GOLD, .18f));
        for (int i = -8; i < 10; i++) {
            // The road dashes repeat every 2.2 units, so only travel % 2.2 is needed. The index range
            // covers -17.6 to 19.8, beyond the stage.
            float dashX = i * 2.2f - travel % 2.2f;
            canvas.drawRect(toScreenX(dashX), toScreenY(8.92f), toScreenX(dashX + .9f), toScreenY(8.97f), paint);
        }
        // The building starts 38.7 units ahead. At the end of travel its centre reaches x 4.7, or
        // 3.5 for the house.
        float schoolX = 38.7f - travel;
        if (night) {
            school(canvas, schoolX - 1.2f, 8.5f, true);
        } else {
            school(canvas, schoolX, 8.5f, false);
        }

        float[] a = stand();
        a[0] = -1.6f;
        // The thighs swing ±24·g in opposite phase. Each shin folds back by up to 52·g, plus a
        // fixed 4°, during its own half of the cycle.
        float lg = 24 * g;
        float sn = (float) Math.sin(phase), cs = (float) Math.cos(phase);
        a[THN] = lg * sn;
        a[THF] = lg * -sn;
        float ar = 52 * g;
        a[SHN] = a[THN] - (Math.max(0, cs) * ar + 4);
        a[SHF] = a[THF] - (ar * Math.max(0, -cs) + 4);
        float rk = 34 * g;
        // Each foot lifts its toe by up to 34·g while its leg swings back.
        a[FTN] = 90 - Math.max(0, -sn) * rk;
        a[FTF] = 90 - rk * Math.max(0, sn);
        float la = -24 * g;
        // The arms swing ±24·g, opposite to the leg on the same side, with the elbows bent by 8°
        // plus up to 22·g.
        a[UAN] = sn * la + 3;
        a[UAF] = la * -sn + 3;
        float rl = 22 * g;
        a[FAN] = a[UAN] + 8 + Math.max(0, -sn) * rl;
        a[FAF] = a[UAF] + 8 + rl * Math.max(0, sn);
        // The spine leans forward from 180° by 3° standing and 8° at full speed.
        a[S] = 180 - (g * 5 + 3);
        a[NK] = a[S] - 3;
        a[1] = 0;
        // Grounding every frame turns the changing leg lengths into the vertical bob of the walk.
        grounded(a, 8.46f);
        // Only the walk home fades the figure, between 12.2 s and 13.6 s.
        float vis = night ? 1 - segment(t, 12.2f, 13.6f) : 1;   // going home: fades out at the door
        forwardKinematics(a);
        // The rim light and shadow direction follow the sun: at x 3.6 by day (lag +1, shadow
        // toward -x) and at x -1 at dusk (lag -1, shadow toward +x).
        figure(canvas, a, vis, true, night ? -1f : 1f, 8.5f, night ? -.8f : .95f, withAlpha(0xFF000000, .5f));
        // Offsetting the mote clock by travel makes the dust drift faster while walking.
        motes(canvas, t + travel * .2f, 40, 0xFFFFE2A8, .45f, 0, -.1f, -4.7f, .5f, 4.7f, 8.3f);      // dust
        fade(canvas, 1 - segment(t, 0, .8f));
    }

    void glassDraw(Canvas canvas, float x, float y, float tiltDeg, float fill) {
        // The glass width and height are in pixels, scaled by unit.
        float hw = .62f * unit, hh = .95f * unit;
        canvas.save();
        // x and y are screen pixels marking the base centre of the glass, and tiltDeg turns the
        // glass about that point.
        canvas.translate(x, y);
        canvas.rotate(tiltDeg);
        Path body = new Path();   // trapezoid, wider at the lip
        body.moveTo(-hw / 2, -hh);
        body.lineTo(hw / 2, -hh);
        body.lineTo(hw * .38f, 0);
        body.lineTo(-hw * .38f, 0);
        body.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(0xFFFFF3D6, .18f));
        canvas.drawPath(body, paint);
        canvas.save();
        canvas.clipPath(body);
        // Undoing the tilt inside the clip keeps the water rect horizontal on screen while the
        // glass outline stays tilted.
        canvas.rotate(-tiltDeg);                  // water stays level
        // The level rises with fill and sinks as the tilt grows. Untilted and full it reaches the
        // lip at -hh; at 38° with fill 0.38 it reaches about -hh × 0.30.
        float lvl = -hh * fill * (float) Math.cos(Math.toRadians(tiltDeg));
        paint.setColor(withAlpha(0xFFFFE2A0, .55f));
        // The rect spans four half-widths so it still covers the tilted clip.
        float left = -hw * 2, right = hw * 2;
        canvas.drawRect(left, lvl, right, hh * 2, paint);
        paint.setColor(withAlpha(0xFFFFFFFF, .8f));
        canvas.drawRect(left, lvl, right, lvl + unit * .03f, paint);   // surface line
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit * .035f);
        paint.setColor(withAlpha(0xFFFFF3D6, .8f));
        canvas.drawPath(body, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }

    /** SLEEP: night in the bedroom; the figure breathes slowly under the blanket. */
    void sleep(Canvas canvas, float t) {
        room(canvas, 0xFF07090F, 0xFF10131C, 0xFF07060A);
        glow(canvas, toScreenX(3.1f), toScreenY(3.0f), unit * 6.0f, 0xFF8FA6E8, .22f);   // moonlight pool
        window(canvas, 1.9f, .9f, 4.3f, 5.2f, 0xFF060A18, 0xFF1B2444, 2.4f, 0xFFFFE9B0, .9f, true);
        shaft(canvas, 1.9f, 1f, 1.9f, 5.1f, -4.8f, 8.6f, -4.8f, 5.8f, 0xFFBFD0FF, .18f);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(toScreenX(-3.0f), 0, toScreenX(2.2f), 0, withAlpha(0xFFBFD0FF, 0), withAlpha(0xFFBFD0FF, .12f), Shader.TileMode.CLAMP));
        canvas.drawOval(toScreenX(-3.4f), toScreenY(8.55f), toScreenX(2.2f), toScreenY(9.5f), paint);
        paint.setShader(null);
        drawBed(canvas, 1.0f);
        // The breathing cycle is 2π / 1.4 ≈ 4.5 s.
        float br = (float) Math.sin(t * 1.4f);
        float[] a = {-.5f, 6.75f, 270, 258, 90, 88, 98, 94, 112, 72, 94, 92, 150, 172};
        a[1] += .02f * br;         // breathing
        a[NK] += .8f * br;
        figure(canvas, a, 1f, false, 1f, 8.5f, .85f, withAlpha(0xFF000000, .5f));
        // Drawn after the figure, so the blanket always covers the body, and its peak rises and
        // falls with each breath.
        blanket(canvas, -1f, 2.75f, .95f + br * .04f, 0xFF211C22);
        motes(canvas, t, 46, 0xFFBFD0FF, .55f, .05f, -.12f, -4.7f, .5f, 4.7f, 8.3f); // dust in the moonlight
        // t is not wrapped, so the fade-in plays only once after the view is created.
        fade(canvas, 1 - segment(t, 0, 1.2f));
    }

}
