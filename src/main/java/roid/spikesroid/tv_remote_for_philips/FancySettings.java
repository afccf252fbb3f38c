package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Instance fields hold the screen's views, loaded strings and probe state. Static fields are
 * shared with the static dialog helpers and the ad refresh timer, and they keep whatever the most
 * recent call or instance stored in them.
 */
public class FancySettings extends Activity {
    /**
     * Rebuilt from shareOptions on each showShareDialog call. An item's position selects the
     * intent built in the click listener, so the order of shareOptions must match the position
     * checks 0 to 5.
     */
    private static ArrayList<String> shareItems;
    /**
     * appName and shareLink are filled by getShareValue and read when a share item is tapped.
     * shareLink keeps its previous value when the store name matches none of the known stores.
     */
    static String appName;
    static String shareLink;
    /**
     * adContext, adActivity and adLoader are published by startNativeAds so that
     * NativeRefreshTimer, a static class, can reload the ad. They stay null until startNativeAds
     * has run.
     */
    static Context adContext;
    static Activity adActivity;
    /**
     * Set in onCreate and read by the feature dialog's email link for its store name, so that link
     * needs this activity to have been created at least once.
     */
    static MainActivity mainActivityStatic;
    static NativeAdManager adLoader;
    /**
     * Obtained by showFeatureDialog from its context and used by the feature dialog's drop buttons
     * and cancel button for an 80 ms buzz.
     */
    static Vibrator vibrator;
    static Dialog shareDialog;
    static ImageButton questionButton;
    /**
     * Context and dialog of the most recent showFeatureDialog call. animateFeatureRows,
     * styleFeatureRows and showPairingViewsAfterDelay look up views and load animations through
     * them, and each new call replaces both.
     */
    static Context dialogContext;
    static Dialog  featuresDialog;
    static LinearLayout featuresLayout;
    static Window window;

    /**
     * Labels for the share list, in the order the item click listener expects: index 0 sends an
     * SMS, and 1 to 5 each start their own intent.
     */
    static String[] shareOptions = {
            "SMS",
            "WhatsApp",
            "Gmail",
            "Google+",
            "Facebook",
            "twitter",
    };

    static String appTitle              =null;
    static String notificationTitle     =null;

    /** App related String variables */
    String coolAppsText  ;
    /**
     * Localized strings loaded from resources in onCreate. connectToTv reloads several of them
     * from the context it is given before it shows progress or results.
     */
    String rateAppText   ;
    String shareAppText  ;
    String appAreaText   ;
    String testCatText   ;
    String tvModeCatText ;
    String othersText    ;
    String restartAppText ;
    String langChangedText ;
    String okLabel  ;
    String appNameLabel  ;
    String findTvTitle  ;
    String findTvText   ;
    String findTvLabel  ;
    String connectListLabel ;
    String connectList2Text ;
    String connectList3Text ;
    String connectList4Text ;
    String cancelLabel  ;
    String wrongMsgText ;
    String manualLabel  ;
    String manualTitle;
    String contestTitle ;
    String connect1Text  ;
    String rightMsg1 ;
    String rightMsg2 ;
    String muteSumText ;
    String unMuteSumText ;
    String pauseSumText ;
    String playSumText ;
    String presentStatus ;
    String notPresentStatus ;
    String noTvWarning ;
    String noInternetText ;
    String noInternetText1 ;
    String selectedTvText ;
    String processingText ;
    String processingWait ;
    String new1Text ;
    String new2Text ;
    String new3Label ;
    String new4Text ;
    String new5Text ;
    String new6Text ;
    String new7Text ;
    String new8Text ;
    String new9Text ;
    String progressTitle ;
    String progressPrefix ;
    String progressSuffix ;
    String remAdTitleKey ;
    String remAdSumKey ;
    String freeTitleKey ;
    String freeSumKey ;
    String alreadyUsingKey ;
    String purFailedKey ;
    String purSuccessKey ;
    String remAdInfoKey ;
    String supportSuccessText ;
    String whySupportText ;
    String supportFailedKey ;
    String supportUsTitle ;
    String supportUsSum  ;
    String settingsTitleText ;
    String incomingCallTitleText  ;
    String statusText ;
    String tvStatus ;
    String connectMessage ;

    /**
     * Placement number passed to every loadNativeAd call here: from startNativeAds, from onResume
     * and from the refresh timer.
     */
    static int adPlacement = 1 ;
    private ads.NativeAdBox mainNativeAd = null;
    /**
     * Built in onCreate on the application context. showManualIpDialog and connectToTv replace it
     * with one built on the context they receive.
     */
    NetworkChecker connectionChecker;
    int startDelayMs = 3000;
    int discoveryTimeoutMs = 6000;
    int retryCount = 0;
    int searchCount = 0;
    int responseCount = 0;
    int retryLimit = 20;

    String ssdpAddress = "239.255.255.250";
    int ssdpPort = 1900;

    String tvName   = null;
    String tvModel  = null;
    String tvSerial = null;
    String tvUuid   = null;
    String tvMac    = null;
    String tvType   = null;

    TextView settingsDialogText;
    TextView settings77Text;
    TextView languageText;
    TextView medButtonText;
    ImageButton languageButton;
    ImageButton incomingCallButton;
    ImageButton sideButtonsButton;
    ImageButton vibratorButton;
    ImageButton notificationButton;
    ImageButton shakingButton;
    ImageButton backButton;
    Button purchaseButton;
    TextView expiryText;
    Animation fadeOutAnim;
    Vibrator vibratorService;
    int wifiWaitCount = 0;
    int refreshTime   = 0;
    /**
     * Limit for paidFeaturesExpiry in checkFeatureExpiry. With 10, ten counted uses raise the
     * count from 0 to 10, and the next counted call expires the premium buttons.
     */
    int maxRefreshes  = 10;
    Context appContext;
    MainActivity mainActivityRef;
    Context activityContext;
    /**
     * Shared by the manual-connect probe and connectToTv. Each creates it in onPreExecute, and
     * each onPostExecute shows a result only while the field is still non-null, then clears it.
     */
    private ProgressDialog progressDialog ;
    Dialog languageDialog ;
    /**
     * Saved language index, read when the language dialog opens. On close it is compared with the
     * new choice, so the restart notice appears only on a real change. It is 100 when nothing has
     * been chosen yet.
     */
    int languageIndex = 0;

    int created   = 0;
    int sessionFlag = 0;
    int sessionStep = 0;
    int searchFlag = 0;
    int connectType = 0;
    /**
     * lastTvIp is the part of "auto_text" before its comma. enteredIp is the text read from the
     * connect dialog, used by its background probe and its progress message.
     */
    String lastTvIp = null;
    String enteredIp = null;
    int adRequestInProgress = 0;
    int tvFound = 0;
    Handler uiHandler = new Handler();

    /**
     * Set to this activity in onCreate. The language dialog updates the configuration of its
     * resources.
     */
    private Context context = null;

    /** Scrambled sources for the secret code check */
    StringBuffer numberWords2 = new StringBuffer("Doalrpevts i");
    StringBuffer codeDigits = new StringBuffer("39742106");
    StringBuffer codeSymbols = new StringBuffer("o.uaiRJHSNl@)cem\nMdnjEA:vgl r-");

    int refreshCount = 0;
    int selectedIndex = 0;
    List<CharSequence> tvList = null;
    int listIndex = 0;
    String[] numberWords = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
    /**
     * One-element final arrays, so that anonymous classes can replace the text. connectHint[0] is
     * written on the probe's background thread and read in its onPostExecute.
     */
    final String[] findTvHint = {" Click Find TV "};
    final String[] connectHint = {" Click to Connect "};
    /**
     * Set to 1 by connectToTv's background step when the TV answered, and reset to 0 at the start
     * of each connectToTv call. onPostExecute uses it to choose between success and failure.
     */
    int connectOk = 0;

    /**
     * Theme for applySettingsTheme, taken from the integer string in the intent extra "key": 0
     * selects the white palette and 1 the black one. 1 is used when the intent has no extras.
     */
    int startPage = 1;
    int activePage = 0;
    /**
     * Alternates between 0 and 1 across back presses in onBackPressed.
     */
    int backPressCount = 0;

    /**
     * The first press calls super, which normally finishes the activity, and sets the count to 1.
     * If the activity is still shown, the next press only resets the count, so presses alternate
     * between acting and being ignored.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount  == 0) {
            backPressCount = 1;
            super.onBackPressed();
        }
        else if(backPressCount  == 1) {
            backPressCount = 0;
        }
    }

    int refreshFlag = 1;
    /**
     * Result of the last probe in connectToTv (1 = port 1925 answered, 0 otherwise). It is static
     * and written on a background thread, and checkFeatureExpiry does nothing while it is 0.
     */
    static int     connectState = 0;
    /**
     * adsEnabled becomes 1 once startNativeAds runs, and onStop and onResume touch the ad only
     * after that. adPaused records that onStop released the ad, so onResume reloads it once.
     */
    int     adsEnabled = 0;
    int     adPaused   = 0;
    /**
     * Sleep between network checks, in milliseconds, while enableWifiThenStartAds waits for a
     * connection.
     */
    int wifiPollMs    = 6000;

    Dialog  incomingDialog ;
    CheckBox incomingBox1;
    CheckBox incomingBox2;
    CheckBox incomingBox3;
    CheckBox incomingBox4;

    ImageView vibrOnOffIcon;
    ImageView notiOnOffIcon;
    ImageView shakingOnOffIcon;
    ImageButton settingsDialogButton;
    ImageButton manualConnectButton;

    AutoCompleteTextView manualIpField;
    AutoCompleteTextView autoConnectField;

    /**
     * Static holder for the manual-connect probe. result is 2 while the dialog is open, then 1
     * when the TV answered or 0 otherwise. tvIp holds the address that answered, for the connect
     * button of showTwoButtonDialog.
     */
    public static class ConnectResult {
        public static  int   status;
        public static  int   result;
        public static   String  tvIp;
        public static   String[]  ipList;
    }

    int defaultMode  = 1;

    /**
     * Shared by all twelve drop buttons of the feature dialog. It replays the row animations and
     * buzzes for 80 ms unless vibration is set to "2", and it needs vibrator and featuresDialog
     * from showFeatureDialog.
     */
    public static View.OnClickListener dropClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            animateFeatureRows();
            if(!MainActivity.appState.vibratorOnOff.equals("2")) {
                vibrator.vibrate(80);
            }
        }
    } ;

    /**
     * Switches the feature dialog from its first panel (featureBalls0) to the scrolling list. It
     * then starts a separate animation resource on each of the twelve rows, slide_left0 on row 1
     * through slide_left11 on row 12. It reads featuresDialog and dialogContext, so it works only
     * after showFeatureDialog.
     */
    public static void  animateFeatureRows(){
        RelativeLayout layout0 = (RelativeLayout) featuresDialog.findViewById(R.id.featureBalls0) ;
        ScrollView scrollView1 = (ScrollView) featuresDialog.findViewById(R.id.featuresBounce) ;
        layout0.setVisibility(View.GONE);
        scrollView1.setVisibility(View.VISIBLE);

        RelativeLayout rl1 = (RelativeLayout) featuresDialog.findViewById(R.id.feat1) ;
        RelativeLayout rl2 = (RelativeLayout) featuresDialog.findViewById(R.id.feat2) ;
        RelativeLayout rl3 = (RelativeLayout) featuresDialog.findViewById(R.id.feat3) ;
        RelativeLayout rl4 = (RelativeLayout) featuresDialog.findViewById(R.id.feat4) ;
        RelativeLayout rl5 = (RelativeLayout) featuresDialog.findViewById(R.id.feat5) ;
        RelativeLayout rl6 = (RelativeLayout) featuresDialog.findViewById(R.id.feat6) ;
        RelativeLayout rl7 = (RelativeLayout) featuresDialog.findViewById(R.id.feat7) ;
        RelativeLayout rl8 = (RelativeLayout) featuresDialog.findViewById(R.id.feat8) ;
        RelativeLayout rl9 = (RelativeLayout) featuresDialog.findViewById(R.id.feat9) ;
        RelativeLayout rl10 = (RelativeLayout) featuresDialog.findViewById(R.id.feat10) ;
        RelativeLayout rl11 = (RelativeLayout) featuresDialog.findViewById(R.id.feat11) ;
        RelativeLayout rl12 = (RelativeLayout) featuresDialog.findViewById(R.id.feat12) ;

        Animation anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left0) ;
        rl1.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left1);
        rl2.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left2);
        rl3.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left3);
        rl4.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left4);
        rl5.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left5);
        rl6.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left6);
        rl7.startAnimation(anim);

        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left7);
        rl8.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left8);
        rl9.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left9);
        rl10.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left10);
        rl11.startAnimation(anim);
        anim=new AnimationUtils().loadAnimation(dialogContext, R.anim.slide_left11);
        rl12.startAnimation(anim);

    }

    /**
     * Recolours the feature dialog. Mode 1 sets a light palette, light-style icons, round selector
     * backgrounds and padding on all twelve rows and their buttons. Mode 2 only changes the help
     * and about icons, the cancel texts and the divider. Any other mode changes no views but sets
     * the twelve row texts to colour 0.
     */
    public static void styleFeatureRows(int classicMode,Context classicContext){
        // Converts dp to pixels by the display density and truncates. At density 3.0, 15 dp gives
        // 45 px for button padding and 5 dp gives 15 px for row padding. At 1.5, 5 dp gives 7.5,
        // which becomes 7.
        float scale = classicContext.getResources().getDisplayMetrics().density;
        int dpAsPixels1 = (int) (15 * scale);
        int dpAsPixels = (int) (5 * scale);

        LinearLayout ll0= (LinearLayout) featuresDialog.findViewById(R.id.features) ;
        Button cancelButton = (Button) featuresDialog.findViewById(R.id.canbtn) ;
        TextView cancelText = (TextView) featuresDialog.findViewById(R.id.info) ;
        TextView writeToUs = (TextView) featuresDialog.findViewById(R.id.writeToUs) ;
        TextView pairingTxt4 = (TextView) featuresDialog.findViewById(R.id.pairingTxt4) ;
        TextView pairingTxt5 = (TextView) featuresDialog.findViewById(R.id.pairingTxt5) ;

        TextView text1 = (TextView) featuresDialog.findViewById(R.id.text1) ;
        TextView text2 = (TextView) featuresDialog.findViewById(R.id.text2) ;
        TextView text3 = (TextView) featuresDialog.findViewById(R.id.text3) ;
        TextView text4 = (TextView) featuresDialog.findViewById(R.id.text4) ;
        TextView text5 = (TextView) featuresDialog.findViewById(R.id.text5) ;
        TextView text6 = (TextView) featuresDialog.findViewById(R.id.text6) ;
        TextView text7 = (TextView) featuresDialog.findViewById(R.id.text7) ;
        TextView text8 = (TextView) featuresDialog.findViewById(R.id.text8) ;
        TextView text9 = (TextView) featuresDialog.findViewById(R.id.text9) ;
        TextView text10 = (TextView) featuresDialog.findViewById(R.id.text10) ;
        TextView text11 = (TextView) featuresDialog.findViewById(R.id.text11) ;
        TextView text12 = (TextView) featuresDialog.findViewById(R.id.text12) ;
        View bar1 = featuresDialog.findViewById(R.id.bar1) ;

        ImageButton btn = (ImageButton) featuresDialog.findViewById(R.id.drop1) ;
        ImageButton btn1 = (ImageButton) featuresDialog.findViewById(R.id.drop2) ;
        ImageButton btn2 = (ImageButton) featuresDialog.findViewById(R.id.drop3) ;
        ImageButton btn3 = (ImageButton) featuresDialog.findViewById(R.id.drop4) ;
        ImageButton btn4 = (ImageButton) featuresDialog.findViewById(R.id.drop5) ;
        ImageButton btn5 = (ImageButton) featuresDialog.findViewById(R.id.drop6) ;
        ImageButton btn6 = (ImageButton) featuresDialog.findViewById(R.id.drop7) ;
        ImageButton btn7 = (ImageButton) featuresDialog.findViewById(R.id.drop8) ;
        ImageButton btn8 = (ImageButton) featuresDialog.findViewById(R.id.drop9) ;
        ImageButton btn9 = (ImageButton) featuresDialog.findViewById(R.id.drop10) ;
        ImageButton btn10 = (ImageButton) featuresDialog.findViewById(R.id.drop11) ;
        ImageButton btn11 = (ImageButton) featuresDialog.findViewById(R.id.drop12) ;

        ImageView btn0 = (ImageButton) featuresDialog.findViewById(R.id.help) ;
        ImageView qstn = (ImageButton) featuresDialog.findViewById(R.id.question) ;

        View feature1 = (RelativeLayout) featuresDialog.findViewById(R.id.feat1) ;
        View feature2 = (RelativeLayout) featuresDialog.findViewById(R.id.feat2) ;
        View feature3 = (RelativeLayout) featuresDialog.findViewById(R.id.feat3) ;
        View feature4 = (RelativeLayout) featuresDialog.findViewById(R.id.feat4) ;
        View feature5 = (RelativeLayout) featuresDialog.findViewById(R.id.feat5) ;
        View feature6 = (RelativeLayout) featuresDialog.findViewById(R.id.feat6) ;
        View feature7 = (RelativeLayout) featuresDialog.findViewById(R.id.feat7) ;
        View feature8 = (RelativeLayout) featuresDialog.findViewById(R.id.feat8) ;
        View feature9 = (RelativeLayout) featuresDialog.findViewById(R.id.feat9) ;
        View feature10 = (RelativeLayout) featuresDialog.findViewById(R.id.feat10) ;
        View feature11 = (RelativeLayout) featuresDialog.findViewById(R.id.feat11) ;
        View feature12 = (RelativeLayout) featuresDialog.findViewById(R.id.feat12) ;

        ImageButton imgButton1 = (ImageButton) featuresDialog.findViewById(R.id.drop1Line) ;
        ImageButton imgButton2 = (ImageButton) featuresDialog.findViewById(R.id.drop2Line) ;
        ImageButton imgButton3 = (ImageButton) featuresDialog.findViewById(R.id.drop3Line) ;
        ImageButton imgButton4 = (ImageButton) featuresDialog.findViewById(R.id.drop4Line) ;
        ImageButton imgButton5 = (ImageButton) featuresDialog.findViewById(R.id.drop5Line) ;
        ImageButton imgButton6 = (ImageButton) featuresDialog.findViewById(R.id.drop6Line) ;
        ImageButton imgButton7 = (ImageButton) featuresDialog.findViewById(R.id.drop7Line) ;
        ImageButton imgButton8 = (ImageButton) featuresDialog.findViewById(R.id.drop8Line) ;
        ImageButton imgButton9 = (ImageButton) featuresDialog.findViewById(R.id.drop9Line) ;
        ImageButton imgButton10 = (ImageButton) featuresDialog.findViewById(R.id.drop10Line) ;
        ImageButton imgButton11 = (ImageButton) featuresDialog.findViewById(R.id.drop11Line) ;
        ImageButton imgButton12 = (ImageButton) featuresDialog.findViewById(R.id.drop12Line) ;

        // Chosen by the branch below and then applied to all twelve row texts, so every mode sets
        // those texts.
        int textcolor;
        /** White Style. */
        if (classicMode == 1) {
            textcolor = Color.parseColor("#57696F");
            btn0.setImageResource(R.drawable.help33_white);
            qstn.setImageResource(R.drawable.abt_w);
            cancelButton.setTextColor(Color.parseColor("#57696F"));
            bar1.setBackgroundColor(Color.parseColor("#D0D0D0")) ;
            ll0.setBackgroundColor(Color.parseColor("#EBF1F5"));
            cancelText.setTextColor(Color.parseColor("#57696F"));
            writeToUs.setTextColor(Color.parseColor("#57696F"));
            pairingTxt4.setTextColor(Color.parseColor("#57696F"));
            pairingTxt5.setTextColor(Color.parseColor("#57696F"));

            btn.setImageResource(R.drawable.side_button_white_w);
            btn1.setImageResource(R.drawable.mic_menu2_w);
            btn2.setImageResource(R.drawable.dlna_white_icon_w);
            btn3.setImageResource(R.drawable.ir_icon_white_w);
            btn4.setImageResource(R.drawable.sleep_www);
            btn5.setImageResource(R.drawable.macro1_ww);
            btn6.setImageResource(R.drawable.myeditfeature_white_w);
            btn7.setImageResource(R.drawable.ring_white_w);
            btn8.setImageResource(R.drawable.hand_icon_white_w);
            btn9.setImageResource(R.drawable.custo_w);
            btn10.setImageResource(R.drawable.favu_w);
            btn11.setImageResource(R.drawable.lang1_w);

            feature1.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature2.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature3.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature4.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature5.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature6.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature7.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature8.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature9.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature10.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature11.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feature12.setBackgroundResource(R.drawable.rectangle_shadow_blue);

            imgButton1.setImageResource(R.drawable.side_button_white_w);
            imgButton2.setImageResource(R.drawable.mic_menu2_w);
            imgButton3.setImageResource(R.drawable.dlna_white_icon_w);
            imgButton4.setImageResource(R.drawable.ir_icon_white_w);
            imgButton5.setImageResource(R.drawable.sleep_www);
            imgButton6.setImageResource(R.drawable.macro1_ww);
            imgButton7.setImageResource(R.drawable.myeditfeature_white_w);
            imgButton8.setImageResource(R.drawable.ring_white_w);
            imgButton9.setImageResource(R.drawable.hand_icon_white_w);
            imgButton10.setImageResource(R.drawable.custo_w);
            imgButton11.setImageResource(R.drawable.favu_w);
            imgButton12.setImageResource(R.drawable.lang1_w);

            imgButton1.setBackgroundResource(R.drawable.round_selector);
            imgButton2.setBackgroundResource(R.drawable.round_selector);
            imgButton3.setBackgroundResource(R.drawable.round_selector);
            imgButton4.setBackgroundResource(R.drawable.round_selector);
            imgButton5.setBackgroundResource(R.drawable.round_selector);
            imgButton6.setBackgroundResource(R.drawable.round_selector);
            imgButton7.setBackgroundResource(R.drawable.round_selector);
            imgButton8.setBackgroundResource(R.drawable.round_selector);
            imgButton9.setBackgroundResource(R.drawable.round_selector);
            imgButton10.setBackgroundResource(R.drawable.round_selector);
            imgButton11.setBackgroundResource(R.drawable.round_selector);
            imgButton12.setBackgroundResource(R.drawable.round_selector);
            btn.setBackgroundResource(R.drawable.round_selector);
            btn1.setBackgroundResource(R.drawable.round_selector);
            btn2.setBackgroundResource(R.drawable.round_selector);
            btn3.setBackgroundResource(R.drawable.round_selector);
            btn4.setBackgroundResource(R.drawable.round_selector);
            btn5.setBackgroundResource(R.drawable.round_selector);
            btn6.setBackgroundResource(R.drawable.round_selector);
            btn7.setBackgroundResource(R.drawable.round_selector);
            btn8.setBackgroundResource(R.drawable.round_selector);
            btn9.setBackgroundResource(R.drawable.round_selector);
            btn10.setBackgroundResource(R.drawable.round_selector);
            btn11.setBackgroundResource(R.drawable.round_selector);
            btn.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton1.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn1.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton2.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

            btn2.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton3.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn3.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton4.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

            btn4.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature5.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton5.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn5.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature6.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton6.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

            btn6.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature7.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton7.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn7.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature8.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton8.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

            btn8.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature9.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton9.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn9.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature10.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton10.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

            btn10.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature11.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton11.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            btn11.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
            feature12.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            imgButton12.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

        } else if (classicMode == 2) {
            textcolor = Color.parseColor("#9D9D9D");
            btn0.setImageResource(R.drawable.help33_black);
            qstn.setImageResource(R.drawable.abt_b);
            cancelButton.setTextColor(Color.parseColor("#9D9D9D"));
            bar1.setBackgroundColor(Color.parseColor("#444444")) ;
            cancelText.setTextColor(Color.parseColor("#9D9D9D"));
        } else {
            textcolor = 0;
        }

        text1.setTextColor(textcolor);
        text2.setTextColor(textcolor);
        text3.setTextColor(textcolor);
        text4.setTextColor(textcolor);
        text5.setTextColor(textcolor);
        text6.setTextColor(textcolor);
        text7.setTextColor(textcolor);
        text8.setTextColor(textcolor);
        text9.setTextColor(textcolor);
        text10.setTextColor(textcolor);
        text11.setTextColor(textcolor);
        text12.setTextColor(textcolor);
    }


    /**
     * Builds and shows the all-features dialog from any context. It first stores dialogContext,
     * vibrator and featuresDialog, which the static helpers it triggers will read. It then styles
     * the dialog by theme, wires the contact links, schedules the pairing views, sizes the window
     * and attaches listeners and bounce animations. Themes "1" and "2" take style 1 and "3" to "5"
     * take style 2; other theme ids keep the layout as inflated.
     */
    public static void showFeatureDialog(final int classicMode, final Context classicContext){
        dialogContext=classicContext;
        String qLabel        = classicContext.getResources().getString(R.string.featDesD);
        vibrator = (Vibrator) classicContext.getSystemService(VIBRATOR_SERVICE) ;
        // A new dialog on each call, and the static field then points at it. Listeners of an older
        // dialog that read featuresDialog therefore act on the newest one.
        featuresDialog = new Dialog(classicContext);
        featuresDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        featuresDialog.setContentView(R.layout.all_feature_dialog);
        featuresLayout = (LinearLayout) featuresDialog.findViewById(R.id.features) ;
        Button cancelButton = (Button) featuresDialog.findViewById(R.id.canbtn) ;

        featuresDialog.setTitle(qLabel);

        /** ----- Dialog Style Settings for White or Blue layout  ------ */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            styleFeatureRows(1,classicContext);
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            styleFeatureRows(2,classicContext);
        }

        // Tapping the email link clears the touch highlight and opens a chooser for a plain-text
        // message. The subject is the app name plus the store name in upper case, and the body is
        // built by MainActivity.buildEmailBody.
        final TextView emailLink = (TextView) featuresDialog.findViewById(R.id.pairingTxt4);
        emailLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                emailLink.setBackgroundColor(classicContext.getResources().getColor(android.R.color.transparent));
                // The subject carries the store name in upper case, and the body comes from
                // buildEmailBody.
                String customMessageSubject = classicContext.getResources().getString(R.string.app_name1) + "  (" + mainActivityStatic.storeName.toUpperCase() + " STORE)";
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@remote-tools.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,customMessageSubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, new MainActivity().buildEmailBody(classicContext));
                classicContext.startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
            }
        });
        // Highlights the link on finger down and returns false. The view keeps handling the
        // gesture, so its click listener still runs and clears the highlight.
        emailLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    emailLink.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        // Opens the website in a viewer app, with the same press highlight as the email link.
        final TextView websiteLink = (TextView) featuresDialog.findViewById(R.id.pairingTxt5);
        websiteLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                websiteLink.setBackgroundColor(classicContext.getResources().getColor(android.R.color.transparent));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.remote-tools.example/"));
                classicContext.startActivity(intent);
            }
        });
        websiteLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    websiteLink.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        final ImageView pointHand = (ImageView) featuresDialog.findViewById(R.id.pointingHand) ;

        // load the animation
        Animation animation = new AnimationUtils().loadAnimation(classicContext, R.anim.shake_slow_y) ;
        pointHand.startAnimation(animation);
        // After 2500 ms the heading, both links and the pointing hand become visible with an
        // animation. The delay runs on a pool thread, so the dialog shows at once.
        showPairingViewsAfterDelay(2500,1,classicContext) ;

        // Sizes the window to almost the full screen: width minus 4 dp and height minus 32 dp. For
        // a 1080 x 1920 px display at density 3.0 this gives 1068 x 1824 px.
        float density = classicContext.getResources().getDisplayMetrics().density ;
        int heightDpi =(int) (32 * density);
        int widthDpi=(int) (4 * density);
        WindowManager wm = (WindowManager) classicContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // copyFrom keeps the dialog's existing window attributes, so only width and height are
        // overridden.
        lp.copyFrom(featuresDialog.getWindow().getAttributes());
        lp.width  = display.getWidth()  - widthDpi ; // Set your width
        lp.height = display.getHeight() - heightDpi ; // Set your height
        featuresDialog.getWindow().setAttributes(lp);

        TextView pairingFeatureText = (TextView) featuresDialog.findViewById(R.id.info);

        ImageButton btn=(ImageButton)featuresDialog.findViewById(R.id.drop1) ;
        ImageButton btn1=(ImageButton)featuresDialog.findViewById(R.id.drop2) ;
        ImageButton btn2=(ImageButton)featuresDialog.findViewById(R.id.drop3) ;
        ImageButton btn3=(ImageButton)featuresDialog.findViewById(R.id.drop4) ;
        ImageButton btn4=(ImageButton)featuresDialog.findViewById(R.id.drop5) ;
        ImageButton btn5=(ImageButton)featuresDialog.findViewById(R.id.drop6) ;
        ImageButton btn6=(ImageButton)featuresDialog.findViewById(R.id.drop7) ;
        ImageButton btn7=(ImageButton)featuresDialog.findViewById(R.id.drop8) ;
        ImageButton btn8=(ImageButton)featuresDialog.findViewById(R.id.drop9) ;
        ImageButton btn9=(ImageButton)featuresDialog.findViewById(R.id.drop10) ;
        ImageButton btn10=(ImageButton)featuresDialog.findViewById(R.id.drop11) ;
        ImageButton btn11=(ImageButton)featuresDialog.findViewById(R.id.drop12) ;
        questionButton=(ImageButton)featuresDialog.findViewById(R.id.question) ;

        btn.setOnClickListener(dropClickListener);
        btn1.setOnClickListener(dropClickListener);
        btn2.setOnClickListener(dropClickListener);
        btn3.setOnClickListener(dropClickListener);
        btn4.setOnClickListener(dropClickListener);
        btn5.setOnClickListener(dropClickListener);
        btn6.setOnClickListener(dropClickListener);
        btn7.setOnClickListener(dropClickListener);
        btn8.setOnClickListener(dropClickListener);
        btn9.setOnClickListener(dropClickListener);
        btn10.setOnClickListener(dropClickListener);
        btn11.setOnClickListener(dropClickListener);


        // The twelve buttons get bounce11, bounce12 and bounce13 in turn, so each group of three
        // repeats the same pattern.
        btn.startAnimation(createAnimation(11,classicContext));
        btn1.startAnimation(createAnimation(12,classicContext));
        btn2.startAnimation(createAnimation(13,classicContext));

        btn3.startAnimation(createAnimation(11,classicContext));
        btn4.startAnimation(createAnimation(12,classicContext));
        btn5.startAnimation(createAnimation(13,classicContext));

        btn6.startAnimation(createAnimation(11,classicContext));
        btn7.startAnimation(createAnimation(12,classicContext));
        btn8.startAnimation(createAnimation(13,classicContext));

        btn9.startAnimation(createAnimation(11,classicContext));
        btn10.startAnimation(createAnimation(12,classicContext));
        btn11.startAnimation(createAnimation(13,classicContext));


        questionButton.startAnimation(new AnimationUtils().loadAnimation(classicContext, R.anim.fadein_slow)) ;
        pairingFeatureText.startAnimation(new AnimationUtils().loadAnimation(classicContext, R.anim.fadein_slow)) ;

        // Replays the row animations like the drop buttons, but without the buzz.
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFeatureRows();
            }
        });
        ImageButton abt=(ImageButton)featuresDialog.findViewById(R.id.help) ;
        abt.startAnimation(new AnimationUtils().loadAnimation(classicContext, R.anim.fadein_slow)) ;
        abt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent abtintent=new Intent(classicContext,About.class) ;
                classicContext.startActivity(abtintent);
            }
        });

        // Closing the dialog records that the first-run dialog was seen and stores the current
        // versionCode as a string. If the package lookup fails, "0" is stored. Both values are
        // committed before the dialog closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(classicContext);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("firstTimeInstallDetection", "1");
                editor.commit();
                int versionNumber = 0;
                try {
                    PackageInfo packageInfo = classicContext.getPackageManager().getPackageInfo(classicContext.getPackageName(), 0);
                    versionNumber = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                editor.putString("versionDetection", String.valueOf(versionNumber));
                editor.commit();
                featuresDialog.dismiss();

                if(!MainActivity.appState.vibratorOnOff.equals("2")){
                    vibrator.vibrate(80);
                }
            }
        });

        featuresDialog.show();

    }
    /**
     * Returns 1 when a TCP connection to ip:portNo completes within timeoutMs, and 0 when it times
     * out or fails with any IOException. Nothing is sent, and the socket is closed at once. The
     * call blocks, so every caller here runs it inside doInBackground.
     */
    public static int canReachTv(String ip, int portNo, int timeoutMs) {
        int result = 0;

        /** Try to reach a TV on the network by IP address */
        Socket socket = null;
        try {
            socket = new Socket();
            // InetSocketAddress resolves a host name when it is built, so any name lookup happens
            // before the timed connect and outside its timeout.
            SocketAddress socketAddress = new InetSocketAddress(ip, portNo);
            socket.connect(socketAddress, timeoutMs); // This will block no more than timeoutMs
            socket.close();
            result = 1;
        } catch (SocketTimeoutException ste) {
            try {
                socket.close();
            } catch (IOException ioe) {
            }
        } catch (IOException ioe2) {
            try {
                socket.close();
            } catch (IOException ioe) {
            }
        }

        return result;
    }

    /** Get WIFI IP */
    public static String getWifiIp(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ipAddress = dhcpInfo.ipAddress;    // Returns integer sequence IP address
        String ipString = Formatter.formatIpAddress(ipAddress);    // Returns XXX.XXX.XXX.XXX sequence IP address
        return ipString;
    }
    /**
     * Builds the store link for this app from the store name of a fresh MainActivity, and stores
     * it with the app label in the static shareLink and appName. action 1 returns the link, 2
     * returns the package name, and any other value returns null.
     */
    public static String getShareValue(int action, Context context) {
        PackageInfo pinfo = null;

        String impLink = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName1 = pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        String packName = pinfo.packageName;
        MainActivity myobj = new MainActivity();
        // Five store names each select a link pattern. Four append the package name, and one
        // appends the app label with spaces replaced by underscores, so "My App" becomes "My_App".
        // An unknown store leaves shareLink as it was.
        if (myobj.storeName.equals("google")) {
            shareLink = "https://play.google.com/store/apps/details?id=" + packName;
        } else if (myobj.storeName.equals("slideme")) {
            shareLink = "http://slideme.org/app/" + packName;
        } else if (myobj.storeName.equals("amazon")) {
            shareLink = "http://www.amazon.com/gp/mas/dl/android?p=" + packName;
        } else if (myobj.storeName.equals("opera")) {
            shareLink = "http://apps.opera.com/cs_us/" + appName1.replaceAll(" ", "_") + ".html";
        } else if (myobj.storeName.equals("samsung")) {
            shareLink = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packName;
        }
        appName=appName1;
        if (action == 1) {
            impLink = shareLink;
        } else if (action == 2) {
            impLink = packName;
        }
        return impLink;
    }
    /**
     * Maps an index to an animation resource. 0 to 7, 11 to 13 and 14 are mapped, and any other
     * index returns null. showFeatureDialog uses only 11, 12 and 13.
     */
    private static Animation createAnimation(int index,Context context) {
        Animation anim=null;
        switch (index) {
            case 0:anim=new AnimationUtils().loadAnimation(context, R.anim.shake);break;
            case 1:anim=new AnimationUtils().loadAnimation(context, R.anim.fade);break;
            case 2:anim=new AnimationUtils().loadAnimation(context, R.anim.slide_left);break;
            case 3:anim=new AnimationUtils().loadAnimation(context, R.anim.wave_scale);break;
            case 4:anim=new AnimationUtils().loadAnimation(context, R.anim.hold);break;
            case 5:anim=new AnimationUtils().loadAnimation(context, R.anim.zoom_enter);break;
            case 6:anim=new AnimationUtils().loadAnimation(context, R.anim.slide_right);break;
            case 7:anim=new AnimationUtils().loadAnimation(context, R.anim.bounce1);break;

            case 11:anim=new AnimationUtils().loadAnimation(context, R.anim.bounce11);break;
            case 12:anim=new AnimationUtils().loadAnimation(context, R.anim.bounce12);break;
            case 13:anim=new AnimationUtils().loadAnimation(context, R.anim.bounce13);break;

            case 14:anim=new AnimationUtils().loadAnimation(context, R.anim.fade_in);break;
        }
        return anim;
    }
    /** ---------------------------------------------------------- Share this APP section -------------------------------------------- */
    public static void showShareDialog(final Context context,Activity activity){
        shareDialog = new Dialog(context);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.custom_dialog);
        float density = context.getResources().getDisplayMetrics().density ;
        int widthDpi=(int) (25 * density);
        ListView listView = (ListView) shareDialog.findViewById(R.id.list) ;
        shareItems = new ArrayList<String>(Arrays.asList(shareOptions));
        listView.setAdapter(new RemoteListAdapter2(activity, shareItems,4));
        shareDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getShareValue(1,context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(shareDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        shareDialog.getWindow().setAttributes(lp);

        LinearLayout customLayout = (LinearLayout) shareDialog.findViewById(R.id.customDlg);
        Animation animation=new AnimationUtils().loadAnimation(context, R.anim.come_down_show) ;
        customLayout.startAnimation(animation);

        /* ---- Updating our label accordingly ----- */
        TextView headingText = (TextView) shareDialog.findViewById(R.id.heading);
        headingText.setText(context.getResources().getString(R.string.shareApp));
        View bar = shareDialog.findViewById(R.id.bar1) ;


        /** ----- Settings for Dialog: White or Blue layout  ------ */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            int textcolor = Color.parseColor("#57696F");
            customLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            listView.setBackgroundColor(Color.parseColor("#EBF1F5"));
            bar.setBackgroundColor(Color.parseColor("#EBF1F5")) ;
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            int textcolor = Color.parseColor("#9D9D9D");
            customLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
            listView.setBackgroundColor(Color.parseColor("#1C1C1C"));
            bar.setBackgroundColor(Color.parseColor("#1C1C1C")) ;
        }

        final Button cancelButton = (Button) shareDialog.findViewById(R.id.canbtn);



        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // Greys the cancel button on finger down and returns false, so the click still reaches its
        // listener.
        cancelButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelButton.setBackgroundColor(Color.parseColor("#77BFBFBF"));
                }
                return false;
            }
        });


        // The item listener is attached after show(). Both run on the main thread within this
        // call, so no tap can be handled before the listener is set.
        shareDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Position 0 opens an SMS composer with the store link as the body.
                if (position == 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,  Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", shareLink);
                    sendIntent.putExtra("compose_mode", true);
                    context.startActivity(sendIntent);
                }
                // Position 1 sends the app name and link as plain text through a chooser, limited
                // to one messaging app package.
                if (position == 1) {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + shareLink + "\n");
                    context.startActivity(Intent.createChooser(whatsappIntent, "Share with"));
                }
                // Position 2 uses the "message/rfc822" type so the chooser offers email apps, with
                // the app name as subject.
                if (position == 2) {
                    Intent emailintent = new Intent(Intent.ACTION_SEND);
                    emailintent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    emailintent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + shareLink + "\n");
                    emailintent.setType("message/rfc822");
                    context.startActivity(Intent.createChooser(emailintent,"Choose an Email client"));
                }
                // Positions 3 and 4 open web share pages, with the link appended to the URL as is,
                // without encoding.
                if (position == 3) {
                    Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url="+shareLink));
                    context.startActivity(gpIntent);
                }
                if (position == 4) {
                    Intent fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer.php?u="+shareLink));
                    context.startActivity(fbintent);
                }
                // Position 5 opens an SMS composer to a fixed recipient. Its body is a web
                // post-sharing URL that carries the link.
                if (position == 5) {
                    Intent sendIntentTwitter = new Intent(Intent.ACTION_SENDTO,  Uri.parse("smsto:123"));
                    sendIntentTwitter.putExtra("sms_body", "https://twitter.com/intent/tweet?url=" + shareLink);
                    sendIntentTwitter.putExtra("compose_mode", true);
                    context.startActivity(sendIntentTwitter);
                }
                // Every tap closes the dialog, including positions beyond 5, which start nothing.
                shareDialog.dismiss();
            }
        });

    }
    /**
     * Waits delayMs on the thread-pool executor, then on the main thread makes the feature
     * dialog's heading, two contact links and pointing hand visible, each with the come_out
     * animation. Only mode 1 selects those views. They are looked up in featuresDialog when the
     * wait ends, so if a newer dialog was shown in between, that one is changed.
     */
    @SuppressLint("NewApi")
    public static void showPairingViewsAfterDelay(final int delayMs,final int mode,final Context context){
        new AsyncTask<Void, Void, Void>() {
            int     counter = 0;
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    // An interrupted sleep is logged, and the views are then revealed early.
                    Thread.sleep(delayMs);
                }catch(InterruptedException ie){
                    ie.printStackTrace() ;
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                TextView mainHeading = null;
                TextView buttonOne = null;
                TextView buttonTwo = null;
                ImageView imageView = null;
                if (mode == 1) { // Pairing
                    imageView = (ImageView) featuresDialog.findViewById(R.id.pointingHand);
                    mainHeading = (TextView) featuresDialog.findViewById(R.id.writeToUs) ;
                    buttonOne = (TextView) featuresDialog.findViewById(R.id.pairingTxt4) ;
                    buttonTwo = (TextView) featuresDialog.findViewById(R.id.pairingTxt5) ;


                }

                mainHeading.setVisibility(View.VISIBLE);
                Animation animation=new AnimationUtils().loadAnimation(context, R.anim.come_out) ;
                mainHeading.startAnimation(animation);

                buttonOne.setVisibility(View.VISIBLE);
                animation = new AnimationUtils().loadAnimation(context, R.anim.come_out) ;
                buttonOne.startAnimation(animation);

                buttonTwo.setVisibility(View.VISIBLE);
                animation = new AnimationUtils().loadAnimation(context, R.anim.come_out) ;
                buttonTwo.startAnimation(animation);

                imageView.setVisibility(View.VISIBLE);
                animation = new AnimationUtils().loadAnimation(context, R.anim.come_out) ;
                imageView.startAnimation(animation);

            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    /** ------ Native AD Implementation ------ */
    @SuppressLint("NewApi")
    public void enableWifiThenStartAds() {
        new AsyncTask<Void, Void, Void>() {
            int waitCount = 0;
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    WifiManager wifiManager1 = (WifiManager) activityContext.getSystemService(WIFI_SERVICE);
                    if (!wifiManager1.isWifiEnabled()) {
                        wifiManager1.setWifiEnabled(true);
                        do{
                            Thread.sleep(wifiPollMs);
                        }while((getConnectionStatus() == 0) && (!isFinishing()));
                        waitCount = 1;
                    }
                }catch(InterruptedException ie){
                    ie.printStackTrace() ;
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                if (!isFinishing()) {
                    startNativeAds();	// Start Ad Loading
                }
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    /** Ad Queries */
    public void startNativeAds() {
        Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");
        adsEnabled = 1;
        adContext = activityContext;
        adActivity = this;
        adLoader = new NativeAdManager();
        adLoader.loadNativeAd(adPlacement,adActivity,adContext);
        return;
    }
    /** ------ GUI theme setup ------ */
    public void applySettingsTheme(int themeMode) {
        View topbar = (View) findViewById(R.id.view1);
        View bottombar = (View) findViewById(R.id.view2);
        View topbar2 = (View) findViewById(R.id.view3);
        LinearLayout layout0 =(LinearLayout) findViewById(R.id.SettingsLayout);

        TextView settings2Text = (TextView) findViewById(R.id.settings2);
        TextView settings5Text = (TextView) findViewById(R.id.settings5);
        TextView settings77Text = (TextView) findViewById(R.id.settings77);
        TextView settings3Text = (TextView) findViewById(R.id.settings3);
        TextView settings3extText = (TextView) findViewById(R.id.settings3ext);
        TextView settings6Text = (TextView) findViewById(R.id.settings6);
        TextView settings66Text = (TextView) findViewById(R.id.settings66);
        TextView settings7Text = (TextView) findViewById(R.id.settings7);
        TextView settings13Text = (TextView) findViewById(R.id.settings13);
        TextView settingsTitle = (TextView) findViewById(R.id.settingsTitle);

        View settingsCategory1bar = (View) findViewById(R.id.settingsCategory1bar);
        View settings2bar = (View) findViewById(R.id.settings2bar);
        View settings3bar = (View) findViewById(R.id.settings3bar);
        View settings3extbar = (View) findViewById(R.id.settings3extbar);
        View settings5bar = (View) findViewById(R.id.settings5bar);

        View settingsCategory2bar = (View) findViewById(R.id.settingsCategory2bar);
        View settings6bar = (View) findViewById(R.id.settings6bar);
        View settings66bar = (View) findViewById(R.id.settings66bar);
        View settings7bar = (View) findViewById(R.id.settings7bar);
        View settings77bar = (View) findViewById(R.id.settings77bar);

        ImageView gobackView = (ImageView) findViewById(R.id.goback);


        // Only themeMode 0 and 1 assign these values. usualBarColor is parsed for every bar below,
        // so the method is written for those two modes.
        int usualTextColor = 0;
        String usualBarColor = null;
        int statusBarColor = 0;


        if (themeMode == 0) { /** White Mode */
            statusBarColor = Color.parseColor("#008577");;

            usualTextColor = Color.parseColor("#57696F");
            usualBarColor = "#D0D0D0"; // Greyish colour
            layout0.setBackgroundColor(Color.parseColor(
                    "#EBF1F5"));

            gobackView.setImageResource(R.drawable.goback_white);
        } else if (themeMode == 1) { /** Black Mode  */
            statusBarColor = Color.parseColor("#1C1C1C");

            usualTextColor = Color.parseColor("#9D9D9D");
            usualBarColor = "#404040"; // Greyish color
            layout0.setBackgroundColor(Color.parseColor("#1C1C1C"));
            gobackView.setImageResource(R.drawable.goback_black);
        }


        /* Text color updating */
        settings2Text.setTextColor(usualTextColor);
        settings3Text.setTextColor(usualTextColor);
        settings3extText.setTextColor(usualTextColor);
        settings6Text.setTextColor(usualTextColor);
        settings66Text.setTextColor(usualTextColor);
        settings7Text.setTextColor(usualTextColor);
        settings13Text.setTextColor(usualTextColor);
        settingsTitle.setTextColor(usualTextColor);

        settings5Text.setTextColor(usualTextColor);
        settings77Text.setTextColor(usualTextColor);


        /* Background bar color updating */
        settingsCategory1bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings2bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings3bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings3extbar.setBackgroundColor(Color.parseColor(usualBarColor));

        settingsCategory2bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings6bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings66bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings7bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings5bar.setBackgroundColor(Color.parseColor(usualBarColor));
        settings77bar.setBackgroundColor(Color.parseColor(usualBarColor));

        Window window = getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // translucent status flag is clear. The two flag changes are therefore made first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(statusBarColor);

    }



    /** ---------------------------------------------------------- Manual Connect section -------------------------------------------- */
    public void showManualConnectDialog(final Context context,String title) {
        final Dialog contactDialog = new Dialog(context);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.settings_dlg);
        float density = activityContext.getResources().getDisplayMetrics().density ;
        // The dialog width is the screen width minus 20 dp.
        int widthDpi=(int) (20 * density);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(contactDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        contactDialog.getWindow().setAttributes(lp);
        contactDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mSharedPreferences.getString("auto_text", "").length() != 0) {
            // Takes the part before the comma, so any non-empty value needs a comma; every value
            // connectToTv writes has one. An empty value gives "".
            lastTvIp = mSharedPreferences.getString("auto_text", "NULL").substring(0, mSharedPreferences.getString("auto_text", "NULL").indexOf(","));;
        } else {
            lastTvIp = "";
        }
        // Default hint showing the last address. ConnectResult.result 2 marks the probe as not
        // finished, and onPostExecute shows nothing for that value.
        connectHint[0] = " " + connectListLabel + "\n(" + lastTvIp + ")";
        ConnectResult.result = 2;

        RelativeLayout rl = (RelativeLayout) contactDialog.findViewById(R.id.contact);
        /** ----- Settings for Dialog: White or Blue layout  ------ */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            int textcolor = Color.parseColor("#57696F");
            rl.setBackgroundColor(Color.parseColor("#EBF1F5"));
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            int textcolor = Color.parseColor("#9D9D9D");
            rl.setBackgroundResource(R.drawable.basic_rect_filled);
        }

        Button cancelButton = (Button) contactDialog.findViewById(R.id.cancelbtn);
        Button saveButton = (Button) contactDialog.findViewById(R.id.savebtn);

        /* ---- Updating our label accordingly ----- */
        TextView heading = (TextView) contactDialog.findViewById(R.id.faq);

        autoConnectField = (AutoCompleteTextView) contactDialog.findViewById(R.id.autocompletetextviewConect);
        heading.setText(title);  // Set Main Label

        /* ----- Getting the list of distinct IP's ---- */
        if (mSharedPreferences.getString("auto_text", "").length() != 0) {
            autoConnectField.setText(mSharedPreferences.getString("auto_text", "NULL").substring(0, mSharedPreferences.getString("auto_text", "NULL").indexOf(",")));
        } else {
            autoConnectField.setText("");
        }

        String tempString = mSharedPreferences.getString("auto_text", "");
        String temp = tempString.substring(tempString.indexOf(",") + 1, tempString.length());
        String[] contacts = null;
        if (temp.length() != 0) {
            contacts = temp.split("\\*");
        } else {
            contacts = new String[] {
                    ""
            };
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(
                this,
                android.R.layout.select_dialog_item, contacts);
        // Threshold 1 shows suggestions after the first typed character.
        autoConnectField.setThreshold(1);
        autoConnectField.setAdapter(arrayAdapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** ------ Check if connected to a network ------ */
                connectType = connectionChecker.getConnectionState();
                // connectType 0 means no network; 1 and 2 select the probe timeout below. The type
                // is read on the main thread before the task starts.
                if (connectType == 0) {
                    connectType = connectionChecker.getConnectionType();
                }

                enteredIp = autoConnectField.getText().toString();

                /** ------ Start waiting progress dialog ------ */
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1);
                            int found = 2;
                            // connectType 2 probes with an 800 ms timeout and 1 with 6000 ms. Type
                            // 0 skips the probe and reports no network, and any other type counts
                            // as not found.
                            if (connectType == 2) {
                                found = canReachTv(enteredIp, 1925, 800);
                            } else if (connectType == 1) {
                                found = canReachTv(enteredIp, 1925, 6000);
                            } else if (connectType == 0) { // No network
                                ConnectResult.result = 0;
                                connectHint[0] = noInternetText1;
                            } else {
                                found = 0;
                            }

                            // found stays 2 only in the no-network case, which neither branch
                            // handles. The result 0 and the no-internet hint set above therefore
                            // remain.
                            if (found == 1) { // TV reachable
                                ConnectResult.tvIp = enteredIp;
                                connectHint[0] = connectList2Text + "\n(" + enteredIp + ")";
                                ConnectResult.result = 1;
                            } else if (found == 0) { // No TV found at this address
                                connectHint[0] = connectList3Text + " (" + enteredIp + ") !!!\n\n" + connectList4Text + "\n";
                                ConnectResult.result = 0;
                            }
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Results are shown only while progressDialog is non-null. The field is
                        // shared with connectToTv, and whichever task finishes first clears it.
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                                progressDialog = null;
                            } catch (final Exception e) {
                            }
                            // No result dialog is shown on a finishing activity.
                            if (!isFinishing()) {
                                if (ConnectResult.result == 1) { // TV Found, show TV IP
                                    showTwoButtonDialog(activityContext, getResources().getString(R.string.contestTitleS), connectHint[0]);
                                } else if (ConnectResult.result == 0) { // No TV present in current network
                                    showSingleButtonDialog(activityContext, getResources().getString(R.string.contestTitleS), connectHint[0], 0);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        /** ---- Waiting Progress dialog ------ */
                        progressDialog = new ProgressDialog(FancySettings.this, 3);
                        progressDialog.setTitle(progressTitle);
                        // progressPrefix ends with "(" and progressSuffix starts with ")", so the
                        // address appears in brackets.
                        progressDialog.setMessage(progressPrefix + enteredIp + progressSuffix);
                        progressDialog.setCancelable(true);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                    }
                }.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, null);
                // The input dialog closes at once. The probe keeps running, and its result appears
                // in a new dialog.
                contactDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });
        contactDialog.show();
    }
    /**
     * Single-button message dialog, as wide as the screen minus 25 dp and coloured by theme. With
     * mode 1 the button also starts a new FancySettings; with any other mode it only closes the
     * dialog.
     */
    public void showSingleButtonDialog(final Context context,String title,String message,final int mode) {
        final Dialog contactDialog = new Dialog(context);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.single_btn_dlg);
        float density = context.getResources().getDisplayMetrics().density ;
        int widthDpi=(int) (25 * density);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(contactDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        contactDialog.getWindow().setAttributes(lp);

        Button cancelButton = (Button) contactDialog.findViewById(R.id.cancelbtn);
        TextView faqTxt = (TextView) contactDialog.findViewById(R.id.faq);
        TextView msgTxt = (TextView) contactDialog.findViewById(R.id.msg);
        RelativeLayout rl = (RelativeLayout) contactDialog.findViewById(R.id.contact);

        /** ----- Settings for Dialog: White or Blue layout  ------ */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            int textcolor = Color.parseColor("#57696F");
            rl.setBackgroundColor(Color.parseColor("#EBF1F5"));
            faqTxt.setTextColor(Color.parseColor("#2d8df1"));
            msgTxt.setTextColor(textcolor);
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            int textcolor = Color.parseColor("#9D9D9D");
            rl.setBackgroundColor(Color.parseColor("#1C1C1C"));
            faqTxt.setTextColor(Color.parseColor("#2d8df1"));
            msgTxt.setTextColor(textcolor);
        }

        /* ---- Updating our label accordingly ----- */
        faqTxt.setText(title);
        msgTxt.setText(message);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    Intent intent = new Intent(activityContext, FancySettings.class);
                    activityContext.startActivity(intent);
                }
                contactDialog.dismiss();
            }
        });
        contactDialog.show();
    }
    /** Dialog offering to connect to the found TV */
    public void showTwoButtonDialog(final Context context,String title,String message) {
        final Dialog contactDialog = new Dialog(context);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.two_btn_dlg);
        float density = activityContext.getResources().getDisplayMetrics().density ;
        int widthDpi=(int) (25 * density);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(contactDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        contactDialog.getWindow().setAttributes(lp);
        contactDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button cancelButton = (Button) contactDialog.findViewById(R.id.cancelbtn);
        Button connectButton = (Button) contactDialog.findViewById(R.id.savebtn);

        TextView faqTxt = (TextView) contactDialog.findViewById(R.id.faq);
        TextView msgTxt = (TextView) contactDialog.findViewById(R.id.msg);
        faqTxt.setText(title);
        msgTxt.setText(message);
        connectButton.setText(getResources().getString(R.string.new3));

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connect to the TV found at the entered address
                String ipField = ConnectResult.tvIp ;
                // mode 1 and connectMode 1 make connectToTv show progress, save the address and
                // report the result.
                connectToTv(medButtonText, context,  ipField, 1, 1, "auto_text", ipField);
                contactDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });
        contactDialog.show();
    }
    /** Physical VOL+ and VOL- buttons send TV commands when enabled */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Reads the side-key preference on every key event and copies it into appState. Only "2"
        // or null leaves the volume keys to the system. The default "" counts as enabled, so an
        // unset preference turns on the remap.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String sideKeyControl = mSharedPreferences.getString("sideKeyVolCntrl_on_off", "");
        MainActivity.appState.sideKeyVolControl = sideKeyControl;

        if ((sideKeyControl == null) || (sideKeyControl.equals("2")))
            return super.dispatchKeyEvent(event);

        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // sideKeyMode 1 sends VolumeUp/VolumeDown; 0 sends Pause and PlayPause for
                    // the two keys.
                    if (MainActivity.appState.sideKeyMode == 1) {
                        mainActivityRef.sendKeyCommand("VolumeUp" , activityContext);
                    } else if (MainActivity.appState.sideKeyMode == 0) {
                        mainActivityRef.sendKeyCommand("Pause" , activityContext);

                    }
                    // The event is consumed even when sideKeyMode is neither 0 nor 1. The
                    // system volume then does not change on either key press. Key-up events fall
                    // through to super.
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (MainActivity.appState.sideKeyMode == 1) {
                        mainActivityRef.sendKeyCommand("VolumeDown" , activityContext);
                    } else if (MainActivity.appState.sideKeyMode == 0) {
                        mainActivityRef.sendKeyCommand("PlayPause" , activityContext);
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /** ----------------------------------------------------------  Button initialization section ----------------------------------------------------------- */
    public void bindButtons() {
        /** Main Button initialization */
        settingsDialogButton = (ImageButton) findViewById(R.id.settings77Btn);
        // Finds the settings buttons, texts and tick icons in the inflated layout and routes every
        // button to settingsClickListener, which switches on the view id. This must run after
        // setContentView and before updateToggleIcons or checkFeatureExpiry, which use these
        // fields.
        settingsDialogButton.setOnClickListener(settingsClickListener);
        manualConnectButton = (ImageButton) findViewById(R.id.settings5Btn);
        manualConnectButton.setOnClickListener(settingsClickListener);
        languageButton = (ImageButton) findViewById(R.id.settings7Btn);
        languageButton.setOnClickListener(settingsClickListener);
        incomingCallButton = (ImageButton) findViewById(R.id.settings6Btn);
        incomingCallButton.setOnClickListener(settingsClickListener);
        sideButtonsButton = (ImageButton) findViewById(R.id.settings66Btn);
        sideButtonsButton.setOnClickListener(settingsClickListener);
        vibratorButton = (ImageButton) findViewById(R.id.settings2Btn);
        vibratorButton.setOnClickListener(settingsClickListener);

        notificationButton = (ImageButton) findViewById(R.id.settings3Btn);
        notificationButton.setOnClickListener(settingsClickListener);
        shakingButton = (ImageButton) findViewById(R.id.settings3extBtn);
        shakingButton.setOnClickListener(settingsClickListener);
        backButton = (ImageButton) findViewById(R.id.settingsBackBtn);
        backButton.setOnClickListener(settingsClickListener);
        purchaseButton = (Button) findViewById(R.id.featurePurchaseBtn);
        purchaseButton.setOnClickListener(settingsClickListener);
        expiryText = (TextView) findViewById(R.id.settings13);


        /** Text initialization */
        settingsDialogText = (TextView) findViewById(R.id.settings6);
        settings77Text = (TextView) findViewById(R.id.settings77);
        languageText = (TextView) findViewById(R.id.settings7);

        /** Tick Icon initialization for Toggle button feature */
        vibrOnOffIcon = (ImageView) findViewById(R.id.vibrOnOff);
        notiOnOffIcon = (ImageView) findViewById(R.id.notificationOnOff);
        shakingOnOffIcon  = (ImageView) findViewById(R.id.shakingOnOff) ;
    }
    /** ----------------------------------------------------------  Get Network (either Wifi or Data) Status  -------------------------------- */
    public int getConnectionStatus() {
        // Returns getConnectionState, or getConnectionType when that is 0. 0 means no network, and
        // the probes use 1 and 2 to pick their timeouts. A new NetworkChecker is built on
        // activityContext for each call, so the Wi-Fi wait loop can poll it.
        NetworkChecker connectionChecker = new NetworkChecker(activityContext);
        int connectType = connectionChecker.getConnectionState();
        if (connectType == 0) {
            connectType = connectionChecker.getConnectionType();
        }
        return connectType;
    }
    /** The notification shortcut shows once the user has answered the permission request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs after any answer to the notification permission request, granted or not, to refresh
        // the shortcut.
        MainActivity.showNotiShortcut(this, notificationTitle);
    }
    /** ------------------------------------------------------------ Expiry settings for Paid Feature ----------------------------------- */
    public void checkFeatureExpiry() {
        // connectToTv stores its last probe here (1 = a TV answered). While it is 0, this method
        // returns at once and nothing below runs.
        if (connectState == 0) {
            return;
        }
        // For a free user who has not reached expiry, each counted call adds 1 to
        // paidFeaturesExpiry and saves it. With maxRefreshes 10: at 9 the count becomes 10; at 10
        // the call expires the feature. Expiry disables the three premium buttons, turns their
        // labels red, shows the purchase button and saves purchasedFlagAppeared "1", so onCreate
        // repeats this at later starts. The button that triggered expiry still opens its dialog,
        // because callers open it after this returns.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // Skipped for users who have bought the app or whose feature has already expired; in that
        // case nothing is written.
        if ((MainActivity.appState.purchasedFlagAppeared != 1) && (MainActivity.appState.purchased == 0)) { // Free version before purchase : Expiry settings
            if (MainActivity.appState.paidFeaturesExpiry < maxRefreshes) {
                MainActivity.appState.paidFeaturesExpiry = MainActivity.appState.paidFeaturesExpiry + 1;
                editor.putString("paidFeaturesExpiry_on_off", String.valueOf(MainActivity.appState.paidFeaturesExpiry));
            } else {
                MainActivity.appState.featureCanBeUsed = 0;
                editor.putString("featureCanBeUsedOrNot", "0");

                /** ----- Disable these buttons after expiry ------ */
                settingsDialogButton.setClickable(false);
                settingsDialogButton.setEnabled(false);
                settings77Text.setTextColor(Color.parseColor("#DD2233"));
                incomingCallButton.setClickable(false);
                incomingCallButton.setEnabled(false);
                settingsDialogText.setTextColor(Color.parseColor("#DD2233"));
                languageButton.setClickable(false);
                languageButton.setEnabled(false);
                languageText.setTextColor(Color.parseColor("#DD2233"));
                String upperLabelText = getResources().getString(R.string.premiumFetExpired);

                purchaseButton.setVisibility(View.VISIBLE);
                expiryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                expiryText.setTypeface(null, Typeface.BOLD);
                expiryText.setTextColor(Color.parseColor("#D26900"));
                expiryText.setText(upperLabelText);
                editor.putString("purchasedFlagAppeared", "1");
            }
            editor.commit();
        }
    }
    /** ----------------------------------------------------------  Secret code checking -------------------------------- */
    public int checkSecretCode(String rawSecretCode) {
        int[] titleOrder = {0, 6, 7, 6, 3, 1, 5, 6, 4, 10, 0, 6, 8, 2, 11, 3, 9};
        int[] codeOrder = {6, 5, 1, 2, 4, 4, 3, 4, 5, 0, 7};
        int[] textOrder = {9, 3, 15, 14, 23, 27, 5, 22, 6, 27, 8, 7, 22, 5, 17, 22, 16, 21, 15, 3, 4, 26, 23, 27, 26, 2, 24,
                28, 3, 20, 4, 19, 18, 11, 25, 15, 3, 4, 26, 1, 13, 0, 15, 16, 16, 23, 29, 12, 27, 23, 29, 12, 27, 23,
                29, 12};
        int correctCode = 0;
        StringBuffer tempSecretBuffer = new StringBuffer();
        tempSecretBuffer.setLength(11);
        for (int i = 0; i < 11; i++) {
            tempSecretBuffer.setCharAt(i, codeDigits.charAt(codeOrder[i]));
        }
        StringBuffer alertTitleBuffer = new StringBuffer();
        alertTitleBuffer.setLength(17);
        for (int i = 0; i < 17; i++) {
            alertTitleBuffer.setCharAt(i, numberWords2.charAt(titleOrder[i]));
        }
        StringBuffer alertTextBuffer = new StringBuffer();
        alertTextBuffer.setLength(56);
        for (int i = 0; i < 56; i++) {
            alertTextBuffer.setCharAt(i, codeSymbols.charAt(textOrder[i]));
        }
        // showManualIpDialog calls this before connecting, and a match means no connection is
        // attempted.
        if (rawSecretCode.equals(tempSecretBuffer.toString())) {
            showAlert(this, alertTitleBuffer.toString(), alertTextBuffer.toString(), true, 1, 1, 0);
            correctCode = 1;
        }
        return correctCode;
    }
    /** ------------------------------------------------------------ Click Event for Buttons and Text Views ----------------------------------- */
    public View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();

            switch (v.getId()) {
                /** Vibrator Enable or Disable button */
                case R.id.settings2Btn:
                    // Needs a numeric stored value. A number other than 1 or 2 changes nothing and
                    // re-saves the current appState value. Turning vibration off sets "2" before
                    // the final check, so that press does not buzz, while turning it on does.
                    if (Integer.valueOf(mSharedPreferences.getString("vibrator_on_off", "NULL")) == 1) {
                        vibrOnOffIcon.setBackgroundResource(R.drawable.tick_off);
                        MainActivity.appState.vibratorOnOff = "2";
                    } else if (Integer.valueOf(mSharedPreferences.getString("vibrator_on_off", "NULL")) == 2) {
                        vibrOnOffIcon.setBackgroundResource(R.drawable.tick_on);
                        MainActivity.appState.vibratorOnOff = "1";
                    }
                    mEditor.putString("vibrator_on_off", MainActivity.appState.vibratorOnOff);
                    mEditor.commit();
                    break;

                /** Notification Icon Enable or Disable button */
                case R.id.settings3Btn:
                    if (Integer.valueOf(mSharedPreferences.getString("notiShort_on_off", "NULL")) == 1) {
                        notiOnOffIcon.setBackgroundResource(R.drawable.tick_off);
                        MainActivity.appState.notiShortOnOff = "2";
                    } else if (Integer.valueOf(mSharedPreferences.getString("notiShort_on_off", "NULL")) == 2) {
                        notiOnOffIcon.setBackgroundResource(R.drawable.tick_on);
                        MainActivity.appState.notiShortOnOff = "1";
                    }
                    mEditor.putString("notiShort_on_off", MainActivity.appState.notiShortOnOff);
                    mEditor.commit();
                    // The notification permission is requested at runtime from API 33 on. The
                    // request is made only when the shortcut is switched on, and
                    // onRequestPermissionsResult then refreshes the shortcut again.
                    if (MainActivity.appState.notiShortOnOff.equals("1") && Build.VERSION.SDK_INT >= 33) {
                        requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                    }
                    MainActivity.showNotiShortcut(activityContext, notificationTitle);
                    break;
                /** Shaking Enable or Disable button */
                case R.id.settings3extBtn:
                    if (Integer.valueOf(mSharedPreferences.getString("shaking_on_off", "NULL")) == 1) {
                        shakingOnOffIcon.setBackgroundResource(R.drawable.tick_off);
                        MainActivity.appState.shakingOnOff = "2";
                    } else if (Integer.valueOf(mSharedPreferences.getString("shaking_on_off", "NULL")) == 2) {
                        shakingOnOffIcon.setBackgroundResource(R.drawable.tick_on);
                        MainActivity.appState.shakingOnOff = "1";
                    }

                    mEditor.putString("shaking_on_off", MainActivity.appState.shakingOnOff);
                    mEditor.commit();
                    // A change in shaking takes effect only after a restart, so the restart notice
                    // is shown.
                    showSingleButtonDialog(activityContext, "", restartAppText, 0);
                    break;



                /** Manual IP connect button */
                case R.id.settings5Btn:
                    // mode 1 reports the result to the user; connectMode 1 shows progress and
                    // saves the address to the recent list.
                    showManualIpDialog(medButtonText, activityContext, 1,1);
                    break;
                case R.id.settings66Btn:
                    TextView settings66Text = (TextView) findViewById(R.id.settings66);
                    // side_buttons_flag defaults to "1" (volume keys). Switching it updates the
                    // label and appState.sideKeyMode, which dispatchKeyEvent reads on the next key
                    // press.
                    if (Integer.valueOf(mSharedPreferences.getString("side_buttons_flag", "1")) == 1) {
                        MainActivity.appState.sideKeyMode = 0;
                        mEditor.putString("side_buttons_flag", "0");
                        showSingleButtonDialog(activityContext, getResources().getString(R.string.str41), getResources().getString(R.string.str40) + "  Play/Pause", 0);
                        settings66Text.setText(getResources().getString(R.string.str41) + " (Play/Pause)");
                    } else if (Integer.valueOf(mSharedPreferences.getString("side_buttons_flag", "1")) == 0) {
                        MainActivity.appState.sideKeyMode = 1;
                        mEditor.putString("side_buttons_flag", "1");
                        showSingleButtonDialog(activityContext, getResources().getString(R.string.str41), getResources().getString(R.string.str40) + "  Vol+/Vol-", 0);
                        settings66Text.setText(getResources().getString(R.string.str41) + " (Vol+/Vol-)");
                    }
                    mEditor.commit();
                    break;

                /** Incoming call settings button */
                case R.id.settings6Btn:
                    // Each of the three premium buttons counts a use before opening its dialog;
                    // see checkFeatureExpiry.
                    checkFeatureExpiry();
                    showIncomingCallDialog();
                    break;

                /** Language Settings Button */
                case R.id.settings7Btn:
                    checkFeatureExpiry();
                    showLanguageDialog();
                    break;

                /** Connect to TV Button */
                case R.id.settings77Btn:
                    checkFeatureExpiry();
                    showManualConnectDialog(activityContext, getResources().getString(R.string.contestTitleS));
                    break;

                /** Back Button */
                case R.id.settingsBackBtn:
                    // The back button finishes the activity, and the buzz below still runs.
                    finish();
                    break;
                default:
                    break;
            }
            if (!MainActivity.appState.vibratorOnOff.equals("2")) {
                vibratorService.vibrate(80L) ;
            }
        }
    };

    /** Applies the saved language and layout selection */
    public void applySavedLanguage() {
        // Sets the app locale before any view is inflated. When firstTimeInstallDetection is not
        // "0" and a language index other than 100 is saved, the index picks a language code from
        // the table below; otherwise the device language is kept. It also copies the saved layout
        // choice into appState.themeId; its default, "100", matches none of the theme branches.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
        String languageName;
        int languageModeField;
        if ((Integer.valueOf(mSharedPreferences.getString("firstTimeInstallDetection", "2")) != 0)
                && ((languageModeField = Integer.parseInt(mSharedPreferences.getString("manualLangSelection", "100"))) != 100)) {
            // This table must match the order of the radio buttons in showLanguageDialog and the
            // copy of the table there; index 6, for example, gives "en".
            if (languageModeField == 0) {
                languageName = "ar";
            } else if (languageModeField == 1) {
                languageName = "ca";
            } else if (languageModeField == 2) {
                languageName = "zh";
            } else if (languageModeField == 3) {
                languageName = "cs";
            } else if (languageModeField == 4) {
                languageName = "da";
            } else if (languageModeField == 5) {
                languageName = "de";
            } else if (languageModeField == 6) {
                languageName = "en";
            } else if (languageModeField == 7) {
                languageName = "el";
            } else if (languageModeField == 8) {
                languageName = "es";
            } else if (languageModeField == 9) {
                languageName = "fi";
            } else if (languageModeField == 10) {
                languageName = "fr";
            } else if (languageModeField == 11) {
                languageName = "iw";
            } else if (languageModeField == 12) {
                languageName = "hu";
            } else if (languageModeField == 13) {
                languageName = "it";
            } else if (languageModeField == 14) {
                languageName = "ja";
            } else if (languageModeField == 15) {
                languageName = "ko";
            } else if (languageModeField == 16) {
                languageName = "nl";
            } else if (languageModeField == 17) {
                languageName = "no";
            } else if (languageModeField == 18) {
                languageName = "pl";
            } else if (languageModeField == 19) {
                languageName = "pt";
            } else if (languageModeField == 20) {
                languageName = "ru";
            } else if (languageModeField == 21) {
                languageName = "se";
            } else if (languageModeField == 22) {
                languageName = "sl";
            } else if (languageModeField == 23) {
                languageName = "sr";
            } else if (languageModeField == 24) {
                languageName = "ta";
            } else if (languageModeField == 25) {
                languageName = "te";
            } else if (languageModeField == 26) {
                languageName = "th";
            } else if (languageModeField == 27) {
                languageName = "tr";
            } else if (languageModeField == 28) {
                languageName = "uk";
            } else {
                languageName = null;
            }
        } else {
            languageName = Locale.getDefault().getLanguage();
        }
        // Setting both the default locale and the base context's configuration makes resources
        // loaded afterwards use this language, including the layout inflated in onCreate.
        Locale locale = new Locale(languageName);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        String layoutSelection = mSharedPreferences.getString("layoutSelction", "100");
        if (layoutSelection != null) {
            MainActivity.appState.themeId = layoutSelection;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. The locale is applied before setContentView, bindButtons
        // runs before the expiry block and updateToggleIcons, and preferences are copied into
        // appState before any dialog or key handler reads them.
        super.onCreate(savedInstanceState);
        applySavedLanguage();
        setContentView(R.layout.fancy_settings);
        vibratorService = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        connectionChecker = new NetworkChecker(getApplicationContext());
        appContext = this;
        context = this;
        activityContext = this;
        // Plain instances, not activities started by the system, used to call MainActivity helpers
        // such as sendKeyCommand and buildEmailBody.
        mainActivityRef = new MainActivity();
        mainActivityStatic = new MainActivity();
        activityContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "key" extra must hold an integer string, which becomes the theme mode.
            String key = extras.getString("key");
            startPage = Integer.parseInt(key);
        }

        applySettingsTheme(startPage);

        /** ---- Initial Default Values for default Settings -------- */
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

        /** ---- Current Values for default Settings -------- */
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        window = getWindow();

        created = 1;
        MainActivity.appState.fullScreenOnOff  = mSharedPreferences.getString("full_screen_on_off","");
        MainActivity.appState.vibratorOnOff = mSharedPreferences.getString("vibrator_on_off", "");
        MainActivity.appState.sideKeyVolControl  = mSharedPreferences.getString("sideKeyVolCntrl_on_off", "");
        MainActivity.appState.notiShortOnOff   = mSharedPreferences.getString("notiShort_on_off","NULL");
        okLabel 	= getResources().getString(R.string.ok1);
        appNameLabel 	= getResources().getString(R.string.app_name1);
        findTvTitle 	= getResources().getString(R.string.findTVTitleS);
        findTvText 	= getResources().getString(R.string.findTVS);
        findTvLabel 	= getResources().getString(R.string.cfindTVS);
        findTvLabel = " " + findTvLabel;
        cancelLabel	= getResources().getString(R.string.myCancelS);
        connectListLabel = getResources().getString(R.string.conList1S);
        connectListLabel = " " + connectListLabel;
        connectList2Text = getResources().getString(R.string.conList2S);
        connectList3Text = getResources().getString(R.string.conList3S);
        // Numbered help text built from four resources, separated by blank lines. connectList4Text
        // follows the same pattern and is rebuilt in connectToTv.
        wrongMsgText = "!!! " + getResources().getString(R.string.conWrongMsgS1) + " !!!\n\n1. " + getResources().getString(R.string.conWrongMsgS2)
                + "\n\n2. " + getResources().getString(R.string.conWrongMsgS3) + "\n\n3. " + getResources().getString(R.string.conWrongMsgS4);
        connectList4Text = "1. "  + getResources().getString(R.string.conList4S_1) + "\n\n2. " + getResources().getString(R.string.conWrongMsgS2)
                + "\n\n3. " + getResources().getString(R.string.conWrongMsgS3);

        contestTitle    = getResources().getString(R.string.contestTitleS);
        manualTitle     = getResources().getString(R.string.manualTitle);
        connect1Text	= getResources().getString(R.string.connect1S);
        rightMsg1   	= getResources().getString(R.string.conRightMsg1S);
        rightMsg2   	= getResources().getString(R.string.conRightMsg2S);
        presentStatus 	= getResources().getString(R.string.presentStatus);
        notPresentStatus = getResources().getString(R.string.notPresentStatus);
        noTvWarning 	= getResources().getString(R.string.noTvDiscoveryWarning) + "\n";
        noInternetText  = getResources().getString(R.string.noInternet);
        noInternetText1 = getResources().getString(R.string.noInternet1);
        selectedTvText  = getResources().getString(R.string.selectedTv);
        manualLabel		= getResources().getString(R.string.manual);

        processingText	= getResources().getString(R.string.processing);
        processingWait	= getResources().getString(R.string.processingWait) + "..";

        new1Text	= getResources().getString(R.string.new1) + "..";
        new2Text	= getResources().getString(R.string.new2)  + " (";
        new3Label	= getResources().getString(R.string.new3);
        new4Text	= "\n" + getResources().getString(R.string.new4) + "\n";
        new5Text	= getResources().getString(R.string.new5) ;
        new6Text	= getResources().getString(R.string.new6) ;
        new7Text	= getResources().getString(R.string.new7) ;
        new8Text	= getResources().getString(R.string.new8) ;
        new9Text	= getResources().getString(R.string.new9) ;

        progressTitle	  = getResources().getString(R.string.new10) + "...";
        progressPrefix	  = getResources().getString(R.string.new11) + "(";
        progressSuffix	  = ") " + getResources().getString(R.string.new12) ;

        remAdTitleKey     = getResources().getString(R.string.remAdTitlekey);
        remAdSumKey       = getResources().getString(R.string.remAdSumkey) ;
        freeTitleKey      = getResources().getString(R.string.freeTitlekey);
        freeSumKey        = getResources().getString(R.string.freeSumkey) ;
        alreadyUsingKey   = getResources().getString(R.string.allReadyUsingkey);
        purFailedKey      = getResources().getString(R.string.purFailedkey);
        purSuccessKey     = getResources().getString(R.string.purSuccesskey);
        remAdInfoKey     = getResources().getString(R.string.remAdInfokey);

        whySupportText  = getResources().getString(R.string.whySupport) ;
        supportSuccessText  = getResources().getString(R.string.supportSuccess) ;
        appTitle = getResources().getString(R.string.app_name1);
        notificationTitle = getResources().getString(R.string.notititle);
        coolAppsText  = getResources().getString(R.string.coolApps) ;
        rateAppText   = getResources().getString(R.string.rateApp);
        shareAppText  = getResources().getString(R.string.shareApp);
        supportUsTitle = getResources().getString(R.string.supportUsTitle);
        supportUsSum =   getResources().getString(R.string.supportUsSum) ;
        supportFailedKey   = getResources().getString(R.string.supportFailedkey);
        appAreaText  = getResources().getString(R.string.appArea) ;
        testCatText  = getResources().getString(R.string.testCat) ;
        tvModeCatText  = getResources().getString(R.string.tvModeCat) ;
        othersText  = getResources().getString(R.string.Others) ;
        restartAppText = getResources().getString(R.string.restartApp) ;
        langChangedText =  getResources().getString(R.string.langChanged) ;

        muteSumText  = getResources().getString(R.string.MuteSum) ;
        unMuteSumText  = getResources().getString(R.string.UnMuteSum) ;
        pauseSumText  = getResources().getString(R.string.PauseSum) ;
        playSumText  = getResources().getString(R.string.PlaySum) ;

        incomingCallTitleText  = getResources().getString(R.string.incomingCallTitle) ;
        settingsTitleText  = getResources().getString(R.string.title_activity_settings) ;

        // Getting values of persistent variables for global usage
        SharedPreferences mainSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.appState.notiShortOnOff   = mainSharedPreferences.getString("notiShort_on_off","NULL");
        // These preferences store numbers as strings, so parseInt needs them to be numeric. The
        // defaults are: expiry count 0, not yet expired, not purchased, feature usable.
        MainActivity.appState.paidFeaturesExpiry = Integer.parseInt(mainSharedPreferences.getString("paidFeaturesExpiry_on_off","0"));
        MainActivity.appState.purchasedFlagAppeared = Integer.parseInt(mainSharedPreferences.getString("purchasedFlagAppeared","0"));
        MainActivity.appState.purchased = Integer.parseInt(mainSharedPreferences.getString("purchasedOrNot", "0"));
        MainActivity.appState.featureCanBeUsed = Integer.parseInt(mainSharedPreferences.getString("featureCanBeUsedOrNot", "1"));

        /** ------ Native Ad Function Callings ------ */
        if (getConnectionStatus() != 0) { // Ad status
            if (!isFinishing())
                startNativeAds();
        } else {
            if (!isFinishing()) enableWifiThenStartAds();	// Wait for WiFi connection first
        }

        // Passed to showManualIpDialog and connectToTv as their lBtn argument.
        medButtonText = (TextView) findViewById(R.id.MedButtonSS);

        bindButtons();


        // This block repeats the disabling done in checkFeatureExpiry, from the saved state, at every
        // start, whatever the last connect probe said. The two sets must be kept in step.
            if ((MainActivity.appState.purchasedFlagAppeared == 1) && (MainActivity.appState.purchased == 0)) {
                purchaseButton.setVisibility(View.VISIBLE);
                expiryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                expiryText.setTypeface(null, Typeface.BOLD);
                expiryText.setTextColor(Color.parseColor("#D26900"));
                String upperLabelText = getResources().getString(R.string.premiumFetExpired);
                expiryText.setText(upperLabelText);
                /** ----- Disable these buttons after expiry ------ */
                settingsDialogButton.setClickable(false);
                settingsDialogButton.setEnabled(false);
                settings77Text.setTextColor(Color.parseColor("#DD2233"));
                incomingCallButton.setClickable(false);
                incomingCallButton.setEnabled(false);
                settingsDialogText.setTextColor(Color.parseColor("#DD2233"));
                languageButton.setClickable(false);
                languageButton.setEnabled(false);
                languageText.setTextColor(Color.parseColor("#DD2233"));
            }
            // Buyers never see the expiry text.
            if (MainActivity.appState.purchased == 1) {
                expiryText.setVisibility(View.GONE);
            }
        updateToggleIcons();

        // When this animation ends on whichever view it was started on, the activity finishes.
        fadeOutAnim = new AnimationUtils().loadAnimation(activityContext, R.anim.emitting_from_top_left_back);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");

        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("KAKA", "-----------> Main: onPause() -------------->");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window w = getWindow();
        // The manual-connect label shakes to draw attention when "auto_text" was never saved; a
        // saved empty string counts as saved. After onStop has released the ad, any leftover ad
        // and timer in appState are dropped and a new ad is requested once.
        String ip= PreferenceManager.getDefaultSharedPreferences(this).getString("auto_text","blank");
        if(ip.equals("blank")){
            TextView tv1 = (TextView) w.findViewById(R.id.settings5);
            Animation anim0 = new AnimationUtils().loadAnimation(this, R.anim.shake_slow);
            tv1.startAnimation(anim0);
        }

        if (adsEnabled == 1) {
            if (adPaused == 1) {
                adPaused = 0;

                if (MainActivity.appState.fancySettingsNativeAd != null) {
                    MainActivity.appState.fancySettingsNativeAd.destroy();
                    MainActivity.appState.fancySettingsNativeAd = null;
                }

                if (MainActivity.appState.fancySettingsTimer != null) {
                    MainActivity.appState.fancySettingsTimer.cancel();
                    MainActivity.appState.fancySettingsTimer = null;
                }

                Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
                adLoader.loadNativeAd(adPlacement, adActivity, adContext);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();

        // When ads are on, releases the ad, its refresh timer and the ad view held in appState,
        // and marks them paused so onResume reloads them.
        if (adsEnabled == 1) {
            adPaused = 1;

            if (MainActivity.appState.fancySettingsNativeAd != null) {
                MainActivity.appState.fancySettingsNativeAd.destroy();
                MainActivity.appState.fancySettingsNativeAd = null;
                Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
            }

            if (MainActivity.appState.fancySettingsTimer != null) {
                MainActivity.appState.fancySettingsTimer.cancel();
                MainActivity.appState.fancySettingsTimer = null;
            }

            if (MainActivity.appState.fancySettingsAdView != null) {
                Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
                MainActivity.appState.fancySettingsAdView.setVisibility(View.GONE);
                MainActivity.appState.fancySettingsAdView.destroy();
                MainActivity.appState.fancySettingsAdView = null;
            }
        }
    }

    /** ----------------------------------------------------------  Language Dialog ---------------------------------------------------- */
    public void showLanguageDialog() {
        // Language picker. It checks the radio button for the saved index (none for 100), colours
        // the dialog by theme and uses its bottom button as confirm. On close, the checked
        // button's index is saved, mapped to a language code and applied to this activity's
        // resources. A changed choice shows the restart notice, because views already on screen
        // keep their old text.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.language_dialog);
        float density = activityContext.getResources().getDisplayMetrics().density;
        int widthDpi = (int) (25 * density);
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(languageDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        languageDialog.getWindow().setAttributes(lp);
        // manualLangSelection defaults to "100", which means no manual choice.
        languageIndex = Integer.parseInt(mSharedPreferences.getString("manualLangSelection", "100"));

        RadioButton lang0 = (RadioButton) languageDialog.findViewById(R.id.lang0);
        RadioButton lang1 = (RadioButton) languageDialog.findViewById(R.id.lang1);
        RadioButton lang2 = (RadioButton) languageDialog.findViewById(R.id.lang2);
        RadioButton lang3 = (RadioButton) languageDialog.findViewById(R.id.lang3);
        RadioButton lang4 = (RadioButton) languageDialog.findViewById(R.id.lang4);
        RadioButton lang5 = (RadioButton) languageDialog.findViewById(R.id.lang5);
        RadioButton lang6 = (RadioButton) languageDialog.findViewById(R.id.lang6);
        RadioButton lang7 = (RadioButton) languageDialog.findViewById(R.id.lang7);
        RadioButton lang8 = (RadioButton) languageDialog.findViewById(R.id.lang8);
        RadioButton lang9 = (RadioButton) languageDialog.findViewById(R.id.lang9);
        RadioButton lang10 = (RadioButton) languageDialog.findViewById(R.id.lang10);
        RadioButton lang11 = (RadioButton) languageDialog.findViewById(R.id.lang11);
        RadioButton lang12 = (RadioButton) languageDialog.findViewById(R.id.lang12);
        RadioButton lang13 = (RadioButton) languageDialog.findViewById(R.id.lang13);
        RadioButton lang14 = (RadioButton) languageDialog.findViewById(R.id.lang14);
        RadioButton lang15 = (RadioButton) languageDialog.findViewById(R.id.lang15);
        RadioButton lang16 = (RadioButton) languageDialog.findViewById(R.id.lang16);
        RadioButton lang17 = (RadioButton) languageDialog.findViewById(R.id.lang17);
        RadioButton lang18 = (RadioButton) languageDialog.findViewById(R.id.lang18);
        RadioButton lang19 = (RadioButton) languageDialog.findViewById(R.id.lang19);
        RadioButton lang20 = (RadioButton) languageDialog.findViewById(R.id.lang20);
        RadioButton lang21 = (RadioButton) languageDialog.findViewById(R.id.lang21);
        RadioButton lang22 = (RadioButton) languageDialog.findViewById(R.id.lang22);
        RadioButton lang23 = (RadioButton) languageDialog.findViewById(R.id.lang23);
        RadioButton lang24 = (RadioButton) languageDialog.findViewById(R.id.lang24);
        RadioButton lang25 = (RadioButton) languageDialog.findViewById(R.id.lang25);
        RadioButton lang26 = (RadioButton) languageDialog.findViewById(R.id.lang26);
        RadioButton lang27 = (RadioButton) languageDialog.findViewById(R.id.lang27);
        RadioButton lang28 = (RadioButton) languageDialog.findViewById(R.id.lang28);

        LinearLayout fl = (LinearLayout) languageDialog.findViewById(R.id.features);
        TextView info1Text = (TextView) languageDialog.findViewById(R.id.info1);
        View topbar = languageDialog.findViewById(R.id.topbar);
        View bar1 = languageDialog.findViewById(R.id.bar1);
        Button cancelButton = (Button) languageDialog.findViewById(R.id.canbtn);
        int textColor = 0;


        /** Setting Colors for light or dark mode on the SAME WINDOW. */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            textColor = Color.parseColor("#57696F");
            fl.setBackgroundColor(Color.parseColor("#EBF1F5"));
            info1Text.setTextColor(textColor);
            cancelButton.setTextColor(textColor);
            topbar.setBackgroundColor(Color.parseColor("#D0D0D0"));
            bar1.setBackgroundColor(Color.parseColor("#D0D0D0"));
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            textColor = Color.parseColor("#9D9D9D");
            fl.setBackgroundColor(Color.parseColor("#1C1C1C"));
            info1Text.setTextColor(textColor);
            cancelButton.setTextColor(textColor);
            topbar.setBackgroundColor(Color.parseColor("#444444"));
            bar1.setBackgroundColor(Color.parseColor("#444444"));
        }

        /** Setting text Colors to all Radio buttons */
        lang0.setTextColor(textColor);
        lang1.setTextColor(textColor);
        lang2.setTextColor(textColor);
        lang3.setTextColor(textColor);
        lang4.setTextColor(textColor);
        lang5.setTextColor(textColor);
        lang6.setTextColor(textColor);
        lang7.setTextColor(textColor);
        lang8.setTextColor(textColor);
        lang9.setTextColor(textColor);
        lang10.setTextColor(textColor);
        lang11.setTextColor(textColor);
        lang12.setTextColor(textColor);
        lang13.setTextColor(textColor);
        lang14.setTextColor(textColor);
        lang15.setTextColor(textColor);
        lang16.setTextColor(textColor);
        lang17.setTextColor(textColor);
        lang18.setTextColor(textColor);
        lang19.setTextColor(textColor);
        lang20.setTextColor(textColor);
        lang21.setTextColor(textColor);
        lang22.setTextColor(textColor);
        lang23.setTextColor(textColor);
        lang24.setTextColor(textColor);
        lang25.setTextColor(textColor);
        lang26.setTextColor(textColor);
        lang27.setTextColor(textColor);
        lang28.setTextColor(textColor);



        if (languageIndex == 0) {
            lang0.setChecked(true);
        } else if (languageIndex == 1) {
            lang1.setChecked(true);
        } else if (languageIndex == 2) {
            lang2.setChecked(true);
        } else if (languageIndex == 3) {
            lang3.setChecked(true);
        } else if (languageIndex == 4) {
            lang4.setChecked(true);
        } else if (languageIndex == 5) {
            lang5.setChecked(true);
        } else if (languageIndex == 6) {
            lang6.setChecked(true);
        } else if (languageIndex == 7) {
            lang7.setChecked(true);
        } else if (languageIndex ==8) {
            lang8.setChecked(true);
        } else if (languageIndex == 9) {
            lang9.setChecked(true);
        } else if (languageIndex == 10) {
            lang10.setChecked(true);
        } else if (languageIndex == 11) {
            lang11.setChecked(true);
        } else if (languageIndex == 12) {
            lang12.setChecked(true);
        } else if (languageIndex == 13) {
            lang13.setChecked(true);
        } else if (languageIndex == 14) {
            lang14.setChecked(true);
        } else if (languageIndex == 15) {
            lang15.setChecked(true);
        } else if (languageIndex == 16) {
            lang16.setChecked(true);
        } else if (languageIndex == 17) {
            lang17.setChecked(true);
        } else if (languageIndex == 18) {
            lang18.setChecked(true);
        } else if (languageIndex == 19) {
            lang19.setChecked(true);
        } else if (languageIndex == 20) {
            lang20.setChecked(true);
        } else if (languageIndex == 21) {
            lang21.setChecked(true);
        } else if (languageIndex == 22) {
            lang22.setChecked(true);
        } else if (languageIndex == 23) {
            lang23.setChecked(true);
        } else if (languageIndex == 24) {
            lang24.setChecked(true);
        } else if (languageIndex == 25) {
            lang25.setChecked(true);
        } else if (languageIndex == 26) {
            lang26.setChecked(true);
        } else if (languageIndex == 27) {
            lang27.setChecked(true);
        } else if (languageIndex == 28) {
            lang28.setChecked(true);
        }

        Button cancelLanguageButton = (Button) languageDialog.findViewById(R.id.canbtn);
        cancelLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FancySettings.this);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                RadioGroup radioGroup = (RadioGroup) languageDialog.findViewById(R.id.radioSex);
                // With no button checked nothing is written, and the value read back is the
                // previous choice.
                int checkedRadioKey = radioGroup.getCheckedRadioButtonId();
                if (checkedRadioKey == R.id.lang0) {
                    mEditor.putString("manualLangSelection", "0");
                } else if (checkedRadioKey == R.id.lang1) {
                    mEditor.putString("manualLangSelection", "1");
                } else if (checkedRadioKey == R.id.lang2) {
                    mEditor.putString("manualLangSelection", "2");
                } else if (checkedRadioKey == R.id.lang3) {
                    mEditor.putString("manualLangSelection", "3");
                } else if (checkedRadioKey == R.id.lang4) {
                    mEditor.putString("manualLangSelection", "4");
                } else if (checkedRadioKey == R.id.lang5) {
                    mEditor.putString("manualLangSelection", "5");
                } else if (checkedRadioKey == R.id.lang6) {
                    mEditor.putString("manualLangSelection", "6");
                } else if (checkedRadioKey == R.id.lang7) {
                    mEditor.putString("manualLangSelection", "7");
                } else if (checkedRadioKey == R.id.lang8) {
                    mEditor.putString("manualLangSelection", "8");
                } else if (checkedRadioKey == R.id.lang9) {
                    mEditor.putString("manualLangSelection", "9");
                } else if (checkedRadioKey == R.id.lang10) {
                    mEditor.putString("manualLangSelection", "10");
                } else if (checkedRadioKey == R.id.lang11) {
                    mEditor.putString("manualLangSelection", "11");
                } else if (checkedRadioKey == R.id.lang12) {
                    mEditor.putString("manualLangSelection", "12");
                } else if (checkedRadioKey == R.id.lang13) {
                    mEditor.putString("manualLangSelection", "13");
                } else if (checkedRadioKey == R.id.lang14) {
                    mEditor.putString("manualLangSelection", "14");
                } else if (checkedRadioKey == R.id.lang15) {
                    mEditor.putString("manualLangSelection", "15");
                } else if (checkedRadioKey == R.id.lang16) {
                    mEditor.putString("manualLangSelection", "16");
                } else if (checkedRadioKey == R.id.lang17) {
                    mEditor.putString("manualLangSelection", "17");
                } else if (checkedRadioKey == R.id.lang18) {
                    mEditor.putString("manualLangSelection", "18");
                } else if (checkedRadioKey == R.id.lang19) {
                    mEditor.putString("manualLangSelection", "19");
                } else if (checkedRadioKey == R.id.lang20) {
                    mEditor.putString("manualLangSelection", "20");
                } else if (checkedRadioKey == R.id.lang21) {
                    mEditor.putString("manualLangSelection", "21");
                } else if (checkedRadioKey == R.id.lang22) {
                    mEditor.putString("manualLangSelection", "22");
                } else if (checkedRadioKey == R.id.lang23) {
                    mEditor.putString("manualLangSelection", "23");
                } else if (checkedRadioKey == R.id.lang24) {
                    mEditor.putString("manualLangSelection", "24");
                } else if (checkedRadioKey == R.id.lang25) {
                    mEditor.putString("manualLangSelection", "25");
                } else if (checkedRadioKey == R.id.lang26) {
                    mEditor.putString("manualLangSelection", "26");
                } else if (checkedRadioKey == R.id.lang27) {
                    mEditor.putString("manualLangSelection", "27");
                } else if (checkedRadioKey == R.id.lang28) {
                    mEditor.putString("manualLangSelection", "28");
                }
                mEditor.commit();
                // Read back after commit. The mapping below must stay identical to the one in
                // applySavedLanguage.
                int languageModeField = Integer.parseInt(mSharedPreferences.getString("manualLangSelection", "100"));
                String languageName = null;
                if (languageModeField == 0) {
                    languageName = "ar";
                } else if (languageModeField == 1) {
                    languageName = "ca";
                } else if (languageModeField == 2) {
                    languageName = "zh";
                } else if (languageModeField == 3) {
                    languageName = "cs";
                } else if (languageModeField == 4) {
                    languageName = "da";
                } else if (languageModeField == 5) {
                    languageName = "de";
                } else if (languageModeField == 6) {
                    languageName = "en";
                } else if (languageModeField == 7) {
                    languageName = "el";
                } else if (languageModeField == 8) {
                    languageName = "es";
                } else if (languageModeField == 9) {
                    languageName = "fi";
                } else if (languageModeField == 10) {
                    languageName = "fr";
                } else if (languageModeField == 11) {
                    languageName = "iw";
                } else if (languageModeField == 12) {
                    languageName = "hu";
                } else if (languageModeField == 13) {
                    languageName = "it";
                } else if (languageModeField == 14) {
                    languageName = "ja";
                } else if (languageModeField == 15) {
                    languageName = "ko";
                } else if (languageModeField == 16) {
                    languageName = "nl";
                } else if (languageModeField == 17) {
                    languageName = "no";
                } else if (languageModeField == 18) {
                    languageName = "pl";
                } else if (languageModeField == 19) {
                    languageName = "pt";
                } else if (languageModeField == 20) {
                    languageName = "ru";
                } else if (languageModeField == 21) {
                    languageName = "se";
                } else if (languageModeField == 22) {
                    languageName = "sl";
                } else if (languageModeField == 23) {
                    languageName = "sr";
                } else if (languageModeField == 24) {
                    languageName = "ta";
                } else if (languageModeField == 25) {
                    languageName = "te";
                } else if (languageModeField == 26) {
                    languageName = "th";
                } else if (languageModeField == 27) {
                    languageName = "tr";
                } else if (languageModeField == 28) {
                    languageName = "uk";
                }
                // 100 or any unmapped value leaves languageName null, so nothing changes and no
                // notice appears.
                if (languageName != null) {
                    Resources localizedResources = context.getResources();
                    DisplayMetrics metrics = localizedResources.getDisplayMetrics();
                    Configuration conf = localizedResources.getConfiguration();
                    conf.locale = new Locale(languageName);
                    localizedResources.updateConfiguration(conf, metrics);
                    // Compared with the index saved when the dialog opened, so picking the same
                    // language applies it but shows no notice.
                    if (languageModeField != languageIndex) {
                        showSingleButtonDialog(activityContext, langChangedText, restartAppText, 0);
                    }
                }
                languageDialog.dismiss();
            }
        });
        languageDialog.show();
    }
    /** ----------------------------------------------------------  Manual IP connect dialog ---------------------------------------------------- */
    public void showManualIpDialog(final TextView lBtn, final Context context,final int mode,final int connectMode ) {
        // Manual address dialog opened from the settings list. It prefills and suggests addresses
        // from "auto_text" the same way showManualConnectDialog does. On OK it records
        // manualIpTried, checks the network and tests for the secret code; otherwise it passes the
        // address to connectToTv with the mode and connectMode it was given.
        final Dialog contactDialog = new Dialog(context);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.settings_dlg);
        float density = context.getResources().getDisplayMetrics().density ;
        int widthDpi=(int) (20 * density);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(contactDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width

        contactDialog.getWindow().setAttributes(lp);
        Button cancelButton = (Button) contactDialog.findViewById(R.id.cancelbtn);
        Button saveButton = (Button) contactDialog.findViewById(R.id.savebtn);
        TextView heading = (TextView) contactDialog.findViewById(R.id.faq);
        manualIpField = (AutoCompleteTextView) contactDialog.findViewById(R.id.autocompletetextviewConect);
        heading.setText(context.getResources().getString(R.string.manual));
        RelativeLayout rl = (RelativeLayout) contactDialog.findViewById(R.id.contact);
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            int textcolor = Color.parseColor("#57696F");
            rl.setBackgroundColor(Color.parseColor("#EBF1F5"));
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            int textcolor = Color.parseColor("#9D9D9D");
            rl.setBackgroundResource(R.drawable.basic_rect_filled);
        }
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String tempString = mSharedPreferences.getString("auto_text", "");
        if (tempString.length() != 0) {
            manualIpField.setText(mSharedPreferences.getString("auto_text", "NULL").substring(0, mSharedPreferences.getString("auto_text", "NULL").indexOf(",")));
        } else {
            manualIpField.setText("");
        }
        String temp = tempString.substring(tempString.indexOf(",") + 1, tempString.length());
        String[] contacts = null;
        if (temp.length() != 0) {
            contacts = temp.split("\\*");
        } else {
            contacts = new String[]{
                    ""
            };
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.select_dialog_item, contacts);
        manualIpField.setThreshold(1);
        manualIpField.setAdapter(arrayAdapter);
        saveButton.setText(context.getResources().getString(R.string.ok1));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // manualIpTried is saved on every OK, whatever happens next.
                mEditor.putString("manualIpTried", "1");
                mEditor.commit();
                connectionChecker = new NetworkChecker(context);
                connectType = connectionChecker.getConnectionState();
                if (connectType == 0) {
                    connectType = connectionChecker.getConnectionType();
                }
                /** ------ Manual IP Connection ------ */
                if (connectType != 0) {
                    String enteredIP = manualIpField.getText().toString();
                    int isSecretCode = checkSecretCode(enteredIP);

                    if (isSecretCode != 1) {
                        if (!enteredIP.equals("")) {
                            searchFlag = 1;

                            connectToTv(lBtn,context,enteredIP,mode,connectMode,"auto_text",enteredIP);
                            manualIpField.setText(enteredIP);
                        } else {
                            showSingleButtonDialog(context, notPresentStatus, new8Text, 0);
                        }
                    }
                } else {
                    showSingleButtonDialog(context, manualLabel, noInternetText1, 0);
                }
                contactDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });
        // The dialog is not shown on a finishing activity.
        if (!isFinishing())
            contactDialog.show();
    }

    /** ----------------------------------------------------------  Incoming Call Settings Dialog ---------------------------------------------------- */
    public void showIncomingCallDialog() {
        // Four incoming-call options. Each checkbox loads from checkbox1 to checkbox4 (default
        // false). Every click saves its state and copies it to the matching
        // appState.incomingCallCheck field. The bottom button only closes the dialog.
        boolean[] checkBoxValues = {
                false,
                false,
                false,
                false
        };

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        incomingDialog = new Dialog(this);
        incomingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        incomingDialog.setContentView(R.layout.incomingcall_dialog);
        float density = activityContext.getResources().getDisplayMetrics().density ;
        int widthDpi=(int) (25 * density);

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(incomingDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - widthDpi; // Set your width
        incomingDialog.getWindow().setAttributes(lp);

        incomingBox1 = (CheckBox) incomingDialog.findViewById(R.id.checkBox1);
        incomingBox2 = (CheckBox) incomingDialog.findViewById(R.id.checkBox2);
        incomingBox3 = (CheckBox) incomingDialog.findViewById(R.id.checkBox3);
        incomingBox4 = (CheckBox) incomingDialog.findViewById(R.id.checkBox4);

        checkBoxValues[0] = mSharedPreferences.getBoolean("checkbox1", false);
        checkBoxValues[1] = mSharedPreferences.getBoolean("checkbox2", false);
        checkBoxValues[2] = mSharedPreferences.getBoolean("checkbox3", false);
        checkBoxValues[3] = mSharedPreferences.getBoolean("checkbox4", false);
        incomingBox1.setChecked(checkBoxValues[0]);
        incomingBox2.setChecked(checkBoxValues[1]);
        incomingBox3.setChecked(checkBoxValues[2]);
        incomingBox4.setChecked(checkBoxValues[3]);

        Button cancelIncomingButton = (Button) incomingDialog.findViewById(R.id.canbtn);
        LinearLayout fl = (LinearLayout) incomingDialog.findViewById(R.id.incoming);
        TextView incomingTitle = (TextView) incomingDialog.findViewById(R.id.incomingCallTitle);
        TextView incomingBoxText1 = (TextView) incomingDialog.findViewById(R.id.checkBox1Text);
        TextView incomingBoxText2 = (TextView) incomingDialog.findViewById(R.id.checkBox2Text);
        TextView incomingBoxText3 = (TextView) incomingDialog.findViewById(R.id.checkBox3Text);
        TextView incomingBoxText4 = (TextView) incomingDialog.findViewById(R.id.checkBox4Text);
        View topbar = incomingDialog.findViewById(R.id.topbar);
        View bar1 = incomingDialog.findViewById(R.id.bar1);

        /** Setting Color for light or dark mode */
        if ((MainActivity.appState.themeId.equals("1")) || (MainActivity.appState.themeId.equals("2"))) {
            int textColor = Color.parseColor("#57696F");
            fl.setBackgroundColor(Color.parseColor("#EBF1F5"));
            incomingBoxText1.setTextColor(textColor);
            incomingBoxText1.setTextColor(textColor);
            incomingBoxText2.setTextColor(textColor);
            incomingBoxText3.setTextColor(textColor);
            incomingBoxText4.setTextColor(textColor);
            cancelIncomingButton.setTextColor(textColor);
            topbar.setBackgroundColor(Color.parseColor("#D0D0D0"));
            bar1.setBackgroundColor(Color.parseColor("#D0D0D0"));
        } else if ((MainActivity.appState.themeId.equals("3")) || (MainActivity.appState.themeId.equals("4")) || (MainActivity.appState.themeId.equals("5"))) {
            int textColor = Color.parseColor("#9D9D9D");
            fl.setBackgroundColor(Color.parseColor("#1C1C1C"));
            incomingBoxText1.setTextColor(textColor);
            incomingBoxText2.setTextColor(textColor);
            incomingBoxText3.setTextColor(textColor);
            incomingBoxText4.setTextColor(textColor);
            cancelIncomingButton.setTextColor(textColor);
            topbar.setBackgroundColor(Color.parseColor("#444444"));
            bar1.setBackgroundColor(Color.parseColor("#444444"));
        }
        incomingBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putBoolean("checkbox1", incomingBox1.isChecked() ? true : false);
                MainActivity.appState.incomingCallCheck1 = incomingBox1.isChecked() ? true : false;
                mEditor.commit();
            }
        });

        incomingBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putBoolean("checkbox2", incomingBox2.isChecked() ? true : false);
                MainActivity.appState.incomingCallCheck2 = incomingBox2.isChecked() ? true : false;
                mEditor.commit();
            }
        });

        incomingBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putBoolean("checkbox3", incomingBox3.isChecked() ? true : false);
                MainActivity.appState.incomingCallCheck3 = incomingBox3.isChecked() ? true : false;
                mEditor.commit();
            }
        });

        incomingBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putBoolean("checkbox4", incomingBox4.isChecked() ? true : false);
                MainActivity.appState.incomingCallCheck4 = incomingBox4.isChecked() ? true : false;
                mEditor.commit();
            }
        });

        cancelIncomingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomingDialog.dismiss();
            }
        });
        incomingDialog.show();
    }
    /** --------------------------------------------------------- Manual connection section --------------------------------------------- */
    public void connectToTv(final TextView lBtn,final Context context,final String enteredIP,final int mode, final int connectMode, final String autoTextField,final String IPAdd) {

        // Probes enteredIP on port 1925 in the background and updates the recent-address list,
        // then reports and records the result on the main thread. mode 1 shows a toast and
        // notifies MainActivity on success, or a failure dialog otherwise. connectMode 1 shows the
        // progress dialog, and any nonzero connectMode saves the list. The list is read under
        // autoTextField and always written under "auto_text", and every caller here passes the
        // same address for enteredIP and IPAdd.
        connectOk = 0;
        // Reloaded from the given context, because they feed the progress text in onPreExecute.
        processingWait = context.getResources().getString(R.string.processingWait) + "..";
        new1Text = context.getResources().getString(R.string.new1) + "..";
        new2Text = context.getResources().getString(R.string.new2)  + "  (";

        connectionChecker = new NetworkChecker(context);
        // The network type is read on the calling thread before the task starts. Type 2 probes
        // with a 200 ms timeout, 1 with 5000 ms, and 0 skips the probe.
        connectType = connectionChecker.getConnectionState();
        if (connectType == 0) {
            connectType = connectionChecker.getConnectionType();
        }

        final String actualIpAddress = enteredIP;

        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                String temp = "";
                try {
                    Thread.sleep(1);
                    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    presentStatus = context.getResources().getString(R.string.presentStatus);
                    notPresentStatus = context.getResources().getString(R.string.notPresentStatus);
                    // The result goes to the static field that checkFeatureExpiry reads.
                    connectState = 0;

                    if (connectType == 2) {
                        /** ----- Making connection to the specified IP address --- */
                        connectState = canReachTv(actualIpAddress,1925,200) ;
                        if (connectState == 1) { // Found TV on the specified IP address
                            tvStatus = presentStatus;
                            connectOk = connectState;
                        } else if (connectState == 0) { // Not found TV on the specified IP address
                            tvStatus = notPresentStatus;
                        }
                    } else if (connectType == 1) {
                        connectState = canReachTv(actualIpAddress,1925,5000) ;
                        if (connectState == 1) {
                            tvStatus = presentStatus;
                            connectOk = connectState;
                        } else if (connectState == 0) {
                            tvStatus = notPresentStatus;
                        }
                    } else if (connectType == 0) { // No network present
                        tvStatus = notPresentStatus;
                    }
                    // tvFound copies the probe result, which is only ever 0 or 1, for the list
                    // update below.
                    tvFound = connectState;
                    if (connectMode != 0) {
                        // Keep the entered address first in the saved list of recent addresses
                        String tempString = mSharedPreferences.getString(autoTextField, "");
                        String temp1 = tempString.substring(tempString.indexOf(",") + 1, tempString.length());
                        if (tempString.length() != 0) {
                            if (tvFound == 1) {
                                String[] temp2 = temp1.split("\\*");
                                for (int i = 0; i < temp2.length; i++) {
                                    if ((temp2[i].length() != 0) && (!IPAdd.equals(temp2[i]))) {
                                        temp = temp + temp2[i] + "*";
                                    }
                                }
                                temp = IPAdd + "*" + temp;
                                // Removes one entry when there are more than seven. The scan
                                // starts on the last entry's final character and counts back to
                                // the previous "*"; the cut then drops that entry and the stars on
                                // both sides of it. With "a*b*c*d*e*f*g*h*", count is 1 and the
                                // result is "a*b*c*d*e*f*g", with no trailing star.
                                if (temp.split("\\*").length > 7) {
                                    int len = temp.length() - 2, count = 0;
                                    while ((len >= 0) && (temp.charAt(len) != '*')) {
                                        count = count + 1;
                                        len = len - 1;
                                    }
                                    temp = temp.substring(0, temp.length() - count - 2);
                                }
                                temp1 = IPAdd + "," + temp;
                            } else
                                temp1 = IPAdd + "," + temp1;
                        } else if (tvFound == 1) {
                            temp1 = IPAdd + "," + IPAdd + "*";
                        } else if (tvFound == 0) { // No TV found
                            temp1 = IPAdd + ",";
                        }
                        mEditor.putString("auto_text", temp1);
                        mEditor.commit();
                        // lastIp is set whether or not the TV answered.
                        MainActivity.appState.lastIp = IPAdd;
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // progressDialog is always created in onPreExecute, even when it is not shown.
                // This block therefore runs unless another probe has cleared the shared field.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch (final Exception e) {
                    }
                    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();

                    presentStatus = context.getResources().getString(R.string.presentStatus);
                    notPresentStatus = context.getResources().getString(R.string.notPresentStatus);
                    settingsTitleText = context.getResources().getString(R.string.title_activity_settings);
                    connectList3Text = context.getResources().getString(R.string.conList3S);
                    connectList4Text = "1. "  + context.getResources().getString(R.string.conList4S_1) + "\n\n2. " + context.getResources().getString(R.string.conWrongMsgS2)
                            + "\n\n3. " + context.getResources().getString(R.string.conWrongMsgS3);
                    if (mode == 1) {
                        if (connectOk == 1) {
                            // tvStatus holds the present-status text set in the background step.
                            showToast(tvStatus + "\n" + enteredIP, context);
                            MainActivity.appState.tvConnected = 1;

                            new MainActivity().onTvConnected(1, enteredIP, context);

                        } else {
                            showSingleButtonDialog(context, notPresentStatus, "!!! " + connectList3Text + " (" + enteredIP + ") !!!\n\n" + connectList4Text + "\n", 0);
                        }
                    }
                    /** ------  Updating new settings and States ------ */
                    if (connectOk == 1) {
                        mEditor.putString("my_mode", "0");
                        mEditor.commit();
                        MainActivity.appState.myMode = 0;
                        MainActivity.appState.homeMode = 0;
                        MainActivity.appState.tvConnected = 1;
                    }
                }
            }
            @Override
            protected void onPreExecute() {
                /** ---- Waiting Progress dialog ------ */
                progressDialog = new ProgressDialog(context, 3);
                progressDialog.setTitle(new1Text);
                progressDialog.setMessage(new2Text + actualIpAddress + ")\n" + processingWait);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                // With any other connectMode the dialog exists but stays hidden, so onPostExecute
                // still reports the result.
                if (connectMode == 1) {
                    progressDialog.show();
                }
            }
        }.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    /** Shows the saved state of the toggle settings */
    public void updateToggleIcons() {
        // Sets the tick icons and the side-key label from saved preferences. A stored 1 shows
        // tick_on and 2 shows tick_off; a click sets the opposite icon because it flips the value
        // first. It needs the views from bindButtons.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // Vibrator Enable or Disable button
        if (Integer.valueOf(mSharedPreferences.getString("vibrator_on_off", "NULL")) == 1) {
            vibrOnOffIcon.setBackgroundResource(R.drawable.tick_on);
        } else if (Integer.valueOf(mSharedPreferences.getString("vibrator_on_off", "NULL")) == 2) {
            vibrOnOffIcon.setBackgroundResource(R.drawable.tick_off);
        }

        // Notification Icon Enable or Disable button
        if (Integer.valueOf(mSharedPreferences.getString("notiShort_on_off", "NULL")) == 1) {
            notiOnOffIcon.setBackgroundResource(R.drawable.tick_on);
        } else if (Integer.valueOf(mSharedPreferences.getString("notiShort_on_off", "NULL")) == 2) {
            notiOnOffIcon.setBackgroundResource(R.drawable.tick_off);
        }

        // Shaking Enable or Disable button
        if (Integer.valueOf(mSharedPreferences.getString("shaking_on_off", "NULL")) == 1) {
            shakingOnOffIcon.setBackgroundResource(R.drawable.tick_on);
        } else if (Integer.valueOf(mSharedPreferences.getString("shaking_on_off", "NULL")) == 2) {
            shakingOnOffIcon.setBackgroundResource(R.drawable.tick_off);
        }

        TextView settings66Text = (TextView) findViewById(R.id.settings66);
        if (Integer.valueOf(mSharedPreferences.getString("side_buttons_flag", "1")) == 1) {
            settings66Text.setText(getResources().getString(R.string.str41) + " (Vol+/Vol-)");
        } else if (Integer.valueOf(mSharedPreferences.getString("side_buttons_flag", "1")) == 0) {
            settings66Text.setText(getResources().getString(R.string.str41) + " (Play/Pause)");
        }
    }
    /** ------------------------------- Show Message or Alert ------------------------------------- */
    public void showAlert(final Context context,final String title,final String message,final Boolean showIcon,final int imageType,final int btnKind, final int mode) {
        // Builds an alert on the UI thread, so it may be called from any thread. showIcon picks
        // the icon by imageType (1 or any other value). With btnKind 1 and mode 1 the OK button
        // also starts a new FancySettings; otherwise it only closes the alert.
        runOnUiThread(new Runnable() { // running message on UI thread
            @Override
            public void run() {
                AlertDialog.Builder mainDialog = new AlertDialog.Builder(context, 3);
                mainDialog.setTitle(title);

                /** ----- Main custom view: Text ------ */
                TextView mainView = new TextView(context);

                mainView.setText(message);
                mainView.setTextColor(Color.parseColor("#303030"));
                mainView.setGravity(Gravity.CENTER | Gravity.CENTER);
                mainDialog.setView(mainView);

                if (showIcon) {
                    if (showIcon) {
                        if (imageType == 1) {
                            mainDialog.setIcon(R.drawable.dev);
                        } else {
                            mainDialog.setIcon(R.drawable.right1);
                        }

                    }
                }


                if (btnKind == 1) {
                    mainDialog.setNegativeButton(okLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mode == 1) {
                                Intent intent = new Intent(activityContext, FancySettings.class);
                                activityContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    mainDialog.setNegativeButton(okLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                }


                mainDialog.show();
            }
        });
    }
    public void showToast(final String message,final Context context) {
        // Posts a short toast through runOnUiThread, which runs it at once when called on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Countdown that reloads the native ad when it ends, unless adActivity is finishing; it reads
     * the static ad fields set by startNativeAds. On each tick it logs the seconds left. Once the
     * activity is finishing, it cancels the timer stored in appState.
     */
    public static class NativeRefreshTimer extends CountDownTimer {
        public NativeRefreshTimer(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            if (!adActivity.isFinishing()) {
                Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");
                adLoader.loadNativeAd(adPlacement,adActivity,adContext);
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer seconds left plus one: 4500 ms logs 5, and 1000 ms logs 2.
            Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: " + ((millisUntilFinished / 1000) + 1));
            if (adActivity.isFinishing()) {
                Log.d("KAKA", ">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
                if (MainActivity.appState.fancySettingsTimer != null) {
                    MainActivity.appState.fancySettingsTimer.cancel();
                    MainActivity.appState.fancySettingsTimer = null;
                }
            }
        }
    }


}
