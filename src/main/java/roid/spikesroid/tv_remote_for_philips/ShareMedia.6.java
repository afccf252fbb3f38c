/*
 * Shows a three-tab grid browser for images, videos and audio, with multi-select for sharing or
 * deleting files, and opens a tapped item either on the phone or through checkConnectionAndStart.
 * bindViews wires every control to shared activity state. autoStopFlag records the active tab (1
 * images, 2 video, 3 audio). connectedFlag switches item taps between opening and toggling
 * selection. selectedPaths accumulates the chosen file paths joined by semicolons. Item taps read
 * the "allshare_port" preference into MainActivity.instance.connectionMode and pass data to other
 * screens through fields on MainActivity.instance.
 */
package roid.spikesroid.tv_remote_for_philips;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Most fields must be assigned before bindViews runs, because its listeners dereference them
 * without null checks: context, mediaGrid, mediaAdapter, browseLayout, controlsLayer, offButton,
 * cancelButton and thumbSize.
 */
public class ShareMedia extends Activity {
    /**
     * Static, so every instance of this activity shares the same cache; each tab switch clears it
     * before thumbnails are reloaded.
     */
    public static Map<String, Bitmap> thumbnailCache;
    View indicator1;
    View indicator2;
    View indicator3;
    /**
     * One flag per grid item. Each tab switch replaces it with a new all-false array, which drops
     * any selection made on the previous tab.
     */
    boolean[] selectedFlags;
    int seekPosition;
    int currentIndex;
    RelativeLayout controlsLayer;
    String currentPath;
    LinearLayout browseLayout;
    ImageButton offButton;
    ImageButton cancelButton;
    LinearLayout contentLayout;
    ImageView coverImage;
    LinearLayout controlsLayout;
    RelativeLayout rootLayout;
    ImageView audioIcon;
    RelativeLayout audioLayout;
    TextView artistText;
    String[] deleteList;
    String[] mediaPaths;
    ImageView thumbnailView;
    Context context;
    VideoView videoView;
    TextView albumText;
    GridView mediaGrid;
    TextView currentDurationLabel;
    MediaListAdapter mediaAdapter;
    Bitmap defaultBitmap;
    SeekBar seekBar;
    Dialog progressDialog;
    BitmapDrawable thumbnail;
    TextView durationLabel;
    ImageView stopButtonIcon;
    TextView selectedCountLabel;
    ImageButton actionButton;
    CheckBox allSelectCheck;
    ImageButton stopButton;
    int mediaCount = 0;
    int visibleStart = 0;
    int visibleEnd = 0;
    Handler handler = new Handler();
    ShareCountdownTimer hideTimer = null;
    /**
     * Semicolon-separated paths of the selected items. The share button splits it back into
     * individual files, and every tab switch resets it to empty.
     */
    String selectedPaths = "";
    boolean allSelected = true;
    /**
     * -1 means no item is selected; every tab switch sets it back to -1.
     */
    int selectedIndex = -1;
    Bitmap currentBitmap = null;
    int loadedCount = 0;
    int imageMode = 0;
    String currentTitle = null;
    int actionMode = 0;
    int playState = 0;
    int durationSeconds = 0;
    /**
     * Item count for the current tab. It is reset to 0 on every tab switch and handed to the image
     * viewer as MainActivity.instance.mediaPathsOut.
     */
    int itemCount2 = 0;
    /**
     * Edge length in pixels of the square placeholder bitmap. It must be positive before any tab
     * is clicked, because Bitmap.createScaledBitmap throws IllegalArgumentException for a width or
     * height of 0.
     */
    int thumbSize = 0;
    int busyFlag = 0;
    /**
     * When 1, a grid tap toggles selection instead of opening the item, and long presses are
     * consumed but ignored. Tab switches set it back to 0.
     */
    int connectedFlag = 0;
    /**
     * Starts at 1 so the images tab, which bindViews highlights first, is the active tab. The
     * click handlers compare it against 1, 2 and 3 to skip reloading the tab that is already
     * shown.
     */
    int autoStopFlag = 1;
    /**
     * Overwritten with the position of every tapped grid item, before any mode check.
     */
    int adShown = 0;

    /**
     * Looks up the tab buttons and action buttons, puts the tabs into their initial
     * images-selected look, then attaches all click, touch, long-press and scroll listeners. The
     * listeners only mutate fields and call other methods of this activity, so the order in which
     * they are attached does not matter.
     */
    public void bindViews() {
        indicator1 = findViewById(R.id.bar1);
        indicator2 = findViewById(R.id.bar2);
        indicator3 = findViewById(R.id.bar3);

        final ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
        final ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
        final ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);

        allSelectCheck = (CheckBox) findViewById(R.id.allSelectCheckBox);

        ImageButton exitButton = (ImageButton) findViewById(R.id.exitMedia);
        final ImageButton orientButton = (ImageButton) findViewById(R.id.orientBtn);
        ImageButton shareButton = (ImageButton) findViewById(R.id.shareLongClick);
        ImageButton deleteButton = (ImageButton) findViewById(R.id.deleteLongClick);

        actionButton = (ImageButton) findViewById(R.id.dlnaLongClick);
        selectedCountLabel = (TextView) findViewById(R.id.selectedCount);

        // "#00000000" is fully transparent ARGB. It clears any pressed tint left by the touch
        // listener, while the _sel drawable and the "#30B9E2" indicator mark the active tab.
        imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
        imagesTab.setImageResource(R.drawable.imagetab_sel);

        videoTab.setImageResource(R.drawable.videotab);
        audioTab.setImageResource(R.drawable.audiotab);
        
        indicator1.setVisibility(View.VISIBLE);
        indicator1.setBackgroundColor(Color.parseColor("#30B9E2"));
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.out.println("exitMedia clicked.....");
                    // The player message is sent only when actionMode is 2 and busyFlag is 0. Any
                    // exception thrown by sendMessageToPlayer is swallowed, so the click never
                    // propagates an error.
                    if (actionMode == 2 && busyFlag == 0) {
                        sendMessageToPlayer("nothing", 2);
                    }
                } catch (Exception e) {
                }

            }
        });

        selectedCountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox fires its change listener only when the state actually changes. Tapping
                // the label calls setAllSelected only when the box's state differs from
                // allSelected.
                allSelectCheck.setChecked(allSelected);
            }
        });

        
        // Every check-state change, whether from the user or from the label's setChecked, goes
        // straight to setAllSelected with the new value.
        allSelectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllSelected(isChecked);
            }
        });

        // Both offButton and actionButton route to checkWifiState, so they behave the same on
        // click.
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiState();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMedButton();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("", 1, context, "title");
            }
        });

        
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" yields two paths.
                // The resulting array is also stored in deleteList.
                deleteList = selectedPaths.split(";");
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "\"" + getResources().getString(R.string.app_name1) + "\" sent app attachments");
                ArrayList<Uri> uris = new ArrayList<Uri>();
                
                String[] paths = deleteList;
                int count = paths.length;
                for (int index = 0; index < count; ++index) {
                    String file = paths[index];
                    File whichFile = new File(file);
                    Uri fileUri = Uri.fromFile(whichFile);
                    uris.add(fileUri);
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                // startActivityForResult returns immediately. The UI reset and thumbnail reload
                // below therefore run while the chooser is still on screen, not after the share
                // finishes.
                startActivityForResult(Intent.createChooser(intent, "Share via"),
                        2000);
                resetPlayerUi();
                loadThumbnailsInBackground("hello");
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiState();
            }
        });


        imagesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing, which avoids a needless
                // cache clear and reload.
                if (autoStopFlag != 1) {
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 1;
                    imageMode = 0;
                    selectedIndex = -1;
                    // The placeholder is decoded from the folder resource and then scaled to a
                    // thumbSize square. Passing false to createScaledBitmap turns off bilinear
                    // filtering.
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.folder);
                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);
                    // The static cache is cleared and itemCount2 zeroed before setAdapter, so the
                    // grid rebuilds its views from an empty state. loadThumbnailsInBackground then
                    // refills it for the new tab.
                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);

                    loadThumbnailsInBackground("hello");

                    imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
                    imagesTab.setImageResource(R.drawable.imagetab_sel);

                    videoTab.setImageResource(R.drawable.videotab);
                    audioTab.setImageResource(R.drawable.audiotab);

                    indicator1.setVisibility(View.VISIBLE);
                    indicator1.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator2.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);
                }

            }
        });

        // On ACTION_DOWN the tab gets a translucent grey tint; the click handler resets it to
        // transparent when it switches tabs. Returning false leaves the event unconsumed, so the
        // click listener still fires.
        imagesTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imagesTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoStopFlag != 2) {
                    // coverImage is rebound to the view that belongs to this tab. The video item
                    // branch later clears its animation and hides it, so this tab must have been
                    // opened before any video item is tapped.
                    coverImage = (ImageView) findViewById(R.id.loadClip);
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    // The video and audio tabs hide offButton and show cancelButton. The images
                    // tab does not change either button.
                    offButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);

                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 2;
                    imageMode = 0;
                    selectedIndex = -1;
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.videodefault);

                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);
                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);
                    loadThumbnailsInBackground("hello");
                    videoTab.setBackgroundColor(Color.parseColor("#00000000"));
                    videoTab.setImageResource(R.drawable.videotab_sel);

                    imagesTab.setImageResource(R.drawable.imagetab);
                    audioTab.setImageResource(R.drawable.audiotab);

                    indicator2.setVisibility(View.VISIBLE);
                    indicator2.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator1.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);

                    showToolTipOnce();
                }
               
            }
        });

        videoTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    videoTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });

        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoStopFlag != 3) {
                    // Same reset sequence as the video tab, with audio resources. coverImage now
                    // points to loadClip1, which the audio item branch hides in phone mode.
                    coverImage = (ImageView) findViewById(R.id.loadClip1);
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    offButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    
                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 3;
                    imageMode = 0;
                    selectedIndex = -1;
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.audiodefault);
                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);

                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);
                    loadThumbnailsInBackground("hello");
                    audioTab.setBackgroundColor(Color.parseColor("#00000000"));
                    audioTab.setImageResource(R.drawable.audiotab_sel);
                    videoTab.setImageResource(R.drawable.videotab);
                    imagesTab.setImageResource(R.drawable.imagetab);

                    indicator3.setVisibility(View.VISIBLE);
                    indicator3.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator1.setVisibility(View.INVISIBLE);
                    indicator2.setVisibility(View.INVISIBLE);
                    showAudioTabTip();
                }
                
            }
        });


        audioTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });


        mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    adShown = position;
                    // The preference is read on every tap, so a change of "allshare_port" takes
                    // effect on the next tap. "NULL" is the default when the key is absent, and
                    // each tab branch shows a wait toast for that value.
                    String isPhoneMode = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("allshare_port", "NULL");
                    MainActivity.instance.connectionMode = isPhoneMode;
                    // In selection mode every tap just toggles the item, whatever the active tab
                    // or connection mode.
                    if (connectedFlag != 1) {


                        // For images the thumbnail is highlighted before the mode check, so it is
                        // highlighted even when only the wait toast follows.
                        if (autoStopFlag == 1) {
                            highlightThumbnail(position);
                            if (MainActivity.instance.connectionMode.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {
                               
                                if (MainActivity.instance.connectionMode.equals("phoneMode")) {
                                    System.out.println("position:" + position);
                                  
                                    // The showImage screen receives its data through fields on
                                    // MainActivity.instance: the item count, the path array and
                                    // the tapped position. These are set before the activity
                                    // starts so they are in place when it runs.
                                    MainActivity.instance.mediaPathsOut = itemCount2;
                                    MainActivity.instance.mediaNamesOut = mediaPaths;
                                    MainActivity.instance.selectedPosition = position;

                                    Intent i = new Intent(context, showImage.class);
                                    context.startActivity(i);
                                } else if (!MainActivity.instance.connectionMode.equals("phoneMode")) {
                                  
                                    // Any mode other than "NULL" and "phoneMode" sends the tapped
                                    // path to checkConnectionAndStart.
                                    checkConnectionAndStart(mediaPaths[position]);
                                }
                               
                            }
                                                        
                        } else if (autoStopFlag == 2) {
                            if (MainActivity.instance.connectionMode.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {
                                // preparePlayer runs before the player layout is shown. Then
                                // controlsLayout is hidden, rootLayout is revealed and
                                // currentIndex records the tapped position.
                                preparePlayer();
                            
                                highlightThumbnail(position);
                                controlsLayout.setVisibility(View.GONE);
                                rootLayout.setVisibility(View.VISIBLE);

                                currentIndex = position;

                                // In phone mode the VideoView is shown and the still image is
                                // hidden. The orientation button becomes available, and
                                // coverImage's animation is cleared before it is hidden, so a
                                // running animation cannot leave it visible. playVideo then starts
                                // local playback.
                                if (MainActivity.instance.connectionMode.equals("phoneMode")) {
                                    videoView = (VideoView) findViewById(R.id.video_player_view);
                                    videoView.setVisibility(View.VISIBLE);

                                    stopButtonIcon = (ImageView) findViewById(R.id.videoThumbNail);
                                    stopButtonIcon.setVisibility(View.GONE);
                                    orientButton.setVisibility(View.VISIBLE);
                                    coverImage.setAnimation(null);
                                    coverImage.setVisibility(View.INVISIBLE);
                                    playVideo(context, mediaPaths[position]);

                                } else if (!MainActivity.instance.connectionMode.equals("phoneMode")) {
                                    // Otherwise there is no local playback. The orientation button
                                    // is hidden, showControls and checkConnectionAndStart get the
                                    // path, and a FULL_SCREEN_KIND frame taken from the file by
                                    // ThumbnailUtils is shown in place of the VideoView.
                                    orientButton.setVisibility(View.GONE);
                                    showControls(mediaPaths[position]);
                                    checkConnectionAndStart(mediaPaths[position]);

                                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                    thumbnail = new BitmapDrawable(thumb);

                                    videoView = (VideoView) findViewById(R.id.video_player_view);
                                    videoView.setVisibility(View.GONE);
                                    stopButtonIcon = (ImageView) findViewById(R.id.videoThumbNail);
                                    stopButtonIcon.setVisibility(View.VISIBLE);
                                    stopButtonIcon.setImageDrawable(thumbnail);
                                }

                                // When a native ad exists, its placeholder is hidden and the ad is
                                // destroyed. The reference is then nulled so this block does not
                                // run again on later taps, and any session timer on
                                // MainActivity.instance is cancelled and cleared.
                                if(MainActivity.instance.nativeAdVoice!= null) {
                                    Log.d("KAKA", "------------> nativeAdVoiceHelp Destroyed in onStop()");
                                    final FrameLayout adPlaceHolderHelp = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                                    adPlaceHolderHelp.setVisibility(View.GONE);
                                    MainActivity.instance.nativeAdVoice.destroy();
                                    MainActivity.instance.nativeAdVoice = null;
                                    CountDownTimer sessionTimer = MainActivity.instance.sessionTimer;
                                    if (sessionTimer != null){
                                        sessionTimer.cancel();
                                        MainActivity.instance.sessionTimer = null;
                                    }
                                }
                                // This return ends only the click handler, and nothing else in the
                                // branch follows it. When a banner exists it is hidden, destroyed
                                // and nulled in that order.
                                if (MainActivity.instance.bannerAd == null) return;
                                Log.d("KAKA", "------------> VoiceHelp BannerAd Destroyed in onStop()");
                                MainActivity.instance.bannerAd.setVisibility(View.GONE);
                                MainActivity.instance.bannerAd.destroy();
                                MainActivity.instance.bannerAd = null;

                            }
                            
                        } 
                        else if (autoStopFlag == 3) {
                            if (MainActivity.instance.connectionMode.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {
                                preparePlayer();
                                
                                highlightThumbnail(position);
                                controlsLayout.setVisibility(View.GONE);
                                audioLayout.setVisibility(View.VISIBLE);

                                currentIndex = position;

                                // Phone mode hides the tab's cover image and plays the file
                                // locally with playAudio. Any other mode passes the path to
                                // showAudioControls and then checkConnectionAndStart.
                                if (MainActivity.instance.connectionMode.equals("phoneMode")) {
                                    coverImage.setVisibility(View.INVISIBLE);
                                    playAudio(context, mediaPaths[position]);

                                } else if (!MainActivity.instance.connectionMode.equals("phoneMode")) {
                                    showAudioControls(mediaPaths[position]);
                                    checkConnectionAndStart(mediaPaths[position]);
                                }

                                // Same ad teardown as the video branch, so whichever branch runs
                                // first removes the ads and later taps find the references null.
                                if(MainActivity.instance.nativeAdVoice!= null) {
                                    Log.d("KAKA", "------------> nativeAdVoiceHelp Destroyed in onStop()");
                                    final FrameLayout adPlaceHolderHelp = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                                    adPlaceHolderHelp.setVisibility(View.GONE);
                                    MainActivity.instance.nativeAdVoice.destroy();
                                    MainActivity.instance.nativeAdVoice = null;
                                    CountDownTimer sessionTimer = MainActivity.instance.sessionTimer;
                                    if (sessionTimer != null){
                                        sessionTimer.cancel();
                                        MainActivity.instance.sessionTimer = null;
                                    }
                                }
                                if (MainActivity.instance.bannerAd == null) return;
                                Log.d("KAKA", "------------> VoiceHelp BannerAd Destroyed in onStop()");
                                MainActivity.instance.bannerAd.setVisibility(View.GONE);
                                MainActivity.instance.bannerAd.destroy();
                                MainActivity.instance.bannerAd = null;
                            }                            

                        }                        
                        
                    } else {
                        // In selection mode the path and position go to toggleSelection, which
                        // receives both, for example ("…/b.jpg", 1) for the second item.
                        toggleSelection(mediaPaths[position], position);
                    }
            }
        });


        // Returning true consumes the long press, so no item click follows it. Outside selection
        // mode it calls selectItem with the pressed position.
        mediaGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (connectedFlag != 1) {
                    selectItem(position);
                }
                return true;
            }
        });

        mediaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnails are refreshed only when scrolling comes to rest (SCROLL_STATE_IDLE),
                // not on every scroll frame. onScroll below is left empty for this reason.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    updateThumbnailWindow();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

}
