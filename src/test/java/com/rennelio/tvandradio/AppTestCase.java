package com.rennelio.tvandradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennelio.tvandradio.player.RadioService;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StationServer;

/** The app in Robolectric, its server settings pointed at the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StationServer server;
    protected App app;
    protected MySharedPreferences preferences;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws IOException {
        // Each test gets its own server, so the list of requests starts empty.
        server = StationServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        // All three server settings point at the same server.
        pointServersAt(server.url(), server.url(), server.url());
        preferences = new MySharedPreferences(app);
        // Every test binds RadioService before any activity asks for it.
        bindRadioService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The settings Server0..Server2 and Playlist, as the start command sets them. */
    protected void pointServersAt(String... urls) {
        // commit() writes synchronously, so the app reads these values on its first look. The
        // playlist URL takes the country code in place of %s.
        app.getSharedPreferences("TvAndRadio", Context.MODE_PRIVATE).edit()
                .putString("Server0", urls[0]).putString("Server1", urls[1]).putString("Server2", urls[2])
                .putString("Playlist", server.url() + "/iptv/countries/%s.m3u").commit();
    }

    /** Loads a country's data as SplashActivity does and opens MainActivity on it. */
    protected MainActivity startMain(String country) {
        preferences.setCountry(country);
        // Loads the data before MainActivity is built, as SplashActivity would have done.
        Utils.loadLiveData(app);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    /** Has bindService hand over a running RadioService, as Android does. */
    private void bindRadioService() {
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs what is due on the main looper, and the next frame: layout waits for it. */
    protected static void idle() {
        // 20 ms covers at least one 16 ms frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A condition still false after 15 s fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Gives the background threads time to post their results.
            Thread.sleep(10);
        }
    }

    /** Taps a bottom-navigation tab of MainActivity. */
    protected static void openTab(MainActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        idle();
    }

    /** Hands the view a touch event at (x, y) in its own coordinates; true when it took it. */
    protected static boolean touch(View view, int action, float x, float y, long time) {
        // The down time is 0 and no meta keys are held.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    protected static void clickItem(RecyclerView recyclerView, int position) {
        // Returns null for a row that is not laid out, so the position must be on screen.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Types the query into the search of the activity's toolbar. */
    protected static void search(Activity activity, String query) {
        idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view is expanded first so the SearchView is live; setQuery with false fires
        // only onQueryTextChange.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        idle();
    }

    /** Builds the activity that the app asked to start last, with its intent. */
    protected <T extends Activity> T follow(Class<T> activityClass) {
        Intent intent = nextStartedActivity();
        // Fails unless the last started activity is the one expected.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }
}
