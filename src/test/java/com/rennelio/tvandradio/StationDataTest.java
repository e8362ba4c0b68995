/*
 * Exercises the station data from the server through the app's screens. The tests cover the radio
 * list with its banner rows, choosing a country, searching channels, exploring tags and podcasts,
 * choosing a server and sync in the settings, loading from a server that cannot be reached, and
 * flag emojis. Most tests start MainActivity for "US" and tap through lists and search boxes. They
 * then read the results from the adapters, from the intent for the next started activity, from
 * app.getChannel, from the preferences and from the server's request log. Waits pair one second of
 * main looper time with waitUntil on a finishing activity or a hidden progress view.
 */
package com.rennelio.tvandradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.adapters.CountryRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.model.Country;
import com.rennelio.tvandradio.ui.explore.ExploreChannelActivity;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
import com.rennelio.tvandradio.ui.search.SearchChannelActivity;
import com.rennelio.tvandradio.ui.search.SearchCountryActivity;
import com.rennelio.tvandradio.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StationServer;

public class StationDataTest extends AppTestCase {

    @Test
    public void radioTabListsTheCountryStationsWithBannersAndPlaysATappedOne() {
        MainActivity main = startMain("US");
        RecyclerView list = main.findViewById(R.id.recycViewChannelLocal);
        // the plain streams: the three HLS ones are the Recommend tab's
        assertEquals(10 + 2, list.getAdapter().getItemCount());
        // View type 1 is a banner row; with the banners at positions 0 and 8, the twelve rows are
        // ten stations and two banners.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(8));

        // Position 1 is the first station row, directly after the banner at position 0.
        clickItem(list, 1);
        Intent intent = nextStartedActivity();
        // app.getChannel holds the tapped channel, so every intent extra below is compared against
        // it.
        Channel channel = (Channel) app.getChannel();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(channel.getName(), intent.getStringExtra("name"));
        assertEquals(channel.getUrl(), intent.getStringExtra("url"));
        assertEquals("US", intent.getStringExtra("countrycode"));
        assertEquals(channel.getTag(), intent.getStringExtra("tag"));
        assertTrue(channel.getUrl().startsWith(server.url() + "/stream/"));
        // The stored index equals the clicked adapter position, 1, which counts the banner row.
        assertEquals(1, preferences.getSelectedIndex());
    }

    @Test
    public void countryChoiceStoresTheCountryLoadsItAndReturnsToMain() throws Exception {
        MainActivity main = startMain("US");
        main.findViewById(R.id.txtCountry).performClick();
        SearchCountryActivity countries = follow(SearchCountryActivity.class);

        RecyclerView list = countries.findViewById(R.id.recycViewCountry);
        // The server lists four countries, and Germany sorts to position 0.
        assertEquals(4, list.getAdapter().getItemCount());
        View germany = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Utils.localeToEmoji("DE"), ((TextView) germany.findViewById(R.id.txtCountryFlag)).getText().toString());
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.txtCountryName)).getText().toString());
        assertEquals("5", ((TextView) germany.findViewById(R.id.txtStationCount)).getText().toString());

        // The search helper filters the adapter, and "fr" leaves a single country.
        search(countries, "fr");
        assertEquals(1, list.getAdapter().getItemCount());
        // refreshed, the list still holds each country once
        ArrayList<Country> refreshed = new ArrayList<>();
        new DBOperations(app).getCountries(refreshed);
        ((CountryRecycleViewAdapter) list.getAdapter()).customNotifyDataSetChanged(refreshed);
        // An empty query brings back all four countries, not eight, so the refresh above did not
        // add duplicates.
        search(countries, "");
        assertEquals(4, list.getAdapter().getItemCount());
        search(countries, "germ");
        // "germ" leaves Germany alone at position 0.
        clickItem(list, 0);
        assertEquals("DE", preferences.getCountry());
        // Choosing a country stores it at once, and the activity finishes after a delay, so looper
        // time is run first and the finish is awaited afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(countries::isFinishing);

        MainActivity germanMain = follow(MainActivity.class);
        RecyclerView stations = germanMain.findViewById(R.id.recycViewChannelLocal);
        // Five German stations with one banner row, against two banners for the ten US stations.
        assertEquals(5 + 1, stations.getAdapter().getItemCount());
    }

    @Test
    public void channelSearchFiltersTheCountryStationsByNameOrDescriptionAndPlays() {
        MainActivity main = startMain("US");
        main.findViewById(R.id.searchView).performClick();
        SearchChannelActivity search = follow(SearchChannelActivity.class);
        RecyclerView list = search.findViewById(R.id.recycViewSearch);
        // Thirteen entries are every US station without a filter: the ten plain streams plus the
        // three HLS ones that the radio list leaves out.
        assertEquals(13, list.getAdapter().getItemCount());

        // "WQXR Classical" by its name, "KUSC" by its tags
        search(search, "classical");
        // The filter matches "classical" in either the name or the tags, which gives two hits.
        assertEquals(2, list.getAdapter().getItemCount());
        // Whichever of the two matches sits at position 1, its tag extra must be "classical".
        clickItem(list, 1);
        Intent intent = nextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((Channel) app.getChannel()).getName(), intent.getStringExtra("name"));
        assertEquals("classical", intent.getStringExtra("tag"));
    }

    @Test
    public void exploreTabOpensATagWithItsStationsSearchAndPlay() throws Exception {
        MainActivity main = startMain("US");
        openTab(main, R.id.navigation_explore);
        RecyclerView podcasts = main.findViewById(R.id.recycPodcast);
        // Explore shows one podcast tile, two discover tiles and three music tags.
        assertEquals(1, podcasts.getAdapter().getItemCount());
        // its placeholder art has no words: the tile carries its name
        assertEquals("Radio Nug", ((TextView) podcasts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText().toString());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycDiscover)).getAdapter().getItemCount());
        RecyclerView musics = main.findViewById(R.id.recycMusics);
        assertEquals(3, musics.getAdapter().getItemCount());

        // a tap through the window: nothing lies over the lists
        tap(musics.findViewHolderForAdapterPosition(0).itemView);
        // The tapped first music tile opens its tag, with the tag's display name as the title.
        ExploreChannelActivity jazz = follow(ExploreChannelActivity.class);
        assertEquals("Jazz", jazz.getSupportActionBar().getTitle().toString());
        RecyclerView list = jazz.findViewById(R.id.recycViewSearch);
        waitForStations(jazz);
        assertEquals(5 + 1, list.getAdapter().getItemCount());
        // The stations are requested by the lower-case tag, while the title keeps "Jazz".
        assertTrue(server.requests().contains("/json/stations/bytagexact/jazz"));

        search(jazz, "berlin");
        // A filtered list has no banner row, so the one match sits at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        clickItem(list, 0);
        assertEquals("Jazz Radio Berlin", follow(PlayerActivity.class).getIntent().getStringExtra("name"));

        // a search typed while the stations load holds when they come
        ExploreChannelActivity early = Robolectric.buildActivity(ExploreChannelActivity.class, jazz.getIntent()).setup().get();
        // The query is typed before waitForStations, so it is set while the stations are still
        // loading.
        search(early, "berlin");
        waitForStations(early);
        // One row after loading shows that the early query was applied to the stations that
        // arrived.
        assertEquals(1, ((RecyclerView) early.findViewById(R.id.recycViewSearch)).getAdapter().getItemCount());
    }

    @Test
    public void explorePodcastsCarryTheirTagAndATagWithoutStationsListsNone() throws Exception {
        List<Object> podcasts = new ArrayList<>();
        // The call fills the given list before it returns, since the assertions follow straight
        // after it.
        Utils.loadPodCastsByTag("radionug", podcasts);
        assertEquals(2, podcasts.size());
        for (Object podcast : podcasts) {
            assertEquals("radionug", ((Channel) podcast).getTag());
        }

        // The server holds no stations for the comedy tag.
        Intent comedy = new Intent(app, ExploreChannelActivity.class).putExtra("name", "Comedy").putExtra("tag", "comedy");
        ExploreChannelActivity activity = Robolectric.buildActivity(ExploreChannelActivity.class, comedy).setup().get();
        waitForStations(activity);
        RecyclerView list = activity.findViewById(R.id.recycViewSearch);
        // the banner alone
        assertEquals(1, list.getAdapter().getItemCount());
        // The only row left is of banner type 1.
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void settingsServerChoiceReloadsFromThatServerAndSyncSwitchIsKept() throws Exception {
        // The second server must be stopped in finally, even when an assertion fails.
        StationServer second = StationServer.start();
        try {
            // Only the second of the three addresses points at the second server, so requests
            // found there can only come from the server that btnServer2 selects.
            pointServersAt(server.url(), second.url(), server.url());
            MainActivity main = startMain("US");
            openTab(main, R.id.navigation_setting);
            SwitchCompat sync = main.findViewById(R.id.on_off_switch);
            // The switch starts off; the click turns it on, and the restarted MainActivity must
            // still show it on.
            assertFalse(sync.isChecked());
            sync.performClick();

            main.findViewById(R.id.btnServer2).performClick();
            // The choice is stored in the preferences at once, before the reload runs.
            assertEquals(R.id.btnServer2, preferences.getStation());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the reload, MainActivity finishes and a new one is started, which follow picks
            // up.
            waitUntil(main::isFinishing);
            // Both the countries and the US stations come from the chosen server.
            assertTrue(second.requests().contains("/json/countries"));
            assertTrue(second.requests().contains("/json/stations/bycountrycodeexact/US"));

            MainActivity restarted = follow(MainActivity.class);
            openTab(restarted, R.id.navigation_setting);
            assertTrue(((SwitchCompat) restarted.findViewById(R.id.on_off_switch)).isChecked());
        } finally {
            second.stop();
        }
    }

    @Test
    public void settingsServerChoiceStillReloadsWhenMainIsClosedMeanwhile() throws Exception {
        MainActivity main = startMain("US");
        openTab(main, R.id.navigation_setting);
        // The progress view is captured before the activity is destroyed, so the reload's end can
        // still be seen afterwards.
        View progress = main.findViewById(R.id.progress);
        main.findViewById(R.id.btnServer2).performClick();
        // MainActivity is destroyed while the reload started by the click is still pending.
        mainController.pause().stop().destroy();
        // Clearing the log leaves only the requests made after main was destroyed.
        server.requests().clear();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The progress view going GONE marks the end of the reload.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertTrue(server.requests().contains("/json/countries"));
        // No new MainActivity is started once the old one has closed.
        assertNull(nextStartedActivity());
    }

    @Test
    public void loadingFromAnUnreachableServerStoresNothingAndDoesNotFail() throws Exception {
        // Starting a server and stopping it gives an address that no longer answers.
        StationServer stopped = StationServer.start();
        stopped.stop();
        pointServersAt(stopped.url(), stopped.url(), stopped.url());
        preferences.setCountry("US");
        // The call runs on the test thread and must return without throwing when every connection
        // fails.
        Utils.loadLiveData(app);
        List<Country> countries = new ArrayList<>();
        new DBOperations(app).getCountries(countries);
        // No country is stored when the download fails.
        assertTrue(countries.isEmpty());
    }

    @Test
    public void countryFlagsAreRegionalIndicatorPairs() {
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", Utils.localeToEmoji("DE"));
        // Lower-case input gives the same flag as upper case.
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", Utils.localeToEmoji("de"));
        assertEquals("", Utils.localeToEmoji(""));
        preferences.setCountry("FR");
        // The preferences overload uses the stored country code.
        assertEquals(Utils.localeToEmoji("FR"), Utils.localeToEmoji(preferences));
    }

    /**
     * Sends a real down and up touch through the root view's hit testing, so the tap fails if
     * another view covers the target.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point one pixel in from the view's top-left corner in window coordinates lies
            // inside the view.
            touch(view.getRootView(), action, at[0] + 1, at[1] + 1, 0);
        }
        idle();
    }

    /**
     * The second idle runs the work posted when loading ended, so the adapter has its rows before
     * the test reads them.
     */
    private static void waitForStations(android.app.Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        idle();
    }
}
