/*
 * Shows a remote that the user builds: the layout string saved under customRemoteData is parsed
 * into rows of numeric button codes, and row 0 is laid out as a three-column grid of generated
 * buttons. Each tap sends the matching key name through MainActivity, and navigation, volume and
 * channel keys repeat while held. The last two codes, 381 and 382, are the add and delete buttons;
 * both paths rewrite the stored string and rebuild the grid. parseLayout fills the arrays that the
 * click handlers index by view id minus 1000, so it must run before any generated button can be
 * tapped.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Most state is instance fields shared by the layout builder and the listeners. window,
 * mainLayout, appContext, currentActivity and nativeAdLoader are static so that the static
 * setFullScreen and NativeRefreshTimer can reach them.
 */
public class CustomRemote extends Activity {

    /**
     * Set by startAdmob2; NativeRefreshTimer and onResume read it to reload the native ad, so it
     * is null until startAdmob2 has run.
     */
    static Context appContext;
    static Activity currentActivity;
    Dialog customDialog;
    private ArrayList<String> labelList;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Animation exitAnimation, enterAnimation;
    RelativeLayout buttonContainer;
    /**
     * Views built by rebuildButtons, one per real code; index i holds the view with id 1000 + i.
     * The array is sized by buttonCodes, which also counts blank cells, so slots past the last
     * real button stay null.
     */
    Button[] buttons;
    /**
     * Layout codes from parseLayout with the 600 and 700 markers removed, read three per row; 400
     * and 500 are blank cells that get no view.
     */
    int[] buttonCodes;
    ImageButton infoButton;
    /**
     * Key names parallel to buttonValues, from keyCodeName; the add and delete codes map to the
     * string "null" and sit in the last two slots.
     */
    public String[] buttonKeyNames;
    Button saveButton;
    public String[] colorKeyNames;
    Button cancelButton;
    /**
     * Indices of the first two 600 codes, shifted by parseLayout to their positions in
     * buttonCodes.
     */
    int[] separatorPositions;
    ImageView statusImage;
    private ProgressDialog progressDialog;
    NetworkChecker connectionChecker;
    Context context;
    /**
     * Static so the static setFullScreen can reach them; onCreate sets both, and setFullScreen
     * must not run before that.
     */
    static RelativeLayout mainLayout;
    static Window window;
    Vibrator vibrator;
    MainActivity mainActivity;
    Dialog yesNoDialog;
    MainActivity mainActivityRef;
    LinearLayout customRemoteLayout;

    int connectionType = 0;

    /**
     * Passed to NativeAdManager.loadNativeAd on every load, from startAdmob2, onResume and
     * NativeRefreshTimer.
     */
    static int adType = 2;

    /**
     * Created in startAdmob2; onResume and NativeRefreshTimer reuse it, so they rely on
     * startAdmob2 having run first.
     */
    static NativeAdManager nativeAdLoader;

    int firstPollDelay = 3 * 1000;
    int secondPollDelay = 6 * 1000;

    int pendingRowId = 0;
    int pendingRowCount = 0;
    /**
     * Set to 1 in onCreate and cleared by the first onResume, so the full screen setting is
     * applied only from the second resume on.
     */
    int firstRun = 0;
    /**
     * Left margin of left-column buttons and right margin of right-column buttons, 10 dp converted
     * to pixels in applyTheme.
     */
    int sideMargin = 0;
    /**
     * Milliseconds KeySendTask sleeps between repeated sends; repeatLongClickListener sets it per
     * key before each repeat starts.
     */
    int longPressDelay = 0;
    /**
     * 1 while a repeatable button is pressed, 0 after release or cancel. repeatTouchListener
     * writes it on the UI thread, and KeySendTask polls it on a pool thread and stops when it
     * reads 0.
     */
    int touchState = 0;
    String customRemoteData = "";
    String[] rowNames = null;

    String currentRemoteName = "";
    String connectionStatus = null;

    /**
     * One code array per saved row, filled by parseSavedData; addButton and removeButton overwrite
     * only row 0.
     */
    int[][] customRemoteRows = null;
    /**
     * Row labels parallel to customRemoteRows: the text before the first ';' of each row.
     */
    String[] rowLabels = null;

    // Counts the number of rows in the saved custom remote data.
    int rowCount = 0;

    // Button labels, indexed by button code.
    String[] buttonLabels = {"ZERO",
            "ONE",
            "TWO",
            "THREE",
            "FOUR",
            "FIVE",
            "SIX",
            "SEVEN",
            "EIGHT",
            "NINE",
            "DOT",
            "ADJUST",
            "AMBILIGHT",
            "ASPECT",
            "AV",
            "BACKWARD",
            "BLUE",
            "CHANNEL",
            "CHANNEL",
            "DOWN",
            "ENTER",
            "FIND",
            "FORWARD",
            "GREEN",
            "HDMI",
            "HOME",
            "INFO",
            "LEFT",
            "MUTE",
            "NET TV",
            "NEXT",
            "ONLINE",
            "OPTIONS",
            "PAUSE",
            "PLAY",
            "POWER",
            "PREVIOUS",
            "RECORD",
            "RED",
            "RETURN",
            "RIGHT",
            "S.TITLE",
            "SOURCE",
            "STOP",
            "TEXT",
            "TV",
            "UP",
            "VOLUME",
            "VOLUME",
            "YELLOW"
    };

    /**
     * The text entry field with id 3000 that rebuildButtons adds when the layout holds a 700 code;
     * null until then.
     */
    EditText inputField = null;

    int backPressed = 0;

    ArrayList<Integer> numberList = null;

    int fullScreenState = 0;

    /**
     * Code array last returned by addButton or removeButton; it stays null until the first edit,
     * and showButtonPicker tests for that.
     */
    int[] rowIndexes = null;
    int adFlag = 0;
    /**
     * Position of the last 700 code, shifted by parseLayout to its place in buttonCodes. It is -2
     * when the layout has none, which keeps rebuildButtons from adding a text field.
     */
    int separatorIndex = -2;
    /**
     * Number of 700 codes in the last parsed layout.
     */
    int separatorCount = 0;
    /**
     * Set to 1 after a text field is placed below earlier rows, so that the next row anchors below
     * the field (lastRowId); cleared at that row's third slot.
     */
    int newRowFlag = 0;
    /**
     * Id of the view a row goes below after a text field; rebuildButtons always sets it to 3000.
     */
    int lastRowId = 0;
    /**
     * Set to 1 by parseLayout when a 600 code is seen; nothing in this class sets it back to 0.
     */
    int hasSeparator = 0;
    /**
     * Set to 1 by parseLayout when a 700 code is seen; showButtonPicker then refuses a second text
     * field.
     */
    int hasFeatureRow = 0;
    /**
     * Set to 1 when the 700 code is first in the layout, so first-row buttons go below the text
     * field (id 3000) instead of at the top.
     */
    int firstRowFlag = 0;

    /**
     * Length of buttonCodes in the last build, blanks included; it bounds the slot checks in
     * rebuildButtons.
     */
    int buttonCount = 0;

    int[] defaultCodes = {
            100, 400, 101,
            400, 102, 400,
            500, 500, 500,
            1, 2, 3,
            600, 8, 5,
            6, 4, 5,
            6, 9, 2,
            3, 400, 400,
            400, 14, 15,
            400, 1, 2,
            3, 6, 7,
            8, 4, 4, 4
    };

    int[] codesA = {100, 400, 101,
            400, 9, 400,
            500, 500, 500,
            1, 2, 3,
            600, 8, 5,
            6, 600, 4,
            5, 6, 1,
            2, 3,
            14, 15, 400
    };

    int[] codesB = {100, 400, 101, 400, 102, 400,
            500, 500, 500,
            1, 2, 3,
            600, 8, 5,
            6, 600, 4,
            5, 6, 1,
            2, 3, 400,
            400, 400, 14,
            16, 400};

    int[] codesC = {400, 400, 400,
            400, 400, 400,
            44, 45, 46,
            47, 48, 49,
            50, 51, 52,
            53, 54, 55,
            56, 57, 58 };

    // Stores codes of currently displayed buttons.
    int[] buttonValues = null;
    /**
     * Number of 600 codes in the last parsed layout; it also sizes colorKeyNames at four names per
     * 600.
     */
    int separatorTotal = 0;

    /**
     * When 1, rows anchor below pendingRowIdValue instead of the row above; it is cleared with
     * newRowFlag at each row's third slot.
     */
    int pendingRowFlag = 0;
    int pendingRowIdValue = 0;

    /**
     * Id of the most recently added button; a text field placed after the first row goes below it.
     */
    int lastButtonId = 0;
    /**
     * How many ids back from the current button its anchor lies, set by placeRow from the column:
     * 1 for left, 2 for center, 3 for right.
     */
    int rowOffset = 0;
    /**
     * Number of rows between the current cell and the nearest real code above it, as counted by
     * placeRow.
     */
    int currentRowGap = 0;
    /**
     * Top margin in pixels that placeRow picks for the button being placed.
     */
    int rowMargin = 0;
    int smallGap = 12;
    /**
     * Per-row margins in raw pixels, not scaled by density, used by placeRow when blank rows
     * separate a button from the one above: 20 per row when a 500 code lies between them, 50
     * otherwise.
     */
    int rowGapLarge = 50;
    int rowGapMedium = 20;
    /**
     * Set by placeRow when its scan passes a 500 code. As a field, it is cleared only when a gap
     * of several rows uses it, so it can carry into a later call.
     */
    int rowBreakFlag = 0;
    /**
     * Top margin of first-row buttons, 2 dp in pixels from applyTheme.
     */
    int topMargin = 0;

    // Tracks whether a repeatable button is being held down
    private View.OnTouchListener repeatTouchListener = new View.OnTouchListener() {

        // Returns false so the button still gets its normal click and long-click handling after
        // touchState is updated.
        @Override

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == event.ACTION_DOWN){
                touchState = 1;
            }else if(event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL){
                touchState = 0;
            }
            return false;
        }
    };

    // Keeps sending the key while a repeatable button is held down
    private View.OnLongClickListener repeatLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // View ids are 1000 plus the index into buttonValues and buttonKeyNames, as
            // rebuildButtons assigns them.
            int eventId = v.getId();

            int offset = eventId - 1000;

            String pressString = buttonKeyNames[offset];

            // Only codes 17, 18, 19, 27, 40, 46, 47 and 48 get this listener, so the test always
            // passes. Volume and channel steps repeat every 90 ms and cursor keys every 60 ms.
            if(buttonValues[offset] <= 100){
                if(pressString.equals("VolumeUp") || pressString.equals("VolumeDown") || pressString.equals("ChannelStepUp") || pressString.equals("ChannelStepDown")){
                    longPressDelay = 90;
                }else {
                    longPressDelay = 60;
                }
            }

            // The task loops on a pool thread until touchState returns to 0. Returning true
            // consumes the long press, so no single click is sent on release.
            new KeySendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pressString);
            return true;
        }
    };

    /**
     * 0 sends keys on tap; 1 is delete mode, set by confirming in showDeleteConfirm and cleared by
     * the next tap on any generated button.
     */
    int pendingAction = 0;


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View Cliced) {

            int clicedId = Cliced.getId();

            MainActivity mainSObj = new MainActivity();

            if(clicedId == R.id.featureDisplay){
                infoButton.setImageResource(R.drawable.info1_black);
                new FancySettings();
                FancySettings.showFeatureDialog(2, context);
            }else{
                // Generated buttons have ids from 1000 up; subtracting 1000 gives their index into
                // buttonKeyNames and buttonValues.
                clicedId = clicedId - 1000;

                // Indices below length - 2 are real keys; the last two are the add and delete
                // buttons, which addButton keeps at the end.
                if(clicedId < buttonKeyNames.length - 2){
                    // With pendingAction 0 the tap sends the key. With 1, delete mode was armed in
                    // showDeleteConfirm, so this tap removes the button instead and leaves delete
                    // mode.
                    if(pendingAction == 0){
                        mainSObj.sendKeyCommand(buttonKeyNames[clicedId], context);
                    }else if(pendingAction == 1){
                        // Restores the theme background that showDeleteConfirm turned grey.
                        if(layoutStyle == 0){
                            customRemoteLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
                        }else if(layoutStyle == 1){
                            customRemoteLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
                        }
                        Toast.makeText(context, buttonLabels[buttonValues[clicedId]]+" deleted successfully...", Toast.LENGTH_SHORT).show();
                        pendingAction = 0;
                        // removeButton rewrites the saved data and returns the new code array,
                        // which rebuildButtons then lays out again.
                        rowIndexes = removeButton(clicedId);
                        rebuildButtons(rowIndexes);
                    }
                }else{
                    // Any tap on add or delete cancels a pending delete.
                    pendingAction = 0;
                    if(clicedId == buttonKeyNames.length - 2){//Add button to current remote.
                        // The picker opens only while 51 or fewer buttons exist, add and delete
                        // included; together with the check in showButtonPicker, a layout can
                        // reach 52.
                        if(buttonKeyNames.length <= 51){
                            if(layoutStyle == 0){
                                customRemoteLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
                            }else if(layoutStyle == 1){
                                customRemoteLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
                            }
                            showButtonPicker();
                        }else{
                            Toast.makeText(context, maxBtnLimitMsg, Toast.LENGTH_SHORT).show();
                        }
                    }else if(clicedId == buttonKeyNames.length - 1){// Delete button from current remote.
                        showDeleteConfirm(context);
                    }
                }
            }

            // Vibrates for 80 ms on every handled tap unless the vibrator setting is "2", then
            // plays the wave_scale animation (id 3) on the status image.
            if(!MainActivity.AppState.vibratorOnOff.equals("2")){
                vibrator.vibrate(80);
            }
            statusImage.startAnimation(getAnimationById(3));

        }

    };

    /**
     * 0 is light and 1 is dark; onCreate replaces it from the launching intent.
     */
    int layoutStyle = 1;

    int smallPadding = 0;
    int largePadding = 0;
    int rowGapSmall = 0;
    int buttonPadH = 0;
    int buttonPadV = 0;
    int textSizeLarge = 0;
    int textSizeSmall = 0;

    /**
     * Toggled by onBackPressed.
     */
    int backState = 0;

    int unusedCounter = 0;

    /**
     * Set to 1 by startAdmob2; onStop and onResume manage ads only after that.
     */
    int adEnabled = 0;

    /**
     * Wait between network checks while checkWifiAndConnect waits for Wi-Fi.
     */
    int wifiPollMs = 6 * 1000;
    /**
     * Set by onStop and cleared by onResume when it reloads the ad.
     */
    int adPaused = 0;

    /**
     * Localized message strings, loaded from resources in onCreate after applyLocale has set the
     * language.
     */
    static String selRemoteMsg;
    static String delRemoteMsg;
    static String myCancelS;
    static String mySaveMsg;
    static String addRemMsg;
    static String newRemNameMsg;
    static String remNameBlankMsg;
    static String addRemBtnMsg;
    static String newRemCancldMsg;
    static String remSaveSuccessMsg;
    static String minOneBtnMsg;
    static String cusRemoteGuideMsg;
    static String maxBtnLimitMsg;
    static String blankBtnMsg;
    static String verticalSpaceMsg;
    static String selRemoteBtnMsg;
    static String delRemSuccessMsg;
    static String notAllowedInFirstRowMsg;
    static String onlyOneAbcdRowMsg;
    static String onlyOneTextRowMsg;
    static String inputTextHint;
    static String appName;
    static String notiTitle;
    static String presentStatus;
    static String notPresentStatus;
    static String settingsTitle;
    static String newLabel;

    /**
     * Adds one full screen flag and clears the other, so the two never apply together, then asks
     * the layout to measure again.
     */
    public static void setFullScreen(boolean enable) {

        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mainLayout.requestLayout();
    }

    /**
     * Maps a small id to an animation resource and loads it for this activity. Ids that are not
     * listed (8 to 10, negatives, above 14) return null, so callers must pass a listed id.
     */
    private Animation getAnimationById(int id) {
        int resId;
        switch (id) {
            case 0:
                AnimationUtils au0 = new AnimationUtils();
                resId = R.anim.shake;
                break;

            case 1:
                AnimationUtils au1 = new AnimationUtils();
                resId = R.anim.fade;
                break;

            case 2:
                AnimationUtils au2 = new AnimationUtils();
                resId = R.anim.slide_left;
                break;

            case 3:
                AnimationUtils au3 = new AnimationUtils();
                resId = R.anim.wave_scale;
                break;

            case 4:
                AnimationUtils au4 = new AnimationUtils();
                resId = R.anim.hold;
                break;

            case 5:
                AnimationUtils au5 = new AnimationUtils();
                resId = R.anim.zoom_enter;
                break;

            case 6:
                AnimationUtils au6 = new AnimationUtils();
                resId = R.anim.slide_right;
                break;

            case 7:
                AnimationUtils au7 = new AnimationUtils();
                resId = R.anim.bounce1;
                break;

            case 11:
                AnimationUtils au11 = new AnimationUtils();
                resId = R.anim.bounce11;
                break;

            case 12:
                AnimationUtils au12 = new AnimationUtils();
                resId = R.anim.bounce12;
                break;

            case 13:
                AnimationUtils au13 = new AnimationUtils();
                resId = R.anim.bounce13;
                break;

            case 14:
                AnimationUtils au14 = new AnimationUtils();
                resId = R.anim.fade_in;
                break;

            default:
                return null;
        }

        return AnimationUtils.loadAnimation(this, resId);
    }

    /**
     * Stores this activity and its context in static fields before loading, because
     * NativeRefreshTimer and onResume later reload ads through them. adEnabled tells onStop and
     * onResume to manage the ad.
     */
    public void startAdmob2(){
        Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");
        adEnabled = 1;
        appContext = context;
        currentActivity = this;
        nativeAdLoader = new NativeAdManager();
        nativeAdLoader.loadNativeAd(adType, currentActivity, appContext);
    }

    /**
     * Converts dp sizes to pixels with the display density; at density 2.0, 14 dp padding becomes
     * 28 px and the 42 dp digit padding 84 px. Colors the screen for the style passed in: 0 is
     * light, 1 is dark, and any other value leaves the views as inflated and the status bar color
     * at 0. It also sets customRemoteLayout, which the click and delete handlers recolor, so it
     * must run before any tap. The parameter shadows the field.
     */
    public void applyTheme(int layoutStyle){
        float scale = getResources().getDisplayMetrics().density;
        smallPadding = (int)(14 * scale);
        largePadding = (int)(28 * scale);
        rowGapSmall = (int)(8 * scale);
        sideMargin = (int)(10 * scale);
        topMargin = (int)(2 * scale);
        buttonPadH = (int)(42 * scale);
        buttonPadV = (int)(20 * scale);
        textSizeLarge = (int)(26.5 * scale);
        textSizeSmall = (int)(25.5 * scale);

        int colored = 0;
        View topBar = findViewById(R.id.view1);
        View bottomBar = findViewById(R.id.view3);
        RelativeLayout footerBar = (RelativeLayout)findViewById(R.id.tableFooter);
        customRemoteLayout = (LinearLayout)findViewById(R.id.customRem);
        ImageView featureImg = (ImageButton)findViewById(R.id.featureDisplay);
        TextView statusText = (TextView)findViewById(R.id.MedButtonSS);
        ImageView statusIcon = (ImageButton)findViewById(R.id.textButtonSS);
        Button myS = (Button)findViewById(R.id.savbtn);
        Button myC = (Button)findViewById(R.id.canbtn);
        if(layoutStyle == 0){
            colored = Color.parseColor("#008577");
            customRemoteLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            footerBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            featureImg.setImageResource(R.drawable.info1_white);
            statusText.setTextColor(Color.parseColor("#7D7D7D"));
            myS.setTextColor(Color.parseColor("#7D7D7D"));
            myC.setTextColor(Color.parseColor("#7D7D7D"));
            statusIcon.setImageResource(R.drawable.noti_grey);
            topBar.setBackgroundColor(Color.parseColor("#D0D0D0"));
            bottomBar.setBackgroundColor(Color.parseColor("#D0D0D0"));
        }else if(layoutStyle == 1){
            colored = Color.parseColor("#1C1C1C");
            customRemoteLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
            footerBar.setBackgroundColor(Color.parseColor("#1C1C1C"));
            featureImg.setImageResource(R.drawable.info1_black);
            statusText.setTextColor(Color.parseColor("#9D9D9D"));
            myS.setTextColor(Color.parseColor("#9D9D9D"));
            myC.setTextColor(Color.parseColor("#9D9D9D"));
            statusIcon.setImageResource(R.drawable.noti_grey);
            topBar.setBackgroundColor(Color.parseColor("#444444"));
            bottomBar.setBackgroundColor(Color.parseColor("#444444"));
        }
        // Clearing the translucent flag and enabling system bar background drawing is what lets
        // setStatusBarColor take effect.
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(colored);

    }

    /**
     * Colors a dialog built from the yesno layout by app theme: themes "1" and "2" get a light
     * background color, "3" to "5" a dark drawable, and any other theme leaves the dialog as
     * inflated.
     */
    public void applyDialogTheme(Dialog dialog){
        TextView titleText = (TextView)dialog.findViewById(R.id.writeToUs);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.yesno);
        if(MainActivity.AppState.themeId.equals("1") || MainActivity.AppState.themeId.equals("2")){
            titleText.setTextColor(Color.parseColor("#57696F"));
            dialogLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
        }else if(MainActivity.AppState.themeId.equals("3") || MainActivity.AppState.themeId.equals("4") || MainActivity.AppState.themeId.equals("5")){
            titleText.setTextColor(Color.parseColor("#9D9D9D"));
            dialogLayout.setBackgroundResource(R.drawable.basic_rect_filled);
        }
    }

    // Parses raw data from 'sharedPref' and adds 'btnCode'
    // at the end of current remote and returns a whole array
    // of codes of all the buttons in the new remote.
    public int[] addButton(int btnCode){
        // Assumes the stored string holds one row ending in 381 and 382, as this method and
        // removeButton write it. Example: "Custom Remote;5;381;382;#" gives [5, 381, 382]. The
        // copy keeps 5 and 381, btnCode 47 then overwrites the 381 slot, and 381 and 382 follow,
        // so the result is [5, 47, 381, 382].
        String confData = prefs.getString("customRemoteData", "Custom Remote;381;382;#");
        String[] rawData = confData.split(";");
        // Splitting on ';' leaves the label first and "#" last, so only the tokens between them
        // are codes. Writing into customRemoteRows[0] needs parseSavedData to have made at least
        // one row.
        customRemoteRows[0] = new int[rawData.length - 2];
        int counter = 0;
        for(int i = 1; i < rawData.length - 1; i++){
            customRemoteRows[0][counter] = Integer.parseInt(rawData[i]);
            counter++;
        }

        int appRemLength = customRemoteRows[0].length + 1;
        int[] appRem = new int[appRemLength];
        for(int i = 0; i < customRemoteRows[0].length - 1; i++){
            appRem[i] = customRemoteRows[0][i];
        }

        appRem[customRemoteRows[0].length - 2] = btnCode;
        appRem[customRemoteRows[0].length - 1] = 381; //Add Button Code
        appRem[customRemoteRows[0].length] = 382; //Delete Button Code

        String appRemStr = "Custom Remote;";
        for(int i = 0; i < appRemLength; i++){
            appRemStr += appRem[i]+";";
        }

        appRemStr += "#";
        // commit writes synchronously, so the data is stored before the caller rebuilds from the
        // returned array.
        prefsEditor.putString("customRemoteData", appRemStr);
        prefsEditor.commit();

        return appRem;
    }

    /**
     * Turns the hardware volume keys into TV commands unless the side key setting is "2"; the
     * setting is read again on every key event, so a change applies at once. Only key-down events
     * are handled. Mode 0 sends Pause for volume up and PlayPause for volume down, mode 1 sends
     * VolumeUp and VolumeDown, and any other mode swallows the key. Key-up events and all other
     * keys get default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String sideKeyPref = sp.getString("sideKeyVolCntrl_on_off", "");
        MainActivity.AppState.sideKeyVolControl = sideKeyPref;
        if(sideKeyPref != null && !sideKeyPref.equals("2")){
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
                    if(MainActivity.AppState.sideKeyMode == 0){
                        mainActivity.sendKeyCommand("Pause", context);
                    }else if(MainActivity.AppState.sideKeyMode == 1){
                        mainActivity.sendKeyCommand("VolumeUp", context);
                    }else{
                        return true;
                    }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
                    if(MainActivity.AppState.sideKeyMode == 0){
                        mainActivity.sendKeyCommand("PlayPause", context);
                    }else if(MainActivity.AppState.sideKeyMode == 1){
                        mainActivity.sendKeyCommand("VolumeDown", context);
                    }else{
                        return true;
                    }
                }else{
                    return super.dispatchKeyEvent(event);
                }
                return true;
            }else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Finds the status image and wires the info, save and cancel buttons to the shared
     * clickListener. statusImage must be set here before any tap, because clickListener animates
     * it.
     */
    public void bindViews(){
        statusImage = (ImageView)findViewById(R.id.imageButtonNew3);
        infoButton = (ImageButton)findViewById(R.id.featureDisplay);
        infoButton.setOnClickListener(clickListener);
        saveButton = (Button)findViewById(R.id.savbtn);
        saveButton.setOnClickListener(clickListener);
        cancelButton = (Button)findViewById(R.id.canbtn);
        cancelButton.setOnClickListener(clickListener);

    }

    /**
     * Styles a generated button for the dark layout by code range. Codes 0 to 9 show the digit
     * with wide padding, 381 and 382 become ADD and DEL, and every other code shows its
     * buttonLabels text over an icon from getDarkDrawable. The last branch needs a code from 10 to
     * 49; rebuildButtons never passes 400, 500, 600 or 700 here.
     */
    @SuppressLint("WrongConstant")
    public void styleButtonDark(Button r, int btnCode){

        if(btnCode >= 0 && btnCode <=9){    // Digits
            r.setBackgroundResource(R.drawable.selector_basic_rect_black);
            r.setPadding(buttonPadH,buttonPadV,buttonPadH,buttonPadV);
            r.setTextSize(18);
            r.setTextColor(Color.parseColor("#9D9D9D"));
            r.setTypeface(Typeface.SANS_SERIF, 0);
            if(btnCode == 10){
                r.setText("0");
            }else{
                // The digit code itself is the label text; code 7 shows "7".
                r.setText(""+btnCode);
            }

        }else if(btnCode == 381 || btnCode == 382){	// Add/delete button layout
            r.setBackgroundResource(R.drawable.selector_basic_rect_black);
            r.setPadding(smallPadding,smallPadding,smallPadding,smallPadding);
            r.setEms(8);
            r.setTextSize(10);
            r.setTextColor(Color.parseColor("#9D9D9D"));
            r.setTypeface(Typeface.SANS_SERIF, 0);

            if(btnCode == 381){
                r.setText("ADD BUTTON");
                r.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plus_white, 0, 0);
            }else if(btnCode == 382){
                r.setText("DEL BUTTON");
                r.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_button, 0, 0);
            }
        }else{	// All other btns

            String label = buttonLabels[btnCode];
            r.setBackgroundResource(R.drawable.selector_basic_rect_black);
            r.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            r.setEms(8);
            r.setTextSize(10);
            r.setTextColor(Color.parseColor("#9D9D9D"));
            r.setTypeface(Typeface.SANS_SERIF, 0);
            r.setText(label);
            r.setCompoundDrawablesWithIntrinsicBounds(0, getDarkDrawable(btnCode), 0, 0);

        }

    }

    /**
     * Uses the same code ranges and layout as styleButtonDark, with light backgrounds, grey-blue
     * text and icons from getLightDrawable.
     */
    @SuppressLint("WrongConstant")
    public void styleButtonLight(Button r, int btnCode){

        if(btnCode >= 0 && btnCode <=9){    // Digits
            r.setBackgroundResource(R.drawable.selector_basic_rect);
            r.setPadding(buttonPadH, buttonPadV, buttonPadH, buttonPadV);
            r.setTextSize(18);
            r.setTextColor(Color.parseColor("#57696F"));
            r.setTypeface(Typeface.SANS_SERIF, 0);
            if(btnCode == 10){
                r.setText("0");
            }else{
                r.setText(""+btnCode);
            }
        }else if(btnCode == 381 || btnCode == 382){	// Add/delete button layout
            r.setBackgroundResource(R.drawable.selector_basic_rect);
            r.setPadding(smallPadding,smallPadding,smallPadding,smallPadding);
            r.setEms(8);
            r.setTextSize(10);
            r.setTextColor(Color.parseColor("#57696F"));
            r.setTypeface(Typeface.SANS_SERIF, 0);

            if(btnCode == 381){
                r.setText("ADD BUTTON");
                r.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plus_white, 0, 0);
            }else if(btnCode == 382){
                r.setText("DEL BUTTON");
                r.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_button, 0, 0);
            }
        }else{	// All other btns

            String label = buttonLabels[btnCode];
            r.setBackgroundResource(R.drawable.selector_basic_rect);
            r.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            r.setEms(8);
            r.setTextSize(10);
            r.setTextColor(Color.parseColor("#57696F"));
            r.setTypeface(Typeface.SANS_SERIF, 0);
            r.setText(label);
            r.setCompoundDrawablesWithIntrinsicBounds(0, getLightDrawable(btnCode), 0, 0);

        }

    }

    /**
     * Asks NetworkChecker for the connection state and, only when that is 0, for the connection
     * type. A final 0 is what onCreate and checkWifiAndConnect treat as no network.
     */
    public int getNetworkType(){

        int networkType = 0;

        NetworkChecker connectionChecker = new NetworkChecker(context);
        networkType = connectionChecker.getConnectionState();
        if(networkType == 0){
            networkType = connectionChecker.getConnectionType();
        }

        return networkType;
    }

    /**
     * Lays out the codes as a grid three cells wide inside the relativeLayout container. Each pass
     * of the outer loop handles one row as left, center and right slots, and every slot advances b
     * by one whether or not it makes a view, so b is a multiple of 3 at the top of each pass. Real
     * buttons get ids from 1000 up in order, matching buttonValues indices, and each row is placed
     * below a view of the row above, with top margins from placeRow.
     */
    @SuppressLint("ResourceType")
    public void rebuildButtons(int[] codes){

        int s = 0;

        // Checks if buttonvalues is null on the first time
        if(buttonValues != null ){
            // Hides the views of the previous build; they stay in the container while the new
            // views are added.
            hideButtons(buttonValues.length, separatorTotal,buttonContainer);
        }

        // Must run before the loop: it refreshes buttonCodes, buttonValues, buttonKeyNames and
        // separatorIndex, which every slot reads.
        parseLayout(codes);

        // This local shadows the field rowCount. Integer division drops a partial last row, so the
        // loop runs to rowCount inclusive; for example, 4 codes give rowCount 1 and two passes,
        // and the second pass places only code 3.
        int rowCount = buttonCodes.length/3;
        s = buttonCodes.length;

        buttonCount = s;
        buttons = new Button[s];
        // With no codes there is nothing to place, and buttons is left as an empty array.
        if(s == 0)
            return;

        buttonContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
        int b = 0;
        int btnHolder = 0;

        for(int x = 0; x <= rowCount; x++){

            // The text field is only placed at the start of a row, so a 700 inside a row goes at
            // the start of the next one.
            if(separatorIndex >= 0 && (separatorIndex + 2) / 3 * 3 == b){
                // Adds the text input row
                RelativeLayout.LayoutParams layoutParams90 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // (separatorIndex + 2) / 3 * 3 rounds up to a multiple of three: index 1 or 2
                // gives 3, so the field goes before the second row, while index 0 gives 0, so it
                // goes at the top. At the top the field pins to the parent. Elsewhere it goes
                // below lastButtonId and sets newRowFlag, so the next row goes below the field.
                if(b == 0){	// Aligns to the top if this is the first row
                    layoutParams90.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams90.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    newRowFlag = 0;
                    layoutParams90.setMargins(15, 35, 15, 13);
                }else{
                    layoutParams90.addRule(RelativeLayout.BELOW, lastButtonId);
                    layoutParams90.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    newRowFlag = 1;
                    layoutParams90.setMargins(15, 25, 15, 24);
                }

                inputField = new EditText(this);
                // Id 3000 is the anchor used by first-row buttons when firstRowFlag is set and by
                // the row after the field through lastRowId.
                inputField.setId(3000);
                inputField.setFocusable(false);
                inputField.setFocusableInTouchMode(true);
                inputField.setLayoutParams(layoutParams90);
                inputField.setHint(inputTextHint);
                inputField.setBackgroundResource(android.R.drawable.editbox_background);
                inputField.setEms(13);

                buttonContainer.addView(inputField);

                lastRowId = 3000;

                if(pendingRowFlag == 1){
                    pendingRowIdValue = 3000;
                    pendingRowFlag = 0;
                }

                int maxLength = 255;

                InputFilter[] inputFilterArray = new InputFilter[1];

                inputFilterArray[0] = new InputFilter.LengthFilter(maxLength);

                inputField.setFilters(inputFilterArray);

                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                inputField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void  beforeTextChanged(CharSequence s, int start, int count, int after){

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Sends the typed text to the TV
                        MainActivity mainSObj = new MainActivity();
                        // Every edit sends the whole current text plus a newline, not just the
                        // changed characters, on a pool thread to the text target held by the
                        // MainActivity instance made here.
                        StringBuffer buffer = new StringBuffer();
                        String command = mainSObj.buildTextCommand(inputField.getText().toString() + "\n", mainSObj, 1);
                        buffer.append(command + "\n");

                        MainActivity textSender = new MainActivity();
                        MainActivity.SendTextTask sendTask = textSender.new SendTextTask();

                        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainSObj.textTarget, buffer.toString());
                    }
                });
            }

            // First slot of the row, the left column. Codes 400 and 500 are blank cells: they
            // advance b but create no view and use no id.
            if(b< buttonCount && buttonCodes[b] != 400 && buttonCodes[b] != 500){

                buttons[btnHolder] = new Button(this);

                // The id is 1000 plus the running count of real buttons, so id - 1000 indexes
                // buttonValues and buttonKeyNames.
                buttons[btnHolder].setId(btnHolder+1000);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // First-row cells are pinned to the parent top, or below a text field at the top.
                // Later rows are placed below an earlier view, with the margin from placeRow.
                if(x == 0){
                    layoutParams.addRule(firstRowFlag != 1 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.BELOW, firstRowFlag != 1 ? RelativeLayout.TRUE : 3000);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.setMargins(sideMargin, topMargin, 0, 0);
                }else{
                    // Computes the row offset and top margin for this button
                    placeRow(b);

                    if(pendingRowFlag == 1 || newRowFlag == 1){
                        if(pendingRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, pendingRowIdValue);
                        }else if(newRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, lastRowId);
                        }
                    }else{
                        // Anchors below the view rowOffset ids back. With full rows this is the
                        // last button of the row above for every column: in row 1, left 1003 - 1,
                        // center 1004 - 2 and right 1005 - 3 all give 1002.
                        layoutParams.addRule(RelativeLayout.BELOW, buttons[btnHolder].getId() - rowOffset);
                    }
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.setMargins(sideMargin, rowMargin, 0, 0);
                }

                // Only these codes repeat while held, in every row.
                if(buttonCodes[b] == 17 || buttonCodes[b] == 18 || buttonCodes[b] == 46 || buttonCodes[b] == 47 || buttonCodes[b] == 48 || buttonCodes[b] == 19 || buttonCodes[b] == 27 || buttonCodes[b] == 40){
                    buttons[btnHolder].setOnLongClickListener(repeatLongClickListener);
                    buttons[btnHolder].setOnTouchListener(repeatTouchListener);
                }
                buttons[btnHolder].setLayoutParams(layoutParams);

                // layoutStyle 0 uses the light style and 1 the dark one; any other value leaves
                // the button unstyled.
                if(layoutStyle == 0){
                    styleButtonLight(buttons[btnHolder], buttonCodes[b]);
                }else if(layoutStyle == 1){
                    styleButtonDark(buttons[btnHolder], buttonCodes[b]);
                }


                buttons[btnHolder].setOnClickListener(clickListener);
                // Stored so that a text field placed after this row can go below it.
                lastButtonId = buttons[btnHolder].getId();
                // Add button on screen now
                buttonContainer.addView(buttons[btnHolder]);
                b++;
                btnHolder++;
            }else{
                b++;	// Skips blank positions
            }

            // Second slot, the center column, placed like the first but centered horizontally.
            if(b< buttonCount && buttonCodes[b] != 400  && buttonCodes[b] != 500){

                buttons[btnHolder] = new Button(this);

                buttons[btnHolder].setId(btnHolder+1000);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // placeRow runs before the row test here, but its margin is only used for rows
                // after the first.
                placeRow(b);
                if(x == 0){
                    layoutParams.addRule(firstRowFlag != 1 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.BELOW, firstRowFlag != 1 ? RelativeLayout.TRUE : 3000);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.setMargins(0, topMargin, 0, 0);
                }else{
                    if(pendingRowFlag == 1 || newRowFlag == 1){
                        if(pendingRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, pendingRowIdValue);
                        }else if(newRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, lastRowId);
                        }
                    }else{
                        layoutParams.addRule(RelativeLayout.BELOW, buttons[btnHolder].getId() - rowOffset);

                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    layoutParams.setMargins(0, rowMargin, 0, 0);
                }
                if(buttonCodes[b] == 17 || buttonCodes[b] == 18 || buttonCodes[b] == 46 || buttonCodes[b] == 47 || buttonCodes[b] == 48 || buttonCodes[b] == 19 || buttonCodes[b] == 27 || buttonCodes[b] == 40){
                    buttons[btnHolder].setOnLongClickListener(repeatLongClickListener);
                    buttons[btnHolder].setOnTouchListener(repeatTouchListener);
                }
                buttons[btnHolder].setLayoutParams(layoutParams);

                if(layoutStyle == 0){
                    styleButtonLight(buttons[btnHolder], buttonCodes[b]);
                }else if(layoutStyle == 1){
                    styleButtonDark(buttons[btnHolder], buttonCodes[b]);
                }


                buttons[btnHolder].setOnClickListener(clickListener);
                lastButtonId = buttons[btnHolder].getId();
                buttonContainer.addView(buttons[btnHolder]);
                b++;
                btnHolder++;
            }else{
                b++;
            }

            // Third slot, the right column.
            if(b< buttonCount && buttonCodes[b] != 400  && buttonCodes[b] != 500){

                buttons[btnHolder] = new Button(this);

                buttons[btnHolder].setId(btnHolder+1000);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                placeRow(b);
                if(x == 0){
                    if(firstRowFlag != 1){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }else{
                        layoutParams.addRule(RelativeLayout.BELOW, 3000);
                    }
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(0, topMargin, sideMargin, 0);
                }else{
                    if(pendingRowFlag == 1 || newRowFlag == 1){
                        if(pendingRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, pendingRowIdValue);
                        }else if(newRowFlag == 1){
                            layoutParams.addRule(RelativeLayout.BELOW, lastRowId);
                        }
                        // The third slot ends the row, so the flags that sent this row below the
                        // text field are cleared and the rows that follow anchor to buttons again.
                        newRowFlag = 0;
                        pendingRowFlag = 0;
                        pendingRowIdValue = 0;
                    }else{
                        layoutParams.addRule(RelativeLayout.BELOW, buttons[btnHolder].getId() - rowOffset);
                    }

                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(0, rowMargin, sideMargin, 0);
                }
                if(buttonCodes[b] == 17 || buttonCodes[b] == 18 || buttonCodes[b] == 46 || buttonCodes[b] == 47 || buttonCodes[b] == 48 || buttonCodes[b] == 19 || buttonCodes[b] == 27 || buttonCodes[b] == 40){
                    buttons[btnHolder].setOnLongClickListener(repeatLongClickListener);
                    buttons[btnHolder].setOnTouchListener(repeatTouchListener);
                }
                buttons[btnHolder].setLayoutParams(layoutParams);

                if(layoutStyle == 0){
                    styleButtonLight(buttons[btnHolder], buttonCodes[b]);
                }else if(layoutStyle == 1){
                    styleButtonDark(buttons[btnHolder], buttonCodes[b]);
                }


                buttons[btnHolder].setOnClickListener(clickListener);
                lastButtonId = buttons[btnHolder].getId();
                buttonContainer.addView(buttons[btnHolder]);
                b++;
                btnHolder++;
            }else{
                // A blank right cell still ends the row, so the same flags are cleared here too.
                b++;
                newRowFlag = 0;
                pendingRowFlag = 0;
                pendingRowIdValue = 0;
            }

        }
    }

    /**
     * Opens a dialog almost as wide as the display, listing every button label plus "Type Text".
     * Picking an entry closes the dialog, checks the limits, then saves the new code through
     * addButton and rebuilds the grid. Colors follow the app theme ids as in applyDialogTheme.
     */
    public void showButtonPicker(){

        customDialog = new Dialog(CustomRemote.this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.custom_dialog);
        ListView listview=(ListView)customDialog.findViewById(R.id.list);
        // The list shows buttonLabels in order, so a list position is a button code and is passed
        // to addButton as one; the last entry, "Type Text", adds the text field (700).
        labelList = new ArrayList<String>(Arrays.asList(buttonLabels));
        labelList.add("Type Text");
        RemoteListAdapter2 adapter=new RemoteListAdapter2(CustomRemote.this, labelList, 1);
        listview.setAdapter(adapter);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = (display.getWidth() - 2);
        customDialog.getWindow().setAttributes(lp);

        LinearLayout customDlgD = (LinearLayout) customDialog.findViewById(R.id.customDlg);
        View topBar = customDialog.findViewById(R.id.bar1);
        if(MainActivity.AppState.themeId.equals("1") || MainActivity.AppState.themeId.equals("2")){
            Color.parseColor("#57696F");
            customDlgD.setBackgroundColor(Color.parseColor("#EBF1F5"));
            listview.setBackgroundColor(Color.parseColor("#EBF1F5"));
            topBar.setBackgroundColor(Color.parseColor("#EBF1F5"));
            listview.setDivider(getResources().getDrawable(R.drawable.drawer_list_divider_white));

        }else if(MainActivity.AppState.themeId.equals("3") || MainActivity.AppState.themeId.equals("4") || MainActivity.AppState.themeId.equals("5")){
            Color.parseColor("#9D9D9D");
            customDlgD.setBackgroundColor(Color.parseColor("#1C1C1C"));
            listview.setBackgroundColor(Color.parseColor("#1C1C1C"));
            topBar.setBackgroundColor(Color.parseColor("#1C1C1C"));
            listview.setDivider(getResources().getDrawable(R.drawable.drawer_list_divider_black));
        }

        Button dCanBtn = (Button) customDialog.findViewById(R.id.canbtn);

        dCanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                customDialog.dismiss();
                String bName=labelList.get(position);

                int len = 0;
                // buttonValues is null only when no layout has been parsed, and len stays 0 then.
                if(buttonValues != null){
                    len = buttonValues.length;
                }


                // Rejects the pick when more than 51 buttons already exist, add and delete
                // included.
                if(len > 51){
                    Toast.makeText(context, maxBtnLimitMsg, Toast.LENGTH_SHORT).show();
                }else if(rowIndexes == null && bName.equals("A-B-C-D")){
                    Toast.makeText(context, notAllowedInFirstRowMsg, Toast.LENGTH_SHORT).show();
                }else if(hasSeparator == 1 && bName.equals("A-B-C-D")){
                    // Prevents user from adding more than one 'Color Key' feature on a
                    // single remote
                    Toast.makeText(context, onlyOneAbcdRowMsg, Toast.LENGTH_SHORT).show();
                }else if(hasFeatureRow == 1 && bName.equals("Type Text")){
                    // Prevents user from adding more than one 'Keyboard' feature on a
                    // single remote
                    Toast.makeText(context, onlyOneTextRowMsg, Toast.LENGTH_SHORT).show();
                }else{


                    rowIndexes = addButton(position < 50 ? position : 700);
                    rebuildButtons(rowIndexes);

                }

            }});

    }

    // Hides all buttons and the text input field
    public void hideButtons(int count, int sCount, RelativeLayout layout){

        // Sets the first count views in buttons to GONE, then the text field if one was made.
        // count must not exceed the number of views made in the last build, which holds when it is
        // buttonValues.length taken before parseLayout runs again.
        if(count > 0){
            for(int i = 0; i < count; i++){
                buttons[i].setVisibility(View.GONE);
            }
            if(inputField != null)
                inputField.setVisibility(View.GONE);
        }
    }

    // Parses raw data from 'sharedPref', removes the button at index
    // 'btnCode' and returns a whole array of codes of all the buttons
    // in the new remote.
    public int[] removeButton(int btnCode){
        // btnCode here is the button's index (id - 1000): blanks and markers (400 and up) are not
        // counted. The result is one entry shorter and is written back in the same single-row
        // format as addButton.
        String confData = prefs.getString("customRemoteData", "Custom Remote;381;382;#");
        // Splits the single stored row as addButton does. Example: with [5, 7, 381, 382] and
        // btnCode 1, code 5 counts btnCode down to 0, code 7 then matches and is dropped, and 381
        // and 382 are copied, giving [5, 381, 382].
        String[] rawData = confData.split(";");
        customRemoteRows[0] = new int[rawData.length - 2];
        int counter = 0;
        for(int i = 1; i < rawData.length - 1; i++){
            customRemoteRows[0][counter] = Integer.parseInt(rawData[i]);
            counter++;
        }
        // The result is one shorter, so exactly one code must match; clickListener passes only
        // indices of real buttons that come before add and delete.
        int appRemLength = customRemoteRows[0].length - 1;
        int[] appRem = new int[appRemLength];

        int x = 0;
        for(int i = 0; i < customRemoteRows[0].length; i++){
            // Because && short-circuits, btnCode is decremented only for codes below 400. After
            // the match it goes negative, so no later code matches.
            if(customRemoteRows[0][i] < 400 && btnCode-- == 0){

            }else{
                appRem[x] = customRemoteRows[0][i];
                x++;
            }
        }
        String appRemStr = "Custom Remote;";
        for(int i = 0; i < appRemLength; i++){
            appRemStr += appRem[i]+";";
        }
        appRemStr += "#";
        prefsEditor.putString("customRemoteData", appRemStr);
        prefsEditor.commit();
        return appRem;
    }

    /**
     * Shows a yes/no dialog 25 dp narrower than the display, themed by applyDialogTheme; cancel
     * and the back key only close it. The density comes from this.context, while the context
     * parameter supplies the window service.
     */
    public void showDeleteConfirm(Context context){

        yesNoDialog = new Dialog(context);
        yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        yesNoDialog.setContentView(R.layout.yesno);

        Button delbtn= (Button)yesNoDialog.findViewById(R.id.savebtn);
        Button canbtn= (Button)yesNoDialog.findViewById(R.id.cnlbtn);

        int horizontalMargin = 25;
        float scale = this.context.getResources().getDisplayMetrics().density;
        // At density 2.0 the 25 dp margin becomes 50 px.
        horizontalMargin = (int)(horizontalMargin * scale);

        // Calculates screen size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(yesNoDialog.getWindow().getAttributes());
        lp.width = display.getWidth() - horizontalMargin;
        yesNoDialog.getWindow().setAttributes(lp);

        applyDialogTheme(yesNoDialog);

        delbtn.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint({ "ResourceAsColor", "NewApi" })
            @Override
            public void onClick(View arg0){

                // Confirming only arms delete mode: the grey background marks it, and the next tap
                // on a button removes that button (see pendingAction in clickListener).
                if(layoutStyle == 0){
                    customRemoteLayout.setBackgroundColor(Color.parseColor("#5F5F5F"));
                }else if(layoutStyle == 1){
                    customRemoteLayout.setBackgroundColor(Color.parseColor("#5F5F5F"));
                }
                pendingAction = 1;
                yesNoDialog.dismiss();
            }
        });

        canbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                yesNoDialog.dismiss();
            }
        });

        yesNoDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    yesNoDialog.dismiss();
                } // Back Button
                // Returns true for every key, so no key reaches the dialog's default handling;
                // back closes the dialog on key down.
                return true;
            }
        });

        yesNoDialog.show();

    }


    // Extracts the row label and button codes from one row of saved
    // data and puts them in the global arrays
    void parseRow(int rowNum, String data){
        // Finds number of buttons
        int count = 0;
        // Expects "label;code;...;" with a ';' after every code, and needs at least the ';' after
        // the label. The number of ';' minus one sets the array size, because the first ';' ends
        // the label. Example: "A;1;" has two, so the row gets label "A" and the single code 1; a
        // last code without its ';' would be dropped.
        for(int x = 0; x < data.length(); x++){
            if(data.charAt(x) == ';'){
                count++;
            }
        }

        customRemoteRows[rowNum] = new int[count - 1];

        int from = 0;
        int to = 0;
        String rawData = "";
        int gCount = 0;
        String label = "";
        String number = "";

        for(int x = 0; x < count; x++){
            if(x == 0){
                to = data.indexOf(";");
                label = data.substring(from, to);
                rowLabels[rowNum] = label;
            }else{
                to = rawData.indexOf(";");
                number = rawData.substring(from, to);
                customRemoteRows[rowNum][x-1] = Integer.valueOf(number);
            }
            // gCount is the absolute offset in data just past the ';' just read, and rawData is
            // re-sliced from there, so the next field always starts at position 0 of rawData.
            gCount = gCount + to + 1;
            rawData = data.substring(gCount, data.length());
        }
        // Parsing finished, and stored values in proper places
    }

    /**
     * Tries a TCP connect to Ip:Port within timeOut milliseconds. Returns 1 on success and 0 if
     * the connect or the close throws for any reason, including timeouts, refusals and unresolved
     * hosts. It blocks, so checkConnection calls it from a background task.
     */
    public int isHostReachable(String Ip, int Port, int timeOut) {
        Socket socket = new Socket();
        boolean isReachable = false;
        try {
            // The socket is closed whether or not the connect succeeds.
            try {
                socket.connect(new InetSocketAddress(Ip, Port), timeOut);
            } finally {
                socket.close();
            }
            isReachable = true;
        } catch (Exception e) {
            isReachable = false;
        }
        if(isReachable){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Alternates: a press with backState 0 sets it to 1 and runs the default back action, and a
     * press with backState 1 only resets it to 0.
     */
    @Override
    public void onBackPressed() {
        if(backState == 0){
            backState = 1;
            super.onBackPressed();
        }else if(backState == 1){
            backState = 0;
        }
    }

    /**
     * Order matters here. applyLocale runs before setContentView so the layout inflates in the
     * chosen language. The drawable tables go into MainActivity.AppState before any build, because
     * the style methods read them. applyTheme sets sizes and customRemoteLayout before buttons are
     * made. The saved layout is parsed and built last, after inputTextHint and the other messages
     * are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        applyLocale();
        setContentView(R.layout.custom_remote);
        context = this;
        prefs =  PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Indexed by code minus 10: entry 0 is code 10 (DOT) and entry 39 is code 49 (YELLOW). The
        // order must match buttonLabels.
        MainActivity.AppState.lightDrawables = new int[]{
                R.drawable.dot_w,
                R.drawable.adjust_w,
                R.drawable.ambilight_w,
                R.drawable.aspect_w,
                R.drawable.av_w,
                R.drawable.backward_w,
                R.drawable.bluee,
                R.drawable.prog_up_w,
                R.drawable.prog_down_w,
                R.drawable.down_w,
                R.drawable.input_w,
                R.drawable.search_ww,
                R.drawable.forward_w,
                R.drawable.greenn,
                R.drawable.hdmi_w,
                R.drawable.home_w,
                R.drawable.info_w,
                R.drawable.left_w,
                R.drawable.mute_w,
                R.drawable.nettv_w,
                R.drawable.next_w,
                R.drawable.online_w,
                R.drawable.menu_w,
                R.drawable.pause_w,
                R.drawable.play_w,
                R.drawable.power,
                R.drawable.previous_w,
                R.drawable.record,
                R.drawable.redd,
                R.drawable.return_w,
                R.drawable.right_w,
                R.drawable.subtitle_w,
                R.drawable.input_w,
                R.drawable.stop_w,
                R.drawable.text_w,
                R.drawable.tv_w,
                R.drawable.up_w,
                R.drawable.vol_plus_w,
                R.drawable.vol_minus_w,
                R.drawable.yelloww
        };

        MainActivity.AppState.darkDrawables = new int[]{
                R.drawable.dot_b,
                R.drawable.adjust_b,
                R.drawable.ambilight_b,
                R.drawable.aspect_b,
                R.drawable.av_b,
                R.drawable.backward_b,
                R.drawable.bluee,
                R.drawable.prog_up_b,
                R.drawable.prog_down_b,
                R.drawable.down_b,
                R.drawable.input_b,
                R.drawable.search_bb,
                R.drawable.forward_b,
                R.drawable.greenn,
                R.drawable.hdmi_b,
                R.drawable.home_b,
                R.drawable.info_b,
                R.drawable.left_b,
                R.drawable.mute_b,
                R.drawable.nettv_b,
                R.drawable.next_b,
                R.drawable.online_b,
                R.drawable.menu_b,
                R.drawable.pause_b,
                R.drawable.play_b,
                R.drawable.power,
                R.drawable.previous_b,
                R.drawable.record,
                R.drawable.redd,
                R.drawable.return_b,
                R.drawable.right_b,
                R.drawable.subtitle_b,
                R.drawable.input_b,
                R.drawable.stop_b,
                R.drawable.text_b,
                R.drawable.tv_b,
                R.drawable.up_b,
                R.drawable.vol_plus_b,
                R.drawable.vol_minus_b,
                R.drawable.yelloww
        };

        Bundle extraBundle = getIntent().getExtras();

        if(extraBundle != null){
            // The caller passes the style as a string under "key", "0" for light or "1" for dark;
            // without extras the dark default 1 stays.
            layoutStyle = Integer.parseInt(extraBundle.getString("key"));
        }

        applyTheme(layoutStyle);

        mainActivityRef = new MainActivity();

        // With a network the ad loads at once; without one, checkWifiAndConnect first tries to
        // bring up Wi-Fi and loads the ad afterwards.
        if(getNetworkType() != 0){
            if(!isFinishing())
                startAdmob2();
        }else{
            if(!isFinishing())
                checkWifiAndConnect();
        }


        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        mainActivity = new MainActivity();
        window = getWindow();
        mainLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        // Makes the onResume that follows onCreate skip the full screen setting.
        firstRun = 1;

        // Stores user preferences (full screen, vibrator, side keys, notification
        // shortcut) in MainActivity's shared state
        new MainActivity.AppState();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = pref.edit();

        String fullscreenOnOffPref = pref.getString("full_screen_on_off", "");
        String vibratorOnOffPref = pref.getString("vibrator_on_off", "");
        String sideKeyVolCntrl = pref.getString("sideKeyVolCntrl_on_off", "");
        String statusShortPref = pref.getString("notiShort_on_off", "NULL");

        MainActivity.AppState.fullScreenOnOff = fullscreenOnOffPref;
        MainActivity.AppState.vibratorOnOff = vibratorOnOffPref;
        MainActivity.AppState.sideKeyVolControl = sideKeyVolCntrl;
        MainActivity.AppState.notiShortOnOff = statusShortPref;

        ImageView okImage = (ImageView)findViewById(R.id.imageButtonNew3);

        // remoteType picks the OK image; values other than 1 and 2 use ok1.
        if(MainActivity.AppState.remoteType == 1){
            okImage.setImageResource(R.drawable.ok2);
        }else if(MainActivity.AppState.remoteType == 2){
            okImage.setImageResource(R.drawable.ok3);
        }else{
            okImage.setImageResource(R.drawable.ok1);
        }

        bindViews();

        selRemoteMsg = getResources().getString(R.string.selRemoteMsg);
        delRemoteMsg = getResources().getString(R.string.delRemoteMsg);
        myCancelS = getResources().getString(R.string.myCancelS);
        mySaveMsg = getResources().getString(R.string.mySaveMsg);
        addRemMsg = getResources().getString(R.string.addRemMsg);
        newRemNameMsg = getResources().getString(R.string.newRemNameMsg);
        remNameBlankMsg = getResources().getString(R.string.remNameBlankMsg);
        addRemBtnMsg = getResources().getString(R.string.addRemBtnMsg);
        newRemCancldMsg = getResources().getString(R.string.newRemCancldMsg);
        remSaveSuccessMsg = getResources().getString(R.string.remSaveSuccessMsg);
        minOneBtnMsg = getResources().getString(R.string.minOneBtnMsg);
        cusRemoteGuideMsg = getResources().getString(R.string.cusRemoteGuideMsg);
        maxBtnLimitMsg = getResources().getString(R.string.maxBtnLimitMsg);
        blankBtnMsg = getResources().getString(R.string.blankBtnMsg);
        verticalSpaceMsg = getResources().getString(R.string.verticalSpaceMsg);
        selRemoteBtnMsg = getResources().getString(R.string.selRemoteBtnMsg);
        delRemSuccessMsg = getResources().getString(R.string.delRemSuccessMsg);
        notAllowedInFirstRowMsg = getResources().getString(R.string.notAllowedInFirstRowMsg);
        onlyOneAbcdRowMsg = getResources().getString(R.string.onlyOneAbcdRowMsg);
        onlyOneTextRowMsg = getResources().getString(R.string.onlyOneTextRowMsg);
        inputTextHint = getResources().getString(R.string.inputTextHint);
        appName = getResources().getString(R.string.app_name1);
        notiTitle = getResources().getString(R.string.notititle);
        presentStatus = getResources().getString(R.string.presentStatus);
        notPresentStatus = getResources().getString(R.string.notPresentStatus);
        settingsTitle = getResources().getString(R.string.title_activity_settings);
        newLabel = getResources().getString(R.string.new1);

        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

        customRemoteData = pref.getString("customRemoteData", "Custom Remote;381;382;#");

        // Fills customRemoteRows and rowLabels; addButton and removeButton later overwrite row 0.
        parseSavedData(customRemoteData);


        // Only row 0 of the saved data is built. With nothing saved, the default is an empty remote:
        // only its add and delete buttons.
        if(customRemoteRows != null){
            if(customRemoteRows.length != 0){
                rebuildButtons(customRemoteRows[0]);
            }

        }

        // Enter Animation
        new AnimationUtils();
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        // End Enter Animation

        // Exit Animation
        new AnimationUtils();
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left_back);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Finishes the activity once the exit animation has played.
                finish();
            }
        });
        // End Exit Animation
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
        return true;
    }

    @Override
    public void onDestroy() {
        Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");
        super.onDestroy();

    }

    /**
     * Repeats one key while touchState is 1, sleeping longPressDelay ms between sends, and returns
     * as soon as it reads 0; the sends go back to the UI thread through sendKey. Nothing else ends
     * the loop, so it relies on repeatTouchListener seeing the release or cancel.
     */
    public class KeySendTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String sendCode = strings[0];
            while(true){
                if(touchState == 1){
                    sendKey(sendCode, context);
                    try{
                        // An interrupt is ignored; the loop just checks touchState again.
                        Thread.sleep(longPressDelay);
                    }catch(InterruptedException e){

                    }
                }else if(touchState == 0){
                    break;
                }
            }
            return "ok";
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * Hands menu handling to MainActivity.handleOptionsItem, passing this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        MainActivity mainSObj = new MainActivity();
        return mainSObj.handleOptionsItem(item, this);
    }

    @Override
    public void onPause() {
        Log.d("KAKA", "-----------> Main: onPause() -------------->");
        super.onPause();
    }

    /**
     * Applies the full screen setting on every resume except the first. When onStop paused the ad,
     * it destroys any native ad and refresh timer left in MainActivity.AppState, then loads a new
     * ad.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(firstRun!=1){
            if (MainActivity.AppState.fullScreenOnOff.equals("1")){
                setFullScreen(true);
            }else{
                setFullScreen(false);
            }
        }else{
            firstRun = 0;
        }

        if(adEnabled == 1 && adPaused == 1){
            adPaused = 0;
            com.google.android.gms.ads.nativead.NativeAd mainNativeAd = MainActivity.AppState.customRemoteNativeAd;
            if (mainNativeAd != null) {
                mainNativeAd.destroy();
                mainNativeAd = null;
                MainActivity.AppState.customRemoteNativeAd = null;
            }
            CountDownTimer timer = MainActivity.AppState.customRemoteTimer;
            if (timer != null) {
                timer.cancel();
                timer = null;
                MainActivity.AppState.customRemoteTimer = null;
            }
            Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
            nativeAdLoader.loadNativeAd(adType, currentActivity, appContext);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * When ads are on, marks them paused for onResume and tears down the shared native ad, its
     * refresh timer and the banner view. Each AppState reference is cleared, so a later pass finds
     * null and destroys nothing twice.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(adEnabled == 1){
            adPaused = 1;
            com.google.android.gms.ads.nativead.NativeAd mainNativeAd = MainActivity.AppState.customRemoteNativeAd;
            if (mainNativeAd != null) {
                mainNativeAd.destroy();
                mainNativeAd = null;
                MainActivity.AppState.customRemoteNativeAd = null;
                Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
            }
            CountDownTimer timer = MainActivity.AppState.customRemoteTimer;
            if (timer != null) {
                timer.cancel();
                timer = null;
                MainActivity.AppState.customRemoteTimer = null;
            }
            if(MainActivity.AppState.customRemoteAdView != null){
                Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
                MainActivity.AppState.customRemoteAdView.setVisibility(View.GONE);
                MainActivity.AppState.customRemoteAdView.destroy();
                MainActivity.AppState.customRemoteAdView = null;
            }
        }

    }

    /**
     * Countdown that reloads the native ad when it finishes, unless the activity in
     * currentActivity is finishing. On each tick it cancels the shared AppState timer if that
     * activity is finishing. It reads the statics that startAdmob2 sets.
     */
    public static class NativeRefreshTimer extends CountDownTimer {

        public NativeRefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if(!currentActivity.isFinishing()){
                Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");
                nativeAdLoader.loadNativeAd(adType, currentActivity, appContext);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs millisUntilFinished / 1000 + 1, so 4500 ms logs 5 and 999 ms logs 1.
            Log.d("KAKA","Dhing: VoiceHelp Native Refresh Timer: "+(millisUntilFinished/1000 + 1));
            if(currentActivity.isFinishing()){
                Log.d("KAKA", ">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
                CountDownTimer timer = MainActivity.AppState.customRemoteTimer;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    MainActivity.AppState.customRemoteTimer = null;
                }
            }
        }
    }

    /**
     * Picks the anchor offset and top margin for the cell at buttonIndex. For every column, the
     * backward scan starts at the last cell of the previous row (cell 7 starts at 5) and stops at
     * the nearest real code. One row apart gives rowGapSmall; more rows give rowGapMedium per row
     * if a 500 was passed, and rowGapLarge per row otherwise.
     */
    void placeRow(int buttonIndex){
        // Finds number of buttons to jump upwards
        int offsetValue = buttonIndex%3;
        boolean isOffsetSet = false;
        int index = 0;

        if(offsetValue == 2){
            index = buttonIndex - 3;
            rowOffset = 3;
        }else if(offsetValue == 1){
            index = buttonIndex - 2;
            rowOffset = 2;
        }else if(offsetValue ==0){
            index = buttonIndex - 1;
            rowOffset = 1;
        }

        // Finds our row from previous codes
        for(int i = index; i >= 0; i--){

            if(buttonCodes[i] == 500){
                rowBreakFlag = 1;
            }

            if(buttonCodes[i] == 400 || buttonCodes[i] == 500){

            }else{
                isOffsetSet = true;

                // Example: cell 7, with cells 3 to 5 blank and cell 2 real, gives 7/3 - 2/3 = 2
                // rows, so the margin is 2 * 50 = 100 px, or 40 px if a 500 lay between them.
                currentRowGap = buttonIndex/3 - i/3;

                if(currentRowGap == 1){
                    rowMargin = rowGapSmall;
                }else{
                    if(rowBreakFlag == 1){
                        rowMargin = rowGapMedium * currentRowGap;
                        rowBreakFlag = 0;
                    }else{
                        rowMargin = rowGapLarge * currentRowGap;
                    }
                }

                break;
            }
        }

        // Example: cell 3 with cells 0 to 2 all blank gives index 2 and a margin of (0 + 1) * 20 +
        // 25 = 45 px.
        if(!isOffsetSet){
            // No real button above: margin grows with the number of blank rows
            rowMargin = (index/3 + 1) * rowGapMedium + 25;
        }
    }

    /**
     * Maps codes 0 to 49 to the key names sent to the TV, in the same order as buttonLabels. Any
     * other code, including add (381) and delete (382), returns the string "null"; clickListener
     * handles the last two indices itself and never sends it.
     */
    String keyCodeName(int keyCode){
        if(keyCode == 0){
            return "Digit0";
        }else if(keyCode == 1){
            return "Digit1";
        }else if(keyCode == 2){
            return "Digit2";
        }else if(keyCode == 3){
            return "Digit3";
        }else if(keyCode == 4){
            return "Digit4";
        }else if(keyCode == 5){
            return "Digit5";
        }else if(keyCode == 6){
            return "Digit6";
        }else if(keyCode == 7){
            return "Digit7";
        }else if(keyCode == 8){
            return "Digit8";
        }else if(keyCode == 9){
            return "Digit9";
        }else if(keyCode == 10){
            return "Dot";
        }else if(keyCode == 11){
            return "Adjust";
        }else if(keyCode == 12){
            return "AmbilightOnOff";
        }else if(keyCode == 13){
            return "Viewmode";
        }else if(keyCode == 14){
            return "MY_AV";
        }else if(keyCode == 15){
            return "Rewind";
        }else if(keyCode == 16){
            return "BlueColour";
        }else if(keyCode == 17){
            return "ChannelStepUp";
        }else if(keyCode == 18){
            return "ChannelStepDown";
        }else if(keyCode == 19){
            return "CursorDown";
        }else if(keyCode == 20){
            return "Confirm";
        }else if(keyCode == 21){
            return "Find";
        }else if(keyCode == 22){
            return "FastForward";
        }else if(keyCode == 23){
            return "GreenColour";
        }else if(keyCode == 24){
            return "MY_HDMI";
        }else if(keyCode == 25){
            return "Home";
        }else if(keyCode == 26){
            return "Info";
        }else if(keyCode == 27){
            return "CursorLeft";
        }else if(keyCode == 28){
            return "Mute";
        }else if(keyCode == 29){
            return "NetTV";
        }else if(keyCode == 30){
            return "Next";
        }else if(keyCode == 31){
            return "Online";
        }else if(keyCode == 32){
            return "Options";
        }else if(keyCode == 33){
            return "Pause";
        }else if(keyCode == 34){
            return "PlayPause";
        }else if(keyCode == 35){
            return "Standby";
        }else if(keyCode == 36){
            return "Previous";
        }else if(keyCode == 37){
            return "Record";
        }else if(keyCode == 38){
            return "RedColour";
        }else if(keyCode == 39){
            return "Back";
        }else if(keyCode == 40){
            return "CursorRight";
        }else if(keyCode == 41){
            return "Subtitle";
        }else if(keyCode == 42){
            return "Source";
        }else if(keyCode == 43){
            return "Stop";
        }else if(keyCode == 44){
            return "Teletext";
        }else if(keyCode == 45){
            return "WatchTV";
        }else if(keyCode == 46){
            return "CursorUp";
        }else if(keyCode == 47){
            return "VolumeUp";
        }else if(keyCode == 48){
            return "VolumeDown";
        }else if(keyCode == 49){
            return "YellowColour";
        }
        return "null";
    }

    /**
     * Icon for codes 10 to 49 from the table that onCreate stores; code 47 reads entry 37. Codes
     * below 10 have no entry.
     */
    int getDarkDrawable(int code){
        return MainActivity.AppState.darkDrawables[code - 10];
    }

    int getLightDrawable(int code){
        return MainActivity.AppState.lightDrawables[code - 10];
    }

    /**
     * Picks the UI language and applies it to the base context's resources. On a first install
     * (preference "0") it resets the defaults and uses the device language. Otherwise a manual
     * choice from 0 to 28 maps to a language code, and 100, the default, means the device
     * language.
     */
    public void applyLocale(){
        String language = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int firstTime = Integer.valueOf(prefs.getString("firstTimeInstallDetection", "2"));
        if(firstTime == 0){
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
            language = Locale.getDefault().getLanguage();
        }else{
            int manualLang = Integer.parseInt(prefs.getString("manualLangSelection", "100"));
            if(manualLang != 100){
                if(manualLang == 0){
                    language = "ar";
                }else if(manualLang == 1){
                    language = "ca";
                }else if(manualLang == 2){
                    language = "zh";
                }else if(manualLang == 3){
                    language = "cs";
                }else if(manualLang == 4){
                    language = "da";
                }else if(manualLang == 5){
                    language = "de";
                }else if(manualLang == 6){
                    language = "en";
                }else if(manualLang == 7){
                    language = "el";
                }else if(manualLang == 8){
                    language = "es";
                }else if(manualLang == 9){
                    language = "fi";
                }else if(manualLang == 10){
                    language = "fr";
                }else if(manualLang == 11){
                    language = "iw"; //he->iw
                }else if(manualLang == 12){
                    language = "hu";
                }else if(manualLang == 13){
                    language = "it";
                }else if(manualLang == 14){
                    language = "ja";
                }else if(manualLang == 15){
                    language = "ko";
                }else if(manualLang == 16){
                    language = "nl";
                }else if(manualLang == 17){
                    language = "no";
                }else if(manualLang == 18){
                    language = "pl";
                }else if(manualLang == 19){
                    language = "pt";
                }else if(manualLang == 20){
                    language = "ru";
                }else if(manualLang == 21){
                    language = "se";
                }else if(manualLang == 22){
                    language = "sl";
                }else if(manualLang == 23){
                    language = "sr";
                }else if(manualLang == 24){
                    language = "ta";
                }else if(manualLang == 25){
                    language = "te";
                }else if(manualLang == 26){
                    language = "th";
                }else if(manualLang == 27){
                    language = "tr";
                }else if(manualLang == 28){
                    language = "uk";
                }
            }else{
                language = Locale.getDefault().getLanguage();
            }
        }

        // Sets both the default locale and the resource configuration, so later string lookups in
        // this activity use the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Posts the send to the UI thread, because KeySendTask calls this from a pool thread.
     */
    public void sendKey(String key, Context context){
        final String fKey = key;
        final Context fContext = context;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivityRef.sendKeyCommand(fKey, fContext);
            }
        });
    }

    // Parses information provided by 'codes' and places correct
    // codes in parallel arrays 'buttonValues' and 'buttonCodes'
    void parseLayout(int[] codes){

        // 600 and 700 are markers: they are counted and removed, and their positions are shifted
        // to positions in the stripped array. 400 and 500 stay in buttonCodes as blank cells but
        // are left out of buttonValues, so buttonValues index i is the i-th real button. Example:
        // [5, 700, 7, 381, 382] gives separatorIndex 1, buttonCodes and buttonValues [5, 7, 381,
        // 382], and key names Digit5, Digit7, "null", "null".
        separatorTotal = 0;
        separatorPositions = new int[2];
        int cntrl = 0;
        for(int i = 0; i < codes.length; i++){
            // Records where each 600 sits; separatorPositions has room for two.
            if(codes[i] == 600){
                hasSeparator = 1;
                separatorTotal++;
                // Stores index of 600 code
                separatorPositions[cntrl] = i;
                cntrl++;
            }
        }

        // The second 600 moves back one place because the first 600, which lies before it, is
        // removed.
        separatorPositions[1] = separatorPositions[1] - 1;

        separatorIndex = -2;
        separatorCount = 0;
        for(int i = 0; i < codes.length; i++){
            if(codes[i] == 700){
                hasFeatureRow = 1;
                separatorIndex = i;
                separatorCount++;
            }
        }

        if(separatorIndex == 0){
            firstRowFlag = 1;
        }

        // Removing the 700 moves a later first 600 back one place, and removing a first 600 that
        // lies before the 700 moves the 700 back one place.
        if(separatorCount > 0 && separatorIndex < separatorPositions[0]){
            separatorPositions[0] = separatorPositions[0] - 1;
        }

        if(separatorTotal > 0 && separatorPositions[0] < separatorIndex){
            separatorIndex = separatorIndex - 1;
        }

        buttonCodes = new int[codes.length - separatorTotal - separatorCount];

        int newcounter = 0;

        for(int x = 0; x < codes.length; x++){
            if(codes[x] == 600){
            }else if(codes[x] == 700){
            }else{
                buttonCodes[newcounter] = codes[x];
                newcounter++;
            }
        }

        int validCodeCounter = 0;
        for(int x = 0; x < buttonCodes.length; x++){
            if(buttonCodes[x] == 400 || buttonCodes[x] == 500){

            }else{
                validCodeCounter++;
            }
        }

        buttonValues = new int[validCodeCounter];

        int valueCounter = 0;
        for(int x = 0; x < buttonCodes.length; x++){
            if(buttonCodes[x] == 400 || buttonCodes[x] == 500){

            }else{
                buttonValues[valueCounter] = buttonCodes[x];
                valueCounter++;
            }
        }

        buttonKeyNames = new String[buttonValues.length];

        for(int x = 0; x < buttonValues.length; x++){
            buttonKeyNames[x] = keyCodeName(buttonValues[x]);
        }

        // Four color key names per 600 code.
        colorKeyNames = new String[separatorTotal * 4];

        for(int x = 0; x < separatorTotal * 4; x++){
            if(x == 0 || x == 4){
                colorKeyNames[x] = "RedColour";
            }else if(x == 1 || x == 5){
                colorKeyNames[x] = "GreenColour";
            }else if(x == 2 || x == 6){
                colorKeyNames[x] = "YellowColour";
            }else if(x == 3 || x == 7){
                colorKeyNames[x] = "GreenColour";
            }
        }
    }


    // Parses the whole custom remote data
    // Takes out separate rows from the custom remote
    // data & parses them separately
    void parseSavedData(String rawData){

        // Counts rows in read data
        rowCount = 0;
        // Each '#' ends a row. Data without one gives rowCount 0 and both arrays empty.
        for(int x = 0; x < rawData.length(); x++){
            if(rawData.charAt(x) == '#'){
                rowCount++;
            }
        }
        // Each row runs up to its '#', and parseRow splits it. v is the absolute offset just past
        // the last '#' read and rest is the data from there, so each later row is read from the
        // start of rest. Example: "A;1;#B;2;3;#" gives labels A and B with codes [1] and [2, 3].
        customRemoteRows = new int[rowCount][];
        rowLabels = new String[rowCount];

        String remRow = "";
        String rest = "";
        int v = 0;
        int from = 0;
        int to = 0;
        for(int i = 0; i < rowCount; i++){
            if(i == 0){
                to = rawData.indexOf("#");
                remRow = rawData.substring(from, to);
            }else{
                to = rest.indexOf("#");
                remRow = rest.substring(from, to);
            }

            v = v + to + 1;
            rest = rawData.substring(v, rawData.length());

            parseRow(i, remRow);
        }

        // Parsing finished, Stored values in two proper global
        // arrays
    }

    /**
     * Probes TCP port 1925 on Ip in the background and stores presentStatus or notPresentStatus in
     * connectionStatus. Connection type 2 gets a 110 ms timeout and type 1 a 5000 ms one. Type 0
     * is reported absent without a probe, and any other type leaves connectionStatus unchanged.
     */
    public void checkConnection(String Ip, Context context){

        connectionChecker = new NetworkChecker(context);
        connectionType = connectionChecker.getConnectionState();
        if(connectionType == 0){
            connectionType = connectionChecker.getConnectionType();
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread once the probe ends; errors from dismissing are ignored.
                if (progressDialog != null) {
                    try{
                        progressDialog.dismiss();
                        progressDialog = null;
                    }catch(Exception e){

                    }
                }
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                try {
                    Thread.sleep(1);
                    int IsReachable;
                    if(connectionType == 2){
                        IsReachable = isHostReachable(Ip, 1925, 110);
                        if(IsReachable == 1){
                            connectionStatus = presentStatus;
                        }else if(IsReachable == 0){
                            connectionStatus = notPresentStatus;
                        }
                    }else if(connectionType == 1){
                        IsReachable = isHostReachable(Ip, 1925, 5000);
                        if(IsReachable == 1){
                            connectionStatus = presentStatus;
                        }else if(IsReachable == 0){
                            connectionStatus = notPresentStatus;
                        }
                    }else if(connectionType == 0){
                        connectionStatus = notPresentStatus;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * If Wi-Fi is off, turns it on and polls every wifiPollMs (6 s) on a pool thread until
     * getNetworkType reports a network or the activity is finishing. Afterwards, if the activity
     * is still open, it probes the TV only when it had to wait, and starts the native ad either
     * way.
     */
    @SuppressLint("NewApi")
    public void checkWifiAndConnect(){

        new AsyncTask<Void, Void, Void>() {

            int waitFlag = 0;

            @Override
            protected void onPostExecute(Void result) {

                if(!CustomRemote.this.isFinishing()){
                    if(waitFlag == 1){
                        checkConnection(MainActivity.AppState.tvIpAddress, context);
                    }
                    startAdmob2();
                }
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                try {

                    WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if(!wifimanager.isWifiEnabled()){
                        wifimanager.setWifiEnabled(true);
                        do{
                            Thread.sleep(wifiPollMs);
                            if(getNetworkType() != 0 || CustomRemote.this.isFinishing()){
                                break;
                            }
                        }while(true);
                        // Set even when the wait ended because the activity is finishing;
                        // onPostExecute checks isFinishing first.
                        waitFlag = 1;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }
}
