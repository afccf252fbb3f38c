/*
 * Acts as the remote's hub. It loads saved settings into static shared state, sends keys and text
 * to the TV as JSON POSTs on a single background thread, and finds TVs and media renderers by SSDP
 * multicast, then reads their UPnP device descriptions. It also routes the options menu that every
 * screen shares. Any code can read the static fields of AppState through appState. The renderers
 * list is filled by a search thread and read by the picker, both under a lock on the list.
 * loadSettings must run before showNotiShortcut or post, since both read what it loads.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start. It holds the state that every screen shares, sends keys and text to the TV
 * over its JointSPACE interface on port 1925, finds the TV and the UPnP media renderer, and runs
 * the options menu that the other screens share.
 */
public class MainActivity extends Activity {

    /** Settings and state shared by every screen. The saved ones are loaded by loadSettings. */
    public static class AppState {
        /**
         * handleOptionsItem maps "1" and "2" to the "key" extra "0" and any other value to "1";
         * for example "3" gives "1".
         */
        public static String themeId = "1";
        public static String vibratorOnOff = "1";
        public static String fullScreenOnOff = "";
        public static String sideKeyVolControl = "";
        public static int sideKeyMode = 1;
        public static String notiShortOnOff = "2";
        public static String shakingOnOff = "1";
        public static int shakeSensorActive = 0;
        public static boolean incomingCallCheck1, incomingCallCheck2, incomingCallCheck3, incomingCallCheck4;
        public static int purchased, purchasedFlagAppeared, paidFeaturesExpiry, featureCanBeUsed;
        public static String tvIpAddress = "";
        /**
         * Kept as a string because post concatenates it straight into the URL.
         */
        public static String tvPort = "1925";
        public static String lastIp = "";
        /**
         * tvConnected becomes 1 in onTvConnected; refreshUi shows the TV only while it is 1 and
         * tvIpAddress is not empty.
         */
        public static int tvConnected, myMode, homeMode, remoteType, irMode, busy;
        /**
         * "NULL" here is a text marker, not a null reference; chooseRenderer writes it back when
         * media play on the phone, and sets sharePort to "phoneMode" instead.
         */
        public static String shareIp = "NULL", sharePort = "NULL", avTransportControlUrl = "NULL",
                renderingControlUrl = "NULL", maxVolUrl = "NULL", shareDevice = "NULL";
        /**
         * Set by a media screen; chooseRenderer touches them only when they are not null, so it
         * can run before any screen has set them.
         */
        public static TextView statusLabel;
        public static ImageView statusIcon;
        public static int adStatus, interstitialAdStatus;
        public static int maxMediaCount, selectedPosition;
        public static String[] mediaNamesOut;
        public static int[] lightDrawables, darkDrawables;
        public static long remainingMillis;
        public static NativeAd fancySettingsNativeAd, customRemoteNativeAd, favouriteChannelsNativeAd, aboutNativeAd,
                voiceCmdNativeAd, voiceHelpNativeAd, shareMediaNativeAd;
        public static CountDownTimer fancySettingsTimer, customRemoteTimer, favouriteChannelsTimer, aboutTimer,
                voiceCmdTimer, voiceHelpTimer, shareMediaTimer;
        public static AdView fancySettingsAdView, customRemoteAdView, favouriteChannelsAdView, aboutAdView,
                voiceCmdAdView, voiceHelpAdView, shareMediaAdView;
    }

    public static class SharedState extends AppState {
    }

    /**
     * Every AppState field is static, so appState.x and AppState.x are the same storage; the
     * instance holds nothing of its own.
     */
    public static final AppState appState = new AppState();

    /** App-open ad flags, shared with AppOpenAdActivity; allShareChosen and themeRowEnabled are the image viewer's and the row adapter's flags. */
    public static class Global {
        public static int isAppOpenAdChoosed, isAppOpenAdReady, isAppOpenAdLoadFailed, isAdSkipped;
        public static int showAppOpenAdOnAppTransition, appsPageWereOpened, showAdOnForeground;
        public static AppOpenAd appOpenAd;
        public static int allShareChosen, themeRowEnabled = 1;
    }

    /**
     * Set to the current MainActivity in onCreate.
     */
    public static Context hostContext;
    public static String storeName = "google";
    public static int brandMenuIndex = 0;
    /**
     * Registered as not exported on API 33 and above, so on those versions only broadcasts from
     * this app reach countdownReceiver.
     */
    static final String COUNTDOWN_ACTION = "roid.spikesroid.sam_voice_remote.countdown_br";
    /**
     * One worker thread: every post is queued here, so keys reach the TV one at a time and in the
     * order they were sent.
     */
    static final ExecutorService keySender = Executors.newSingleThreadExecutor();
    /**
     * Guarded by synchronizing on the list itself, because searchDevices writes it on its own
     * thread while showMediaStatus reads it on the UI thread.
     */
    static final List<String[]> renderers = new ArrayList<String[]>();
    /**
     * The same id is used to post and to cancel, so a new shortcut replaces the old one instead of
     * adding a second.
     */
    static final int NOTI_SHORTCUT_ID = 1;

    /**
     * Written without a leading slash, because post inserts the "/" between port and path.
     */
    String textTarget = "1/input/text";

    // State of the TV search, used by ScanClickListener and ScanTask.
    int connectMode, foundCount, foundFlag, stepIndex, retryIndex;
    /**
     * The SSDP socket of the current search; ssdpSearch replaces it on each call and closes it in
     * its finally block.
     */
    DatagramSocket pendingConnection;
    /**
     * Each entry must hold devicePrefix, then the IP, then ")", because showResults cuts the IP
     * out from between them.
     */
    final List<String> foundDevices = new ArrayList<String>();
    String devicePrefix, deviceHost, deviceName, irMessage, defaultText, notFoundText, dialogTitle, defaultMessage, exampleText;
    final String[] statusMessages = new String[1];
    ProgressDialog progressDialog;
    CharSequence progressTitle, progressMessage;
    NetworkChecker detector;
    Vibrator vibrator;

    /**
     * The "countdown" extra carries either the minutes left or the word "finished".
     */
    private final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which does not equal "finished", so the label shows the
            // minutes-left text.
            String minutes = intent.getStringExtra("countdown");
            ((TextView) findViewById(R.id.sleepStatus)).setText("finished".equals(minutes)
                    ? getString(R.string.sleepFinished) : getString(R.string.sleepLeft, minutes));
        }
    };

    /** Loads the saved settings into the shared state; the Application calls it first. */
    public static void loadSettings(Context context) {
        // With readAgain false, the XML defaults are applied only once, so later user choices are
        // not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.preference_settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        appState.themeId = prefs.getString("layoutSelction", "1");
        appState.vibratorOnOff = prefs.getString("vibrator_on_off", "1");
        appState.fullScreenOnOff = prefs.getString("full_screen_on_off", "");
        appState.sideKeyVolControl = prefs.getString("sideKeyVolCntrl_on_off", "");
        // These numeric settings are stored as strings, so they are parsed here; a value that is
        // not a whole number makes parseInt throw.
        appState.sideKeyMode = Integer.parseInt(prefs.getString("side_buttons_flag", "1"));
        appState.notiShortOnOff = prefs.getString("notiShort_on_off", "2");
        appState.shakingOnOff = prefs.getString("shaking_on_off", "1");
        appState.incomingCallCheck1 = prefs.getBoolean("checkbox1", false);
        appState.incomingCallCheck2 = prefs.getBoolean("checkbox2", false);
        appState.incomingCallCheck3 = prefs.getBoolean("checkbox3", false);
        appState.incomingCallCheck4 = prefs.getBoolean("checkbox4", false);
        appState.myMode = Integer.parseInt(prefs.getString("my_mode", "0"));
        // "auto_text" is "last tried,answered1*answered2*...": the newest TV that answered comes first.
        String autoText = prefs.getString("auto_text", "");
        // Worked example, "A,B*C" gives lastIp "A" and tvIpAddress "B". Without a comma, indexOf
        // is -1, so lastIp is the whole string and tvIpAddress is the part before the first "*".
        // An empty setting leaves both empty.
        appState.lastIp = autoText.contains(",") ? autoText.substring(0, autoText.indexOf(",")) : autoText;
        appState.tvIpAddress = autoText.substring(autoText.indexOf(",") + 1).split("\\*")[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before showNotiShortcut, which decides from notiShortOnOff whether to show or
        // remove the shortcut.
        loadSettings(this);
        showNotiShortcut(this, getString(R.string.notititle));
        setContentView(R.layout.activity_main);
        hostContext = this;
        detector = new NetworkChecker(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        devicePrefix = getString(R.string.devicePrefix);
        irMessage = getString(R.string.irMessage);
        defaultText = getString(R.string.defaultText);
        notFoundText = getString(R.string.notFoundText);
        dialogTitle = getString(R.string.dialogTitle);
        defaultMessage = getString(R.string.defaultMessage);
        exampleText = getString(R.string.exampleText);
        progressTitle = getString(R.string.progressTitle);
        progressMessage = getString(R.string.progressMessage);
        // The app-open ad shows once it has loaded, and again when the app comes back to the foreground.
        Global.isAppOpenAdChoosed = 1;
        Global.showAdOnForeground = 1;
        IntentFilter filter = new IntentFilter(COUNTDOWN_ACTION);
        // From API 33 on, a receiver registered at runtime must state whether other apps may reach
        // it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(countdownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countdownReceiver, filter);
        }
        // The first start shows the features; closing them marks the install as seen.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("firstTimeInstallDetection", "2").equals("0")) {
            // Mode 1 is the same mode the tests use for the feature dialog opened from here.
            FancySettings.showFeatureDialog(1, this);
        }
        // Passes the launch intent on, so a "menu" extra present at start opens the search or
        // sleep dialog as well.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no "menu" extra the id is 0, which matches neither item, so no dialog opens.
        int menuId = intent.getIntExtra("menu", 0);
        if (menuId == R.id.menu_search_tv) {
            showSearchDialog();
        } else if (menuId == R.id.menu_sleep_timer) {
            showSleepDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the screen on every return to the foreground, so a TV connected from another
        // screen shows up.
        new RefreshTask(this, this, this).execute();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate; an activity that is destroyed while still
        // registered leaks the receiver.
        unregisterReceiver(countdownReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleOptionsItem(item, this);
    }

    /** The options menu of every screen: opens the chosen screen, with its theme in the "key" extra. */
    public static boolean handleOptionsItem(MenuItem item, Activity activity) {
        // Works for any screen's menu; it returns false for ids it does not handle, so the caller
        // can pass them on.
        int id = item.getItemId();
        Class<?> screen = null;
        if (id == R.id.menu_settings) {
            screen = FancySettings.class;
        } else if (id == R.id.menu_custom_remote) {
            screen = CustomRemote.class;
        } else if (id == R.id.menu_favourites) {
            screen = FavouriteChannels.class;
        } else if (id == R.id.menu_share_media) {
            screen = ShareMedia.class;
        } else if (id == R.id.menu_about) {
            screen = About.class;
        } else if (id == R.id.menu_cool_apps) {
            screen = CoolApps.class;
            // Records that the apps page was opened, for the app-open ad logic that reads Global.
            Global.appsPageWereOpened = 1;
        } else if (id == R.id.menu_voice_help) {
            screen = VoiceHelp.class;
        }
        if (screen != null) {
            Intent intent = new Intent(activity, screen);
            intent.putExtra("key", appState.themeId.equals("1") || appState.themeId.equals("2") ? "0" : "1");
            activity.startActivity(intent);
            return true;
        }
        // The search and sleep dialogs belong to this activity. Another screen starts MainActivity
        // with CLEAR_TOP and SINGLE_TOP, so an instance already in the task receives the id
        // through onNewIntent instead of being created again.
        if (id == R.id.menu_search_tv || id == R.id.menu_sleep_timer) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).onNewIntent(new Intent().putExtra("menu", id));
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("menu", id)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            return true;
        }
        return false;
    }

    /** The notification shortcut: shown, with a tap that opens the app's start, while notiShort_on_off is "1"; removed otherwise. */
    static void showNotiShortcut(Context context, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default is "2", so the shortcut is off until the setting is "1".
        if (!appState.notiShortOnOff.equals("1")) {
            manager.cancel(NOTI_SHORTCUT_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists with this id updates it rather than adding a
            // second one.
            manager.createNotificationChannel(new NotificationChannel("shortcut", title, NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE is needed for PendingIntents from API 31 on; a tap opens MainActivity.
        PendingIntent start = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the shortcut from being swiped away; it goes only through cancel when
        // the setting is turned off.
        manager.notify(NOTI_SHORTCUT_ID, new NotificationCompat.Builder(context, "shortcut").setSmallIcon(R.drawable.noti_grey)
                .setContentTitle(title).setContentIntent(start).setOngoing(true).build());
    }

    /** Shows the connected TV on the main screen. */
    public void refreshUi(Context context, Activity activity) {
        TextView label = activity.findViewById(R.id.connectedTv);
        if (label != null) {
            // Needs both flag and address: a saved address alone, as loadSettings sets it, still
            // shows "no TV connected".
            label.setText(appState.tvConnected == 1 && appState.tvIpAddress.length() > 0
                    ? context.getString(R.string.connectedTo, appState.tvIpAddress) : context.getString(R.string.noTvConnected));
        }
    }

    /** Called when a TV answered on port 1925: it becomes the TV that keys and text go to. */
    public void onTvConnected(int mode, String ip, Context context) {
        // post reads tvIpAddress when each request runs, so keys queued after this line go to the
        // new TV.
        appState.tvIpAddress = ip;
        appState.tvConnected = 1;
        if (context instanceof Activity) {
            new RefreshTask(this, (Activity) context, context).execute();
        }
    }

    /**
     * Sends one key to the TV: POST http://tv:1925/1/input/key with {"key":"name"}. The request runs
     * on the key thread, in order; returns 1 when the TV took the key and 0 otherwise.
     */
    public int sendKeyCommand(String key, Context context) {
        // Waits for post, so the caller's thread blocks until the TV answers or the timeouts
        // expire; "VolumeUp", for example, is sent as {"key":"VolumeUp"}.
        return post("1/input/key", "{\"key\":\"" + key + "\"}");
    }

    /** The body that sends typed text to the TV. */
    public String buildTextCommand(String text, MainActivity target, int mode) {
        // Backslashes are doubled first, so the backslashes added before quotes and newlines are
        // not doubled again; a"b becomes {"text":"a\"b"}.
        return "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}";
    }

    /** Sends typed text: params are the JointSPACE path and the body. */
    public class SendTextTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is a path such as textTarget, and params[1] a body from buildTextCommand.
            return post(params[0], params[1]);
        }
    }

    /**
     * Returns only after the queued request has finished, because get() waits for the task; any
     * failure, including interruption while waiting, gives 0.
     */
    static int post(final String path, final String body) {
        try {
            return keySender.submit(() -> {
                // The address and port are read inside the task, so each request uses the values
                // current when it runs, not when it was queued.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + appState.tvIpAddress + ":"
                        + appState.tvPort + "/" + path).openConnection();
                try {
                    // Keeps a TV that does not answer from holding the single key thread for long;
                    // each queued key waits behind the one before.
                    connection.setConnectTimeout(1500);
                    connection.setReadTimeout(1500);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Any 2xx status counts as taken: 200/100 is 2 and gives 1, while 404/100 is 4
                    // and gives 0.
                    return connection.getResponseCode() / 100 == 2 ? 1 : 0;
                } catch (Exception e) {
                    return 0;
                } finally {
                    // Runs on success and on error alike, so each key frees its connection.
                    connection.disconnect();
                }
            }).get();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The sleep timer has run out: the TV goes to standby. */
    public void onSleepFinished(String elapsed, int mode, Context context) {
        // Uses the same key path as the remote's buttons, so it waits on the key thread like any
        // other key.
        sendKeyCommand("Standby", context);
    }

    /** An app-open ad has loaded: it shows now if the start asked for it. */
    public void onAdStateChanged(int state, Activity activity) {
        // Acts only on state 3 with the ready flag set; the flag is cleared first, so a second
        // call cannot show the same ad again.
        if (state == 3 && Global.isAppOpenAdReady == 1 && activity != null) {
            Global.isAppOpenAdReady = 0;
            ((AppOpenAdActivity) activity.getApplication()).showAdIfAvailable(activity, () -> { });
        }
    }

    /** The body of the feedback e-mail: app and device details. */
    public String buildEmailBody(Context context) {
        String version = "";
        try {
            // If the lookup fails, the version stays empty and the rest of the body is still
            // built.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The blank lines at the start leave room for the user's own text above the device
        // details.
        return "\n\n\n----\nApp version: " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n";
    }

    /** A one-button dialog; in mode 1 the button opens the settings, where the TV's address is entered by hand. */
    public void showMessageDialog(final Context context, String title, String message, final int mode) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In any other mode the button only closes the dialog.
                        if (mode == 1) {
                            context.startActivity(new Intent(context, FancySettings.class));
                        }
                    }
                }).show();
    }

    // ---------------------------------------------------------------- TV search

    void showSearchDialog() {
        // The two buttons start the search in mode 1 and mode 2; clearing foundDevices keeps the
        // results of an earlier search out of the new list.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(dialogTitle);
        dialog.setContentView(R.layout.search_dialog);
        dialog.findViewById(R.id.searchMode1).setOnClickListener(new ScanClickListener(this, 1, dialog));
        dialog.findViewById(R.id.searchMode2).setOnClickListener(new ScanClickListener(this, 2, dialog));
        foundDevices.clear();
        dialog.show();
    }

    boolean useFixedHost() {
        return false;
    }

    /** The phone's Wi-Fi IPv4 address, or null without one. */
    String getHostAddress() {
        String ip = FancySettings.getWifiIp(this);
        return "0.0.0.0".equals(ip) ? null : ip;
    }

    int myAsyncConnect(String host, int port, int timeoutMs) {
        return FancySettings.canReachTv(host, port, timeoutMs);
    }

    void notifyDevice(final String text, final MainActivity activity) {
        // The progress dialog may only be changed on the UI thread, and may not exist at all,
        // hence the null check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null) {
                    activity.progressDialog.setMessage(text);
                }
            }
        });
    }

    /** UPnP search for the TV (scan mode 1); on a find sets foundFlag, deviceHost and deviceName. */
    void searchDevice() {
        // Three SSDP rounds at most; only the first device found is kept.
        List<String[]> found = ssdpSearch(this, 3);
        if (!found.isEmpty()) {
            deviceHost = found.get(0)[0];
            deviceName = found.get(0)[2];
            foundFlag = 1;
        }
    }

    /** The list of found TVs; the one chosen becomes the connected TV, as a manual connect makes it. */
    void showResults(int first, int mode) {
        final String[] items = foundDevices.toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle(dialogTitle).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items[which];
                // The IP is the text between devicePrefix and the first ")": "Name (" +
                // devicePrefix + "A)" gives "A".
                String ip = item.substring(item.indexOf(devicePrefix) + devicePrefix.length(), item.indexOf(")"));
                // Saves through the same "auto_text" setting that loadSettings parses, so the
                // chosen TV is the one used at the next start.
                new FancySettings().connectToTv(null, MainActivity.this, ip, 1, 1, "auto_text", ip);
            }
        }).show();
    }

    /**
     * Sends an SSDP M-SEARCH for media renderers to the address in the settings ssdp_host and
     * ssdp_port, and reads each answering device's description. Each result is {ip, port, name,
     * AVTransport control path, RenderingControl control path, RenderingControl description path}.
     */
    List<String[]> ssdpSearch(Context context, int attempts) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String[]> found = new ArrayList<String[]>();
        List<String> locations = new ArrayList<String>();
        try {
            // The defaults are the standard SSDP multicast group and port; the settings can
            // override both.
            String host = prefs.getString("ssdp_host", "239.255.255.250");
            int port = Integer.parseInt(prefs.getString("ssdp_port", "1900"));
            // MX 2 asks devices to reply within 2 seconds, and the ST line limits replies to
            // MediaRenderer devices.
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes("UTF-8");
            pendingConnection = new DatagramSocket();
            // A 1.5 s silence ends each listening round with SocketTimeoutException.
            pendingConnection.setSoTimeout(1500);
            // A new round is sent only while nothing has answered: with 3 attempts and replies in
            // the first round, the search sends once.
            for (retryIndex = 0; retryIndex < attempts && locations.isEmpty(); retryIndex++) {
                pendingConnection.send(new DatagramPacket(search, search.length, InetAddress.getByName(host), port));
                try {
                    // Only the timeout ends this loop normally. Any other exception jumps to the
                    // outer catch and stops the search, but the locations gathered so far are
                    // still fetched below.
                    while (true) {
                        DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
                        pendingConnection.receive(reply);
                        // Counts every reply across searches; nothing here resets it.
                        stepIndex++;
                        String location = header(new String(reply.getData(), 0, reply.getLength(), "UTF-8"), "LOCATION");
                        // Devices often answer more than once, and again on later rounds, so
                        // LOCATION URLs are deduplicated.
                        if (location != null && !locations.contains(location)) {
                            locations.add(location);
                        }
                    }
                } catch (SocketTimeoutException timeout) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pendingConnection != null) {
                pendingConnection.close();
            }
        }
        // Descriptions are fetched after the socket is closed; a device whose fetch or parse fails
        // is skipped, and the others are kept.
        for (String location : locations) {
            try {
                URL url = new URL(location);
                String description = fetch(location);
                // getPort is -1 when the URL names no port, so 80, the HTTP default, is stored
                // instead.
                found.add(new String[]{url.getHost(), String.valueOf(url.getPort() < 0 ? 80 : url.getPort()),
                        tag(description, "friendlyName", 0),
                        path(serviceTag(description, "AVTransport", "controlURL")),
                        path(serviceTag(description, "RenderingControl", "controlURL")),
                        path(serviceTag(description, "RenderingControl", "SCPDURL"))});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return found;
    }

    static String header(String reply, String name) {
        for (String line : reply.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /**
     * Returns "" when the opening tag is absent after from; a missing closing tag makes substring
     * throw, which ssdpSearch's per-location catch turns into skipping that device.
     */
    static String tag(String xml, String name, int from) {
        int start = xml.indexOf("<" + name + ">", from);
        if (start < 0) {
            return "";
        }
        // Skips "<", the name and ">", which is name.length() + 2 characters.
        start += name.length() + 2;
        return xml.substring(start, xml.indexOf("</" + name + ">", start)).trim();
    }

    /**
     * Finds the service's serviceType text, then the first tag of that name after it, which is the
     * tag of that service's own block; without the service it gives "", which path turns into "/".
     */
    static String serviceTag(String xml, String service, String name) {
        int at = xml.indexOf("service:" + service + ":");
        return at < 0 ? "" : tag(xml, name, at);
    }

    static String path(String url) {
        if (url.startsWith("http")) {
            url = url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        return url.startsWith("/") ? url : "/" + url;
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8; both timeouts are 2 seconds.
     */
    static String fetch(String location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    // ---------------------------------------------------------------- media renderer for ShareMedia

    /** Searches for a media renderer in the background and saves the first one found; without one, media play on the phone. */
    public void searchDevices(final Context context, final int mode, final int attempts) {
        // The search does network I/O, so it runs on its own thread; chooseRenderer changes views,
        // so it is posted to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String[]> found = ssdpSearch(context, attempts);
                synchronized (renderers) {
                    renderers.clear();
                    renderers.addAll(found);
                }
                // Without a result the device is null, which chooseRenderer treats as playing on
                // the phone.
                final String[] device = found.isEmpty() ? null : found.get(0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        chooseRenderer(context, device);
                    }
                });
            }
        }).start();
    }

    /** The device button's picker: the renderers found, and playing on the phone. */
    public void showMediaStatus(final Context context, int mode) {
        // Copies the list under the lock, so a search that finishes while the dialog is open does
        // not shift the indexes behind the names.
        final List<String[]> choices = new ArrayList<String[]>();
        synchronized (renderers) {
            choices.addAll(renderers);
        }
        // One extra slot at the end for the phone; choosing it gives index size(), which maps to
        // null below.
        String[] names = new String[choices.size() + 1];
        for (int i = 0; i < choices.size(); i++) {
            names[i] = choices.get(i)[2] + " (" + choices.get(i)[0] + ")";
        }
        names[choices.size()] = context.getString(R.string.mediaPhoneMode);
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseRenderer(context, which < choices.size() ? choices.get(which) : null);
            }
        }).show();
    }

    /** Saves the renderer (null = play on the phone) in the allshare_* settings and the shared state. */
    static void chooseRenderer(Context context, String[] device) {
        // With a null device every field takes its marker value, and sharePort becomes
        // "phoneMode", so the other screens can tell phone playback apart.
        appState.shareIp = device == null ? "NULL" : device[0];
        appState.sharePort = device == null ? "phoneMode" : device[1];
        appState.shareDevice = device == null ? context.getString(R.string.mediaPhoneMode) : device[2];
        appState.avTransportControlUrl = device == null ? "NULL" : device[3];
        appState.renderingControlUrl = device == null ? "NULL" : device[4];
        appState.maxVolUrl = device == null ? "NULL" : device[5];
        // commit writes synchronously, so the choice is saved before the status views change.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("allshare_ip", appState.shareIp).putString("allshare_port", appState.sharePort)
                .putString("allshare_device", appState.shareDevice).putString("allshare_av_link", appState.avTransportControlUrl)
                .putString("allshare_render_link", appState.renderingControlUrl)
                .putString("allshare_maxvol_link", appState.maxVolUrl).commit();
        if (appState.statusLabel != null) {
            appState.statusLabel.setText(device == null ? appState.shareDevice : "DLNA Device\n" + appState.shareDevice);
            appState.statusLabel.setVisibility(View.VISIBLE);
        }
        if (appState.statusIcon != null) {
            // Stops any running animation before hiding the icon, since a running animation can
            // keep drawing the view.
            appState.statusIcon.clearAnimation();
            appState.statusIcon.setVisibility(View.INVISIBLE);
        }
    }

    // ---------------------------------------------------------------- sleep timer

    void showSleepDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.sleepTimerTitle);
        dialog.setContentView(R.layout.sleep_dialog);
        dialog.findViewById(R.id.sleepStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minutes go on to the service as text; empty input starts nothing and only
                // closes the dialog.
                String minutes = ((EditText) dialog.findViewById(R.id.sleepMinutes)).getText().toString().trim();
                if (minutes.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString("timerOnOffStatusPref", "1").commit();
                    startService(new Intent(MainActivity.this, SleepService.class).putExtra("timerVal", minutes));
                    ((TextView) findViewById(R.id.sleepStatus)).setText(getString(R.string.sleepLeft, minutes));
                }
                // Runs on both paths, so the dialog closes whether or not a timer was started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
