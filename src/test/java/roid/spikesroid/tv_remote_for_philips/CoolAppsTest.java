/*
 * Robolectric tests for the CoolApps list, reached through MainActivity.handleOptionsItem the way
 * the menu reaches it. A tap on the first of its 8 rows must open that app's store page,
 * preferring the market: link and falling back to the web link when no activity answers the
 * market: link.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CoolAppsTest {
    /**
     * The web form of the first row's link; only this intent is registered as resolvable in the
     * fallback test.
     */
    static final String WEB = "https://play.google.com/store/apps/details?id=com.example.sonyy_wifi_remote";

    private String tapFirstRow() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.handleOptionsItem(new RoboMenuItem(R.id.menu_cool_apps), main);
        CoolApps apps = Robolectric.buildActivity(CoolApps.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = apps.findViewById(R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Returns the data URI of the intent the tap started, which is the value both tests
        // compare.
        return shadowOf(apps).getNextStartedActivity().getDataString();
    }

    @Test
    public void tapOpensTheStorePage() {
        assertEquals("market://details?id=com.example.sonyy_wifi_remote", tapFirstRow());
    }

    @Test
    public void tapOpensTheWebPageWhenNoStoreAppAnswers() {
        // With activity checking on, Robolectric's startActivity throws for intents that nothing
        // resolves, so the market: intent fails and only the browser registered below can answer
        // the web intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        assertEquals(WEB, tapFirstRow());
    }
}
