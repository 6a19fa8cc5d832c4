/*
 * Rings one alarm at a time as a foreground service. A ring intent posts the notification, opens
 * the ring screen, saves the alarm volume and then forces it to maximum, and starts looping sound,
 * vibration and a repeating tick. Snooze or stop intents, the 30-minute timeout, or a newer alarm
 * end it. The tick and the notification actions call back into this class, and every teardown goes
 * through stopRing, which undoes what onStartCommand set up.
 */
package in.sohan.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Foreground service: starts the ring activity, loops sound and vibration, speaks over it, until stopped/timeout. */
public class AlarmService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Channel id shared by the ring and missed notifications; the older "alarm_ring" channel is
     * deleted at each start.
     */
    static final String CH = "alarm_ring2";

    MediaPlayer mp; TextToSpeech tts; boolean ttsReady, running;
    AudioManager am; int oldVol; PowerManager.WakeLock wl; Vibrator vib;
    /**
     * current holds the id of the alarm now ringing and 0 when idle; static and volatile make it
     * visible outside this instance and thread; started is the base for the timeout.
     */
    Sched.Item item; long started; static volatile int current = 0;
    Handler h = new Handler(Looper.getMainLooper());
    /**
     * Runs first 3 s after start, then every 12 s on the main looper while running is true; each
     * pass forces full alarm volume again, so a user lowering it lasts at most one tick.
     */
    Runnable tick = new Runnable() { public void run() {
        if (!running) return;
        forceVol();
        // 30 * 60 * 1000 = 1,800,000 ms: after half an hour with no answer, post the missed notice
        // and shut down.
        if (System.currentTimeMillis() - started > 30 * 60 * 1000) { missed(); stopAll(); return; }
        // duck the ring while speaking, then restore its volume
        if (ttsReady && item.say.length() > 0) {
            if (mp != null) mp.setVolume(0.2f, 0.2f);
            Bundle p = new Bundle();
            p.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
            tts.speak(item.say, TextToSpeech.QUEUE_FLUSH, p, "u");
            // The restore is its own delayed post, 6 s before the next tick, so removing all
            // callbacks in stopRing also cancels it.
            h.postDelayed(new Runnable(){public void run(){ if(mp!=null) mp.setVolume(1f,1f); }}, 6000);
        }
        h.postDelayed(this, 12000);
    }};

    @Override public IBinder onBind(Intent i) { return null; }

    @Override public int onStartCommand(Intent in, int f, int s) {
        // Snooze and stop come from the action buttons built in ringNotification; both end the
        // ring whether or not a valid id came along.
        if (in != null && "snooze".equals(in.getAction())) {
            int sid = in.getIntExtra("id", 0); if (sid > 0) Sched.snooze(this, sid);
            stopAll(); return START_NOT_STICKY;
        }
        if (in != null && "stop".equals(in.getAction())) {
            // A done id of 99, or below 1, skips markDone but still stops.
            int did = in.getIntExtra("done", 0); if (did > 0 && did != 99) Sched.markDone(this, did);
            stopAll(); return START_NOT_STICKY;
        }
        // Any other action, or none, is treated as a ring request.
        int id = in == null ? 0 : in.getIntExtra("id", 0);
        item = Sched.byId(id);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is silent and non-vibrating because sound and vibration come from the
        // MediaPlayer and Vibrator below; it asks to bypass Do Not Disturb and to show on the lock
        // screen.
        NotificationChannel ch = new NotificationChannel(CH, "अलार्म — बज रहा है",
                NotificationManager.IMPORTANCE_HIGH);
        ch.setDescription("अमित रूटीन अलार्म: जब अलार्म बजता है");
        ch.setSound(null, null); ch.enableVibration(false);
        ch.setBypassDnd(true); ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); ch.setShowBadge(true);
        nm.createNotificationChannel(ch);
        // remove old channel id if present from before
        try { nm.deleteNotificationChannel("alarm_ring"); } catch (Exception e) {}
        // An unknown id still answers the foreground start with a bare notification, then removes
        // it and stops the service.
        if (item == null) {
            startForeground(1, new Notification.Builder(this, CH).setSmallIcon(android.R.drawable.ic_lock_idle_alarm).build());
            stopForeground(true); stopSelf(); return START_NOT_STICKY;
        }
        // already ringing: tear down the previous ring before starting this one
        if (running) { stopRing(); }
        running = true; current = id; started = System.currentTimeMillis();

        Intent ring = new Intent(this, RingActivity.class).putExtra("id", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code id + 2000 keeps each alarm's content intent distinct; stop and snooze use
        // id + 3000 and id + 4000, e.g. alarm 7 gives 2007, 3007 and 4007.
        PendingIntent pi = PendingIntent.getActivity(this, id + 2000, ring,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Foreground notification id 1 is reused for every alarm, so a newer ring replaces the
        // older one's notification.
        startForeground(1, ringNotification(id, pi));
        // start the ring screen right away
        try { startActivity(ring); } catch (Exception e) {}

        // wake + volume + sound
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "amit:alarm");
        // 31 minutes outlasts the 30-minute timeout in tick, so the CPU stays awake until the
        // missed path runs.
        wl.acquire(31 * 60 * 1000L);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Saved before forceVol so stopRing can put the user's alarm volume back.
        oldVol = am.getStreamVolume(AudioManager.STREAM_ALARM);
        forceVol();
        try {
            mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Falls back to the default ringtone when no alarm sound is set; any failure leaves mp
            // null, so there is no sound and the ducking in tick does nothing.
            if (sound == null) sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mp.setDataSource(this, sound);
            mp.setLooping(true); mp.prepare(); mp.start();
        } catch (Exception e) { mp = null; }
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern: 0 ms delay, 800 ms on, 600 ms off; repeat index 0 loops it until vib.cancel.
        vib.vibrate(VibrationEffect.createWaveform(new long[]{0, 800, 600}, 0),
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
        // With this as listener, onInit sets ttsReady later; until then tick does not speak.
        tts = new TextToSpeech(this, this);
        h.postDelayed(tick, 3000);
        return START_NOT_STICKY;
    }

    /**
     * Errors, including a null am, are swallowed so forcing the volume never interrupts the ring.
     */
    void forceVol() {
        try {
            am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        } catch (Exception e) {}
    }
    @Override public void onInit(int s) {
        if (s == TextToSpeech.SUCCESS) {
            int r = tts.setLanguage(new Locale("hi", "IN"));
            // Speech is enabled only when Hindi (India) is available; otherwise the ring goes on
            // without the spoken line.
            ttsReady = !(r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED);
            tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        }
    }

    Notification ringNotification(int id, PendingIntent pi) {
        // item must already be set: the body joins the time formatted from Sched.minutes with
        // item.sub.
        String body = Sched.fmt(Sched.minutes(this, item)) + " · " + item.sub;
        Notification.Builder b = new Notification.Builder(this, CH)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(item.title).setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(item.title + "\n" + body
                        + "\n\nअलार्म बंद करने के लिए नीचे ‘बंद करो’ दबाओ।"))
                .setColor(0xFF1565C0).setCategory(Notification.CATEGORY_ALARM)
                .setPriority(Notification.PRIORITY_MAX).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(true).setAutoCancel(false).setShowWhen(false)
                .setContentIntent(pi).setFullScreenIntent(pi, true);
        // The stop action carries the id under "done", which onStartCommand hands to markDone.
        Intent so = new Intent(this, AlarmService.class).setAction("stop").putExtra("done", id);
        b.addAction(new Notification.Action.Builder(Icon.createWithResource(this,
                android.R.drawable.ic_menu_close_clear_cancel), "बंद करो",
                PendingIntent.getService(this, id + 3000, so, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        Intent sn = new Intent(this, AlarmService.class).setAction("snooze").putExtra("id", id);
        b.addAction(new Notification.Action.Builder(Icon.createWithResource(this,
                android.R.drawable.ic_popup_reminder), "5 मिनट बाद",
                PendingIntent.getService(this, id + 4000, sn, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        return b.build();
    }
    void missed() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification n = new Notification.Builder(this, CH).setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle("छूट गया: " + item.title).setContentText("तुमने बटन नहीं दबाया").build();
        // Id item.id + 500 keeps the missed notice apart from foreground id 1 and from other
        // alarms, e.g. alarm 3 posts as 503; stopForeground does not remove it.
        nm.notify(item.id + 500, n);
    }
    /**
     * Undoes the ring without stopping the service, so onStartCommand can reuse the service for a
     * new alarm; mp and tts are nulled, so a second call skips them.
     */
    void stopRing() {
        h.removeCallbacksAndMessages(null); running = false; current = 0;
        try { if (mp != null) { mp.stop(); mp.release(); mp = null; } } catch (Exception e) {}
        try { if (tts != null) { tts.stop(); tts.shutdown(); tts = null; } } catch (Exception e) {}
        try { if (vib != null) vib.cancel(); } catch (Exception e) {}
        try { if (wl != null && wl.isHeld()) wl.release(); } catch (Exception e) {}
        try { if (am != null) am.setStreamVolume(AudioManager.STREAM_ALARM, oldVol, 0); } catch (Exception e) {}
    }
    void stopAll() {
        stopRing();
        // Broadcast limited to this package, telling any receiver of this action that the ring
        // ended.
        sendBroadcast(new Intent("in.sohan.alarm.FINISH").setPackage(getPackageName()));
        stopForeground(true); stopSelf();
    }
    /**
     * Runs the teardown again in case the system destroys the service without a stop intent; a
     * repeat call only cancels vibration and sets the volume again.
     */
    @Override public void onDestroy() { stopRing(); super.onDestroy(); }
}
