/*
 * Robolectric tests of the ShareMedia screen when it plays on the phone: tabs, thumbnails,
 * permissions, image viewing, video and audio playback, selection with share and delete, shake
 * control, back navigation and tips. Setup fills the static media lists, which FakeMediaStore
 * serves under the media authority; it also gives the songs a length, adds an accelerometer and
 * saves phoneMode as the renderer port. open() goes through MainActivity's menu to obtain the
 * intent, then builds the screen. tap, click and longPress each drain the main looper after
 * acting, so the screen has handled the event before the assertions run. ShareMediaCastTest reuses
 * these static lists and helpers.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShareMediaTest {
    /**
     * The three media read permissions. Granting only some of them lets a test see the screen ask
     * for the rest.
     */
    static final String[] MEDIA = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO"};
    /** The phone's media: what the stand-in MediaStore lists for "images", "video" and "audio". */
    static final List<File> images = new ArrayList<File>(), videos = new ArrayList<File>(), songs = new ArrayList<File>();

    /** Stand-in for the system MediaStore: lists the files of a kind that still exist. */
    public static class FakeMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The second path segment of the query URI names the kind; any kind other than images
            // or video is answered with songs.
            String kind = uri.getPathSegments().get(1);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id"});
            List<File> files = kind.equals("images") ? images : kind.equals("video") ? videos : songs;
            for (File file : files) {
                // _id is the file's position in its list plus one, so ids start at 1. Deleted
                // files drop out, which is how the delete test sees the grid shrink.
                if (file.exists()) cursor.addRow(new Object[]{file.getPath(), files.indexOf(file) + 1});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Context app;
    ActivityController<ShareMedia> visit;

    @Before
    public void phoneWithMedia() throws Exception {
        app = RuntimeEnvironment.getApplication();
        images.clear(); videos.clear(); songs.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) images.add(folder.newFile(name));
        videos.add(folder.newFile("clip.mp4"));
        for (String name : new String[]{"one.mp3", "two.mp3", "three.mp3"}) songs.add(folder.newFile(name));
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Every thumbnail request returns this 40x30 bitmap, so each image gets a cache entry.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // AsyncTasks run directly on the calling thread, so the lists are already loaded when
        // open() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (File song : songs) {
            // 3725000 ms is 3725 s, which is 1:02:05, the total the audio test expects.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        }
        // appState outlives a test, so this resets a shake setting that an earlier test may have
        // left.
        MainActivity.appState.shakeSensorActive = 0;
        // Adds an accelerometer for the screen's shake listener to find.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The renderer choice "play on this phone"; a saved address keeps the screen from searching the network.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("allshare_ip", "127.0.0.1")
                .putString("allshare_port", "phoneMode").commit();
    }

    /** Opens the screen from MainActivity's menu, as the user does. */
    ShareMedia open(String... granted) {
        // Only the given permissions are granted; the rest stay denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Going through the menu handler means the screen gets whatever intent MainActivity builds
        // for it.
        MainActivity.handleOptionsItem(new RoboMenuItem(R.id.menu_share_media), main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        visit = Robolectric.buildActivity(ShareMedia.class, intent).setup();
        ShareMedia screen = visit.get();
        // Drains whatever setup posted, so the lists are in place when open() returns.
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GridView grid(ShareMedia screen) {
        return screen.findViewById(R.id.grid);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(ShareMedia screen, int position) {
        // Clicks with a null view; the position also serves as the id.
        grid(screen).performItemClick(null, position, position);
        idle();
    }

    static void longPress(ShareMedia screen, int position) {
        // Calls the grid's long-click listener directly, with a null view.
        grid(screen).getOnItemLongClickListener().onItemLongClick(grid(screen), null, position, position);
        idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void tabsListThePhonesMedia() {
        ShareMedia screen = open(MEDIA);
        // The images tab comes first with two images; the audio tab lists three songs.
        assertEquals(2, grid(screen).getAdapter().getCount());
        click(screen, R.id.audioTab);
        assertEquals(3, grid(screen).getAdapter().getCount());
        click(screen, R.id.imagesTab);
        assertEquals(2, grid(screen).getAdapter().getCount());
    }

    @Test
    public void thumbnailGridFills() {
        ShareMedia screen = open(MEDIA);
        // The thumbnail cache is static and keyed by file path, and it is filled during open().
        assertNotNull(ShareMedia.thumbnailCache.get(images.get(1).getPath()));
        // Forcing measure and layout makes the grid create its child views, which the assert
        // counts.
        grid(screen).measure(1080, 1920);
        grid(screen).layout(0, 0, 1080, 1920);
        assertTrue(grid(screen).getChildCount() > 0);
    }

    @Test
    public void permissionsAreAskedForThenTheMediaLoads() {
        ShareMedia screen = open(MEDIA[0]);
        // With only images granted, the screen asks for all three permissions together and lists
        // nothing until the result comes.
        assertEquals(2, screen.checkPermissionLevel());
        assertArrayEquals(MEDIA, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, grid(screen).getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // Request code 1 with three grants; 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(1, MEDIA, new int[]{0, 0, 0});
        idle();
        assertEquals(2, grid(screen).getAdapter().getCount());
    }

    @Test
    public void imageTapOpensTheViewer() {
        ShareMedia screen = open(MEDIA);
        tap(screen, 1);
        assertEquals(showImage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tap leaves the chosen position and the list of paths in appState.
        assertEquals(1, MainActivity.appState.selectedPosition);
        assertEquals(images.get(1).getPath(), MainActivity.appState.mediaNamesOut[1]);
    }

    @Test
    public void videoTapPlaysInTheVideoView() {
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.videoTab);
        tap(screen, 0);
        VideoView video = screen.findViewById(R.id.video_player_view);
        assertTrue(screen.findViewById(R.id.videoPlayerLayout).isShown());
        assertEquals(videos.get(0).getPath(), shadowOf(video).getVideoPath());
        // Calls the prepared listener by hand; playback begins from that callback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        assertEquals("clip.mp4", text(screen, R.id.mediaName));
        click(screen, R.id.volumeBtn);
        for (int i = 0; i < 2; i++) { // a tap hides the controls with the volume bar, a second shows the controls
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        click(screen, R.id.volumeBtn);
        assertTrue(screen.findViewById(R.id.vbar).isShown());
    }

    @Test
    public void audioTapPlaysWithSeekBarTimesAndVolume() {
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        tap(screen, 0);
        // ShadowMediaPlayer uses the media info that setup added for one.mp3.
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals("one.mp3", text(screen, R.id.mediaName1));
        assertEquals("01:02:05", text(screen, R.id.songTotalDurationLabel1));
        // 200 ms of looper time lets the progress updater run once, and the elapsed time is still
        // under 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(text(screen, R.id.songCurrentDurationLabel1).matches("00:0\\d / "));
        click(screen, R.id.volumeBtn1);
        assertTrue(screen.findViewById(R.id.vbar1).isShown());
        ((VerticalSeekBar) screen.findViewById(R.id.VerticalSeekBar1)).setProgress(0);
        assertEquals("0", text(screen, R.id.volumeLevelText1));
    }

    /** Songs whose embedded picture is not an image. */
    @Implements(MediaMetadataRetriever.class)
    public static class UndecodableArt extends ShadowMediaMetadataRetriever {
        @Implementation
        protected byte[] getEmbeddedPicture() {
            // These three bytes are not an image, so decoding the song art fails.
            return new byte[]{1, 2, 3};
        }
    }

    @Test
    @Config(shadows = UndecodableArt.class)
    public void aSongWithAnUndecodablePicturePlaysAndEachPlayerIsReleased() {
        // Makes BitmapFactory fail on invalid bytes, so the screen has to cope with a null
        // picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        tap(screen, 0);
        MediaPlayer first = screen.mediaPlayer;
        assertTrue(first.isPlaying());
        click(screen, R.id.btnPlay1); // paused, so back keeps this player
        screen.onBackPressed();
        tap(screen, 1);
        // Tapping the second song must release the first, paused player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = screen.mediaPlayer;
        // Closing the screen through its lifecycle must release the second player too.
        visit.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void nextAfterTheLastSongWrapsToTheFirst() {
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        // Position 2 is three.mp3, the last song, so next wraps to index 0.
        tap(screen, 2);
        click(screen, R.id.btnNext1);
        assertEquals("one.mp3", text(screen, R.id.mediaName1));
    }

    @Test
    public void selectedFilesAreSharedToOtherApps() {
        ShareMedia screen = open(MEDIA);
        longPress(screen, 0);
        tap(screen, 1);
        // The count is followed by two spaces, as the screen formats it.
        assertEquals("2  Items selected", text(screen, R.id.selectedCount));
        click(screen, R.id.shareLongClick);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // file URIs of both images, in the order they were selected.
        assertEquals(Arrays.asList(Uri.fromFile(images.get(0)), Uri.fromFile(images.get(1))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // After sharing, selection mode ends and the tabs show again.
        assertTrue(screen.findViewById(R.id.mediaTabs).isShown());
    }

    @Test
    public void selectAllMarksEveryItem() {
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        longPress(screen, 0);
        click(screen, R.id.allSelectCheckBox);
        // Select-all counts every song in the current tab: 3.
        assertEquals("3  Items selected", text(screen, R.id.selectedCount));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFiles() {
        ShareMedia screen = open(MEDIA);
        longPress(screen, 0);
        click(screen, R.id.deleteLongClick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.shareMediaDeleteMsg), text(dialog, R.id.faq));
        // The file must still exist while the confirmation is open; savebtn confirms the delete.
        assertTrue(images.get(0).exists());
        dialog.findViewById(R.id.savebtn).performClick();
        idle();
        assertFalse(images.get(0).exists());
        // FakeMediaStore skips missing files, so the reloaded grid has one image.
        assertEquals(1, grid(screen).getAdapter().getCount());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void shakeTogglesPlaybackOnASecondVisit() {
        open(MEDIA);
        // The first visit is fully closed before the second, so shake must still work on a screen
        // opened again.
        visit.pause().stop().destroy();
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        tap(screen, 0);
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Three readings of plus or minus 12 on x, with alternating sign, count as a shake and
        // take playback from playing to paused.
        for (float x : new float[]{12, -12, 12}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 0}).build());
        }
        assertFalse(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void backClosesThePlayerThenTheSelectionThenTheScreen() {
        ShareMedia screen = open(MEDIA);
        click(screen, R.id.audioTab);
        tap(screen, 0);
        // The first back closes the player, the second ends the selection, and only the third
        // finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.findViewById(R.id.mediaContentLayout).isShown());
        assertFalse(screen.findViewById(R.id.audioPlayerLayout).isShown());
        longPress(screen, 1);
        screen.onBackPressed();
        assertTrue(screen.findViewById(R.id.mediaTabs).isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tipsShowOnce() {
        ShareMedia screen = open(MEDIA);
        // The first tip appears after a delay, so a second of looper time passes before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog deviceTip = ShadowDialog.getLatestDialog();
        assertNotNull(deviceTip.findViewById(R.id.tip1));
        deviceTip.findViewById(R.id.tip1).performClick();
        assertFalse(deviceTip.isShowing());
        click(screen, R.id.videoTab);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tool_tip_layout));
        // After the video-tab tip, the preference toolTipCountPref holds the string 1.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("toolTipCountPref", ""));
    }
}
