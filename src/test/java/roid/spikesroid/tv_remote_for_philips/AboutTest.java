/*
 * Robolectric tests of the About screen and of screen languages. One test follows the feature
 * dialog's help button into About, then checks that the write-to-us button starts a send intent
 * wrapped in another intent, with the address, a subject built from the app name and a body
 * holding buildEmailBody's details. The other starts several screens under a German device locale
 * and checks that each one's resources use German.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void helpInFeatureDialogOpensAboutWhoseWriteToUsSendsMail() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 1 is the mode MainActivity uses at first start, so this follows the same path a new
        // user sees.
        FancySettings.showFeatureDialog(1, settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.help).performClick();
        Intent toAbout = shadowOf(settings).getNextStartedActivity();

        About about = Robolectric.buildActivity(About.class, toAbout).setup().get();
        about.findViewById(R.id.pairingTxt4).performClick();

        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // test unwraps it before checking.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@remote-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(about.getString(R.string.app_name1) + "  (GOOGLE STORE)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // "App version" is a line of the text that buildEmailBody builds.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void screensTakeTheLanguageOfARegionalDeviceLocale() {
        List<Class<? extends Activity>> screens = Arrays.asList(About.class, VoiceHelp.class, FancySettings.class, CustomRemote.class, FavouriteChannels.class);
        for (Class<? extends Activity> screen : screens) {
            // Set again before each screen, so each one starts from the same default locale.
            Locale.setDefault(Locale.GERMANY);
            // The "key" extra "1" is what handleOptionsItem passes for any theme other than "1"
            // and "2".
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("key", "1")).setup().get();
            assertEquals(screen.getSimpleName(), "de", activity.getResources().getConfiguration().locale.getLanguage());
        }
    }
}
