/*
 * Covers the TV side: the TV tab's country list, a country's playlist in TvChannelActivity,
 * channel search and playback. The playlist comes from the test server and becomes rows after a
 * banner row at position 0. A tapped channel reaches PlayerActivity through intent extras and is
 * also held by app.getChannel as an M3UItem. waitForChannels runs looper time, waits for the
 * progress view to hide, then returns the channel list.
 */
package com.rennelio.tvandradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.parser.M3UItem;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
import com.rennelio.tvandradio.ui.tv.TvChannelActivity;
import com.rennelio.tvandradio.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TvTest extends AppTestCase {

    @Test
    public void tvTabOpensACountryPlaylistToSearchAndPlay() throws Exception {
        MainActivity main = startMain("US");
        openTab(main, R.id.navigation_tv);
        RecyclerView countries = main.findViewById(R.id.recycViewChannelLocal);
        // The TV tab lists the server's four countries, with the United States at position 0.
        assertEquals(4, countries.getAdapter().getItemCount());
        View unitedStates = countries.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Utils.localeToEmoji("US"), text(unitedStates, R.id.txtCountryFlag));
        assertEquals("United States", text(unitedStates, R.id.txtCountryName));

        unitedStates.performClick();
        TvChannelActivity tv = follow(TvChannelActivity.class);
        // The title is built from the country code, "US".
        assertEquals("TV Channels (US)", tv.getSupportActionBar().getTitle().toString());
        RecyclerView channels = waitForChannels(tv);
        // Four playlist channels plus the banner row at position 0.
        assertEquals(4 + 1, channels.getAdapter().getItemCount());
        assertEquals(1, channels.getAdapter().getItemViewType(0));
        // Position 1 is the first channel, right after the banner.
        View first = channels.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ABC News Live", text(first, R.id.txtTitle));
        assertEquals(Utils.localeToEmoji("US"), text(first, R.id.txtCountryFlag));

        search(tv, "nasa");
        // A filtered list has no banner row, so the single match sits at position 0.
        assertEquals(1, channels.getAdapter().getItemCount());
        clickItem(channels, 0);
        Intent intent = follow(PlayerActivity.class).getIntent();
        // The stream URL comes straight from the playlist, which points at the test server.
        assertEquals(server.url() + "/stream/nasa.wav", intent.getStringExtra("url"));
        assertEquals("NASA TV", intent.getStringExtra("name"));
        assertEquals("US", intent.getStringExtra("countrycode"));
        assertEquals("Science", intent.getStringExtra("tag"));
        // For TV, app.getChannel holds an M3UItem, whereas the radio screens store a Channel.
        assertEquals("NASA TV", ((M3UItem) app.getChannel()).getChannelName());

        // a search typed while the playlist loads holds when it comes
        TvChannelActivity early = Robolectric.buildActivity(TvChannelActivity.class, tv.getIntent()).setup().get();
        // The query is typed before waitForChannels, while the playlist is still loading.
        search(early, "nasa");
        assertEquals(1, waitForChannels(early).getAdapter().getItemCount());
    }

    @Test
    public void countryWithoutPlaylistListsNoChannel() throws Exception {
        Intent intent = new Intent(app, TvChannelActivity.class).putExtra("name", "TV Channels (FR)").putExtra("countrycode", "FR");
        TvChannelActivity tv = Robolectric.buildActivity(TvChannelActivity.class, intent).setup().get();
        RecyclerView channels = waitForChannels(tv);
        // The playlist is requested under the lower-case country code, "fr".
        assertTrue(server.requests().contains("/iptv/countries/fr.m3u"));
        // the banner alone
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals(1, channels.getAdapter().getItemViewType(0));
    }

    /**
     * One second of looper time, then a wait for the progress view to hide, then an idle so the
     * rows posted at the end are bound.
     */
    private static RecyclerView waitForChannels(TvChannelActivity tv) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> tv.findViewById(R.id.progress).getVisibility() == View.GONE);
        idle();
        return tv.findViewById(R.id.recycViewSearch);
    }

    /**
     * Reads a TextView's text inside one list row.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
