/*
 * Checks how the app starts: the splash screen's settings reset and country load, its hand-over to
 * MainActivity, the offline dialog, the bottom tabs and the exit dialog. Each test builds
 * activities with Robolectric and advances the main looper itself. It then checks the shared
 * preferences, the requests the station server has logged, the station database and the activity
 * the app started next. Those checks come through the fields and helpers of AppTestCase.
 */
package com.rennelio.tvandradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.ui.explore.ExploreFragment;
import com.rennelio.tvandradio.ui.explore.YoutubeFragment;
import com.rennelio.tvandradio.ui.radio.RadioFragment;
import com.rennelio.tvandradio.ui.setting.SettingFragment;
import com.rennelio.tvandradio.ui.tv.TvFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestCase {

    @Test
    @Config(qualifiers = "de-rDE")
    public void splashResetsTheSettingsLoadsTheDeviceCountryAndOpensMain() throws Exception {
        // These are non-default values, so the assertions after setup can only pass if the splash
        // resets them.
        preferences.setSelectedIndex(3);
        preferences.setTimerValue(600000);
        preferences.setSleepTimer(R.id.btnTimer2);

        // setup() takes the activity through create, start and resume, so the reset and the
        // country lookup must already be done before any looper time passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(-1, preferences.getSelectedIndex());
        assertEquals(0, preferences.getTimerValue());
        assertEquals(R.id.btnTimer, preferences.getSleepTimer());
        // "DE" comes from the de-rDE qualifier in the @Config, which is the region of the device
        // locale.
        assertEquals("DE", preferences.getCountry());

        // Running one second of the main looper's delayed tasks lets the splash's timed step run;
        // waitUntil then waits for the splash to mark itself finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The request path carries the device country code, so the stations were asked for Germany
        // and not for a default country.
        assertTrue(server.requests().contains("/json/stations/bycountrycodeexact/DE"));
        List<Channel> stations = new ArrayList<>();
        new DBOperations(app).getChannels(stations);
        // The five rows match the five stations that StationDataTest finds listed for Germany on
        // the same server.
        assertEquals(5, stations.size());
    }

    @Test
    public void splashOfflineShowsTheInternetDialogAndOpensNothing() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the splash sees no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.internet_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.internet_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Five seconds is well past the one second the online start needs, so a later launch would
        // show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStartedActivity());
        assertFalse(splash.isFinishing());
        // An empty request log shows that the offline start never contacted the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void eachBottomTabOpensItsFragment() {
        MainActivity main = startMain("US");
        // The tabs and fragments arrays are parallel: entry i of one pairs with entry i of the
        // other, so they must be reordered together.
        int[] tabs = {R.id.navigation_radio, R.id.navigation_tv, R.id.navigation_recommend,
                R.id.navigation_explore, R.id.navigation_setting};
        Class<?>[] fragments = {RadioFragment.class, TvFragment.class, YoutubeFragment.class,
                ExploreFragment.class, SettingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            openTab(main, tabs[i]);
            // The navigation host's child fragment manager holds the destinations, and its primary
            // navigation fragment is the one the selected tab shows.
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            assertEquals(fragments[i], shown.getClass());
        }
    }

    @Test
    public void backAsksExitMessageNoStaysYesFinishes() {
        MainActivity main = startMain("US");

        // The first round answers No and the second answers Yes, so both buttons are checked on
        // the same activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        // The second back press opens a new dialog, which getLatestDialog returns in place of the
        // dismissed one.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
