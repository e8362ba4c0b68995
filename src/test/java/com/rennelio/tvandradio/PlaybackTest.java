/*
 * Drives playback through the UI on top of AppTestCase: a Radio tab station played in
 * PlayerActivity and RadioService, the mini player bar on MainActivity, the sleep timer from the
 * Setting tab, and a Recommend tab channel played in the draggable panel. Assertions read state
 * from App, RadioManager's service, posted notifications and the requests the test server logged.
 * idleFor advances Robolectric's main looper clock so delayed work runs, and waitUntil covers work
 * on other threads. The two nested shadows, enabled for one test, carry a MediaController's media
 * button to the latest MediaSession.
 */
package com.rennelio.tvandradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.parser.M3UItem;
import com.rennelio.tvandradio.player.RadioManager;
import com.rennelio.tvandradio.player.RadioService;
import com.rennelio.tvandradio.ui.alarm.AlarmActivity;
import com.rennelio.tvandradio.ui.explore.YoutubeFragment;
import com.rennelio.tvandradio.ui.player.PlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

public class PlaybackTest extends AppTestCase {

    /** Taps the second station of the Radio tab and opens the player it asks for. */
    private PlayerActivity playSecondStation(MainActivity main) {
        // Position 1 is the second row, and follow fails unless PlayerActivity is the activity
        // asked for.
        clickItem((RecyclerView) main.findViewById(R.id.recycViewChannelLocal), 1);
        return follow(PlayerActivity.class);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks only inside media_container, because list rows also carry a txtTitle view.
     */
    private static String barText(MainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.media_container).findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow records the resource the drawable was loaded from, which tells
     * the play and pause icons apart.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerActivityPlaysTheStreamInTheServiceAndPausesAndResumes() throws Exception {
        MainActivity main = startMain("US");
        PlayerActivity player = playSecondStation(main);
        // The tap stores the station in App, so the expected name and tag are read from there.
        Channel channel = (Channel) app.getChannel();
        assertEquals(channel.getName(), ((TextView) player.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(channel.getTag(), ((TextView) player.findViewById(R.id.txtTag)).getText().toString());

        RadioService service = RadioManager.getService();
        // The stream URL minus the server base is the path the server logged; waiting for it lets
        // playback start on its own threads.
        waitUntil(() -> server.requests().contains(channel.getUrl().substring(server.url().length())));
        assertTrue(service.isPlaying());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(channel.getName(), shadowOf(notification).getContentTitle().toString());
        assertEquals(channel.getTag(), shadowOf(notification).getContentText().toString());

        // Each click toggles playback, and the icon shows play while paused and pause while
        // playing.
        ImageView button = player.findViewById(R.id.imgPlay);
        button.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_white, icon(button));
        button.performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause_white, icon(button));
    }

    @Test
    public void miniPlayerShowsTheItemTogglesPlaybackReopensThePlayerAndCloses() {
        MainActivity main = startMain("US");
        playSecondStation(main);
        Channel channel = (Channel) app.getChannel();
        // The bar is checked after MainActivity is paused and resumed, as when the user comes back
        // from the player.
        mainController.pause().resume();
        idle();

        View bar = main.findViewById(R.id.media_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(channel.getName(), barText(main, R.id.txtTitle));
        assertEquals(channel.getTag(), barText(main, R.id.txtTag));

        ImageView play = main.findViewById(R.id.imgPlay);
        assertEquals(R.drawable.ic_pause_white, icon(play));
        play.performClick();
        assertFalse(RadioManager.getService().isPlaying());
        assertEquals(R.drawable.ic_play_white, icon(play));
        play.performClick();
        assertTrue(RadioManager.getService().isPlaying());

        // A touch down at (1, 1) inside the bar must reopen the player with the same stream URL.
        touch(bar, MotionEvent.ACTION_DOWN, 1, 1, 0);
        Intent reopened = nextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(channel.getUrl(), reopened.getStringExtra("url"));

        // With an M3UItem as the current item, its name and group-title are expected as the bar's
        // title and tag.
        app.setChannel(new M3UItem("NASA TV", null, "US", "Science"));
        mainController.pause().resume();
        assertEquals("NASA TV", barText(main, R.id.txtTitle));
        assertEquals("Science", barText(main, R.id.txtTag));

        // Close must stop playback, clear every notification, hide the bar and store GONE in App.
        main.findViewById(R.id.imgClose).performClick();
        assertFalse(RadioManager.getService().isPlaying());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, app.getVisibleValue());
    }

    /** Setting → Sleep timer, which shows "off", then 10 minutes. */
    private void setTenMinuteTimer(MainActivity main) {
        openTab(main, R.id.navigation_setting);
        main.findViewById(R.id.layout_Alarm).performClick();
        AlarmActivity alarm = follow(AlarmActivity.class);
        MaterialButtonToggleGroup choices = alarm.findViewById(R.id.toggleGroup);
        // Before any choice, the off button btnTimer is checked.
        assertEquals(R.id.btnTimer, choices.getCheckedButtonId());

        alarm.findViewById(R.id.btnTimer1).performClick();
        // btnTimer1 stands for 10 minutes: 10 × 60 × 1000 = 600000 ms.
        assertEquals(600000, preferences.getTimerValue());
        assertEquals(R.id.btnTimer1, preferences.getSleepTimer());
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() {
        MainActivity main = startMain("US");
        setTenMinuteTimer(main);
        // First run, with nothing playing: after 10 minutes and a second, the timer must reset
        // itself to off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
        assertEquals(R.id.btnTimer, preferences.getSleepTimer());

        openTab(main, R.id.navigation_radio);
        playSecondStation(main);
        mainController.pause().resume();
        setTenMinuteTimer(main);
        // With a station playing, 9 minutes leave it playing, and one more minute and a second
        // must pause it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(RadioManager.getService().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertFalse(RadioManager.getService().isPlaying());
        assertEquals(R.id.btnTimer, preferences.getSleepTimer());
        assertEquals(R.drawable.ic_play_white, icon((ImageView) main.findViewById(R.id.imgPlay)));
    }

    /** Android's media session service, which Robolectric leaves out: it knows the sessions... */
    @Implements(MediaSession.class)
    public static class ShadowRoutedMediaSession {
        /**
         * Set by the session shadow and read by the controller shadow, so only the latest session
         * gets the buttons.
         */
        static MediaSession last;
        @RealObject
        private MediaSession realSession;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
            // Runs the real constructor so the session works as usual, then remembers it.
            Shadow.invokeConstructor(MediaSession.class, realSession, ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, sessionInfo));
            last = realSession;
        }
    }

    /** ...and hands a controller's media button to its session, as a button from that controller. */
    @Implements(MediaController.class)
    public static class ShadowRoutingMediaController extends ShadowMediaController {
        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            // Calls the session's binder stub by its private names through reflection, as if the
            // app's own package sent the button with pid and uid 0; returning true reports the
            // button as handled.
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ShadowRoutedMediaSession.last, "mCbStub"),
                    "onMediaButtonFromController",
                    ClassParameter.from(String.class, RuntimeEnvironment.getApplication().getPackageName()),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)));
            return true;
        }
    }

    @Test
    @Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutingMediaController.class})
    public void recommendTabPlaysAChannelInItsPanelWithMediaSessionControls() throws Exception {
        MainActivity main = startMain("US");
        openTab(main, R.id.navigation_recommend);
        RecyclerView channels = main.findViewById(R.id.recycViewExplore);
        // the country's HLS streams
        assertEquals(3, channels.getAdapter().getItemCount());
        clickItem(channels, 1);
        idle();

        View panel = main.findViewById(R.id.dragLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A header top of 0 means the panel opened expanded.
        assertEquals(0, main.findViewById(R.id.header).getTop());
        TextView description = main.findViewById(R.id.descTextView);
        Player player = ((PlayerView) main.findViewById(R.id.playerView)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        // The panel's description must match the title of the tapped row.
        assertEquals(((TextView) channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtTitle)).getText(),
                description.getText());
        // Waits for notification id 0, then checks that a /stream/ path was requested.
        waitUntil(() -> shadowOf(notifications()).getNotification(0) != null);
        assertTrue(server.requests().stream().anyMatch(path -> path.startsWith("/stream/")));

        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals(description.getText().toString(), shadowOf(notification).getContentTitle().toString());
        // The content text is the country the test started with.
        assertEquals("US", shadowOf(notification).getContentText().toString());
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.restart), notification.actions[0].title.toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);

        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        // A pause key handed straight to the fragment's receiver must stop the panel's player from
        // playing.
        new YoutubeFragment.MediaReceiver().onReceive(app, mediaButton);
        idle();
        assertFalse(player.getPlayWhenReady());

        clickItem(channels, 2);
        // Two distinct /stream/ paths show that the third row's stream was fetched, and playback
        // resumes.
        waitUntil(() -> server.requests().stream().filter(path -> path.startsWith("/stream/")).distinct().count() == 2);
        assertTrue(player.getPlayWhenReady());

        // dragged down, the panel shrinks its player to the bottom right corner and leaves the rest to the list
        int x = panel.getWidth() / 2;
        // Moves go down in 20 px steps, with the event time in ms equal to y, ending at the
        // panel's bottom.
        touch(panel, MotionEvent.ACTION_DOWN, x, 10, 0);
        for (int y = 30; y <= panel.getHeight(); y += 20) {
            touch(panel, MotionEvent.ACTION_MOVE, x, y, y);
        }
        touch(panel, MotionEvent.ACTION_UP, x, panel.getHeight(), panel.getHeight());
        idle();
        View header = main.findViewById(R.id.header);
        assertEquals(panel.getHeight(), header.getBottom());
        assertTrue(header.getScaleX() < 1);
        // (5, h − 5) is at the bottom left, outside the shrunk header in the bottom right, so the
        // panel must refuse the touch.
        assertFalse(touch(panel, MotionEvent.ACTION_DOWN, 5, panel.getHeight() - 5, 0));
    }
}
