package roid.spikesroid.tv_remote_for_philips;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started with a "timerVal" extra in minutes. Without one, it resumes from the values saved in
 * shared preferences.
 */
public class SleepService extends Service {                              // Runs the sleep timer and broadcasts the remaining minutes

    /** Gives bound clients access to this Service.
     */
    public class LocalBinder  extends Binder {
        SleepService getService()
        {
            return SleepService.this;    //used to access all the public methods of the Service class in other Activity class.
        }
    }

    public class SleepCountDownTimer extends CountDownTimer {
        public SleepCountDownTimer(long millis, long countDownInterval) {
            super(millis, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Marks the timer off and zeroes the saved interval before announcing the end.
            prefsEditor.putString("timerOnOffStatusPref", Integer.toString(0));
            prefsEditor.putString ("timerValueSavedOnInterval", "0");                        // Save "0" interval value in Shared Preferences
            prefsEditor.commit();

            MainActivity mainActivity = new MainActivity();
            countdownIntent.putExtra("countdown", "finished");
            // Receivers get "finished" in the same "countdown" extra that otherwise carries
            // minutes.
            sendBroadcast(countdownIntent);
            mainActivity.onSleepFinished(elapsedMillis+"",1,appContext);		// Notify MainActivity that the timer has finished
            stopForeground (true);
            stopSelf ();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shared remaining time, read by sendCountdownBroadcast.
            MainActivity.appState.remainingMillis = millisUntilFinished;

            long remainingSeconds = millisUntilFinished / 1000;                       // In Seconds

            // Seconds are truncated, so 120400 ms gives 120 s and broadcasts 2.
            if ((int)remainingSeconds %60==0) {                            // Per Minute Broadcast
                remainingMinutes = (int)(remainingSeconds / 60);
                countdownIntent.putExtra("countdown", remainingMinutes + "");
                sendBroadcast(countdownIntent);
            }

            // Saving every 10 s bounds what is lost if the process dies without onDestroy.
            if ((remainingSeconds % saveIntervalSeconds == 0)) {

                prefsEditor.putString("timerValueSavedOnInterval", millisUntilFinished + "");                // Save the count down value in "SharedPreferences"
                prefsEditor.commit();
            }
        }
    }

    /**
     * One intent is reused for every broadcast, and each send overwrites its "countdown" extra.
     */
    Intent countdownIntent = new Intent("roid.spikesroid.sam_voice_remote.countdown_br");

    int remainingMinutes=0;
    long elapsedMillis=0;
    IBinder mBinder = new LocalBinder();

    SharedPreferences prefs;
    SharedPreferences.Editor  prefsEditor;
    long savedIntervalValue=0;

    CountDownTimer s_timer = null;
    Context appContext;

    /**
     * 30 s in ms, used when no saved value exists.
     */
    long default_timer_value=1000 *30;
    int notificationId = 4;
    long timer_value_saved_App_destroy=0;
    long timerMillisToRun=0;
    long saveIntervalSeconds=10;

    public void sendCountdownBroadcast() {
        long TotalCountDownMilliSeconds = MainActivity.appState.remainingMillis;
        int savedCountDownSeconds = (int)(TotalCountDownMilliSeconds / 1000);            // In Seconds

        // Rounds partial minutes up: 90 s gives 2, 120 s gives 2, and 0 gives 0.
        if (savedCountDownSeconds%60 != 0 )
            remainingMinutes = (savedCountDownSeconds / 60) +1 ;
        else
            remainingMinutes = (savedCountDownSeconds / 60);

        countdownIntent.putExtra("countdown", remainingMinutes + "");
        sendBroadcast(countdownIntent);
    }

    public void stopTimer() {
        // Fetches the editor here so it is available even if onStartCommand has not set it.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);              // Get the default Shared preferences
        prefsEditor = prefs.edit();

        prefsEditor.putString ("timerValueSavedOnInterval", "0");                        // Save "0" interval value in Shared Preferences
        prefsEditor.commit();

        // s_timer is null until onStartCommand has run.
        if (s_timer != null) s_timer.cancel();                                                     // Stop the count down
        stopForeground(true);                                                           // Stop the notification when the timer is cancelled
        stopSelf();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs are read through appContext, so it must be set before onStartCommand or stopTimer.
        appContext = this;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefsEditor = prefs.edit();

        String minutesText = "";
        try {
            minutesText = intent.getExtras().getString("timerVal");    // Timer value in minutes; may be missing or empty

            // Multiplies in int before widening, so "15" gives 900000 ms and values above 35791
            // minutes overflow. A null intent, a missing extra or a non-number lands in the catch.
            long timerValueMillis = Integer.parseInt(minutesText) * 1000 * 60 ;        // Convert to Milliseconds
            timerMillisToRun = timerValueMillis;
        }
        catch (Exception e) {

                // Rounds to whole seconds, so 12345 ms becomes 12000 ms, and both values default
                // to 30000 ms. A non-numeric stored string throws here, outside any catch.
                timer_value_saved_App_destroy = Math.round(Long.parseLong(prefs.getString("timerValueSavedOnAppDestroy", default_timer_value+""))/1000f ) * 1000;
                savedIntervalValue = Math.round(Long.parseLong(prefs.getString("timerValueSavedOnInterval", default_timer_value+""))/1000f) * 1000;

                if ( (savedIntervalValue!=0) && (savedIntervalValue  < timer_value_saved_App_destroy) ) {
                    // savedIntervalValue will remain smaller if app force stopped without "onDestroy()"

                    timerMillisToRun  = savedIntervalValue - saveIntervalSeconds*1000;       // So subtract saveIntervalSeconds seconds for a safer run
                }
                else {
                    timerMillisToRun=timer_value_saved_App_destroy;
                }
        }

        // Ticks every second. A new start replaces the running timer rather than adding one.
        if (s_timer != null) s_timer.cancel();
        s_timer = new SleepCountDownTimer(timerMillisToRun, 1000);
        s_timer.start();

        // The base class returns START_STICKY. After the process is killed, a restart may bring a
        // null intent, which takes the restore path.
        return super.onStartCommand(intent, flags, startId);
    }

}
