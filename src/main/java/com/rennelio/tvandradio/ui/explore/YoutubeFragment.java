/*
 * Shows a vertical list of local channels from the database, filtered by the saved country, and
 * plays the tapped one in a draggable YoutubeLayout through ExoPlayer. A tap stores the channel's
 * url, name and country code, then builds a new media session and prepares the shared player. The
 * player's state callbacks copy play or pause into the session and post a media notification with
 * restart and play/pause buttons. Those buttons send media-button broadcasts that MediaReceiver
 * forwards to the static session, whose callback drives the player. onDestroy stops the player and
 * clears the notification, the session and the notification channel.
 */
package com.rennelio.tvandradio.ui.explore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.media.session.MediaButtonReceiver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.MainActivity;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.TvRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.player.MediaSourceBuilder;
import com.rennelio.tvandradio.ui.player.YoutubeLayout;
import com.rennelio.tvandradio.ui.search.SearchChannelActivity;
import com.rennelio.tvandradio.ui.search.SearchCountryActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

public class YoutubeFragment extends Fragment
        implements TvRecycleViewAdapter.ItemClickListener, Player.EventListener {

    private MySharedPreferences mySharedPreferences;
    // Media Session
    private static MediaSessionCompat mMediaSession;
    /**
     * Recreated with each session. Player callbacks set play or pause on it and rebuild the state
     * from it, so it must exist before the player reports any state.
     */
    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * Captured from the session when a notification is built and attached to its media style.
     */
    private MediaSessionCompat.Token token;
    /**
     * Stays null until the first notification is posted, which is why the release and destroy
     * paths check it.
     */
    private NotificationManager mNotificationManager;

    private DBOperations dbOperations;
    private RecyclerView localRecyclerView;

    private PlayerView playerView;
    /**
     * Created lazily on the first channel tap and reused for later taps. releasePlayer sets it
     * back to null.
     */
    private ExoPlayer player = null;

    private YoutubeLayout youtubeLayout;
    private RelativeLayout viewFooter;
    private RelativeLayout viewHeader;
    private TextView descTextView;
    private ImageView fullscreenButton;

    /**
     * The url, name and countrycode fields are set from the tapped channel before setupView runs.
     * The url feeds the player, and the name and country code become the notification's title and
     * text.
     */
    private String url;

    /**
     * Not read or changed by any method here.
     */
    private boolean fullscreen = false;
    private TvRecycleViewAdapter localRecyclerViewAdapter;

    private String name;
    private String countrycode;

    /**
     * One id shared by the builder in showNotification, createChannel and the deletion in
     * onDestroy, so all three refer to the same notification channel.
     */
    private static final String CHANNEL_ID = "media_playback_channel";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Inflates the same layout as the explore screen, so the search icon, country label and
        // drag layout ids below all come from fragment_explore.
        View root = inflater.inflate(R.layout.fragment_explore, container, false);

        this.mySharedPreferences = new MySharedPreferences(root.getContext());

        ImageView searchView = root.findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChannel();
            }
        });

        TextView countryView = root.findViewById(R.id.txtCountry);
        countryView.setText(
                Utils.localeToEmoji(mySharedPreferences)
        );
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCountry();
            }
        });

        localRecyclerView =  root.findViewById(R.id.recycViewExplore);
        // Must be created before initRecycleView, because loadLocalChannel queries it.
        dbOperations = new DBOperations(getContext());

        initRecycleView();

        initYoutubeLayout(root);


        return root;
    }

    private void initRecycleView() {
        loadLocalChannel();

    }

    /**
     * Load local channels
     */
    private void loadLocalChannel() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        localRecyclerView.setLayoutManager(linearLayoutManager);
        localRecyclerView.setNestedScrollingEnabled(false);

        ArrayList<Object> channels = new ArrayList<>();
        // Fills the passed list in place rather than returning one. The filter is
        // Utils.mediaType[1], Utils.channelType[0] and the saved country. An empty result just
        // gives an empty list.
        dbOperations.getChannelObjectByLocation(
                Utils.mediaType[1],
                Utils.channelType[0],
                mySharedPreferences.getCountry(),
                channels);

        localRecyclerViewAdapter = new TvRecycleViewAdapter(getContext(), channels);
        localRecyclerViewAdapter.setClickListener(this);
        localRecyclerView.setAdapter(localRecyclerViewAdapter);
    }

    @Override
    public void onItemClick(View view, int position, Channel channel) {
        // Playback starts before the toast; the toast only announces the channel name.
        youTubeLayoutClick(channel);
        Utils.showToast(getContext(),"Broadcasting " + channel.getName());
    }

    private void searchChannel() {
        startActivity(new Intent(getActivity(), SearchChannelActivity.class));
    }

    private void searchCountry() {
        startActivity(new Intent(getActivity(), SearchCountryActivity.class));
    }



    /********************************* Youtube Player Stuff *********************************/

    private void initYoutubeLayout(View root) {
        viewHeader = root.findViewById(R.id.header);
        viewFooter = root.findViewById(R.id.desc);

        descTextView = viewFooter.findViewById(R.id.descTextView);

        playerView = viewHeader.findViewById(R.id.playerView);
        youtubeLayout = root.findViewById(R.id.dragLayout);
        // Invisible until the first channel tap makes it visible and maximizes it.
        youtubeLayout.setVisibility(View.INVISIBLE);

    }

    private void youTubeLayoutClick(Channel channel) {

        this.url = channel.getUrl();
        this.name = channel.getName();
        this.countrycode = channel.getCountrycode();
        // setupView reads url, and later notifications read name and countrycode, so the three
        // assignments above must come first.
        setupView();
        descTextView.setText(channel.getName());
        youtubeLayout.setVisibility(View.VISIBLE);
        // Expands the player panel on every tap, including when it was visible in a smaller state.
        youtubeLayout.maximize();

    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, @Player.TimelineChangeReason int reason) {

    }

    @Override
    public void onTracksChanged(
            TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Ready with playWhenReady true publishes PLAYING, and ready with it false publishes
        // PAUSED. In the buffering, idle and ended states the builder is left unchanged, so the
        // session gets the last state that was set again.
        if ((playbackState == ExoPlayer.STATE_READY) && playWhenReady) {
            mStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                    player.getCurrentPosition(), 1f);
            Log.d("onPlayerStateChanged:", "PLAYING");
        } else if ((playbackState == ExoPlayer.STATE_READY)){
            mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                    player.getCurrentPosition(), 1f);
            Log.d("onPlayerStateChanged:", "PAUSED");
        }
        // Runs on every state change, including non-ready ones, and re-posts the notification each
        // time.
        mMediaSession.setPlaybackState(mStateBuilder.build());

        showNotification(mStateBuilder.build());
    }




    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {}

    @Override
    public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onSeekProcessed() {}


    /**
     * Maps controller commands onto the shared player. Pause keeps the position; "previous"
     * restarts the stream from its beginning.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void onPause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public void onSkipToPrevious() {
            // Skip-to-previous means restart: the notification's restart action sends this
            // command.
            player.seekTo(0);
        }
    }


    /**
     * Static and public with a no-argument constructor so the system can instantiate it for
     * media-button broadcasts. It only reaches the session through the static field.
     */
    public static class MediaReceiver extends BroadcastReceiver {
        public MediaReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MediaButtonReceiver.handleIntent(mMediaSession, intent);
        }
    }


    /**
     * Builds a fresh session for each channel, then prepares the player. The session and state
     * builder must exist before playback starts, because the player's state callback uses both.
     */
    private void setupView() {
        // Create a MediaSessionCompat, in place of the one of the channel played before
        if (mMediaSession != null) mMediaSession.release();
        // Uses the application context so the session is not tied to the fragment's activity
        // instance.
        mMediaSession = new MediaSessionCompat(getActivity().getApplicationContext(), YoutubeFragment.class.getSimpleName());

        // Enable callbacks from MediaButtons and TransportControls
        mMediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);


        // Do not let MediaButtons restart the player when the app is not visible
        mMediaSession.setMediaButtonReceiver(null);


        // Set an initial PlaybackState with ACTION_PLAY, so media buttons can start the player
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_PLAY);
        mMediaSession.setPlaybackState(mStateBuilder.build());


        // MySessionCallback has methods that handle callbacks from a media controller
        mMediaSession.setCallback(new MySessionCallback());
        mMediaSession.setActive(true);

        // Parses the url stored by youTubeLayoutClick, so a null or malformed url becomes whatever
        // Uri.parse yields and is passed on as is.
        initializePlayer(Uri.parse(url));

    }

    private void initializePlayer(Uri mediaUri) {
        // On later taps the player is reused, so the listener is added only once and each state
        // change reaches this fragment a single time.
        if (player == null) {
            // Create an instance of the ExoPlayer.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            player = new SimpleExoPlayer.Builder(getActivity().getApplicationContext()).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            playerView.setPlayer(player);
            player.addListener(this);
        }

        // Prepare the MediaSource.

        MediaSource mediaSource = new MediaSourceBuilder().build(mediaUri, getActivity().getApplicationContext());
        // Preparing a new source replaces whatever was playing, so switching channels needs no
        // explicit stop.
        player.prepare(mediaSource);
        // Starts playback as soon as the source is ready, which leads to the PLAYING branch in
        // onPlayerStateChanged.
        player.setPlayWhenReady(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs first so playback stops and notifications are cleared before the session they point
        // to is released.
        releasePlayer();
        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
            // Nulling the static field means the next tap starts from no session, and a later
            // media-button intent is not routed to a released session.
            mMediaSession = null;
        }
        // Channels exist only on Android O and later. A null manager means no notification was
        // ever posted, so no channel was created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null)
            mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
    }

    private void releasePlayer() {
        // cancelAll removes every notification this app posted through the manager, not only the
        // media one.
        if(mNotificationManager!=null) mNotificationManager.cancelAll();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Rebuilds the whole notification from the given state. Because the same id is used each time,
     * it replaces the previous one instead of stacking.
     */
    private void showNotification(PlaybackStateCompat state) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity().getApplicationContext(), CHANNEL_ID);

        int icon;
        String play_pause;
        // The button reflects the next action: while playing it shows pause, and in any other
        // state it shows play.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            icon = R.drawable.exo_controls_pause;
            play_pause = getString(R.string.pause);
        } else {
            icon = R.drawable.exo_controls_play;
            play_pause = getString(R.string.play);
        }

        // Both actions send ACTION_PLAY_PAUSE or ACTION_SKIP_TO_PREVIOUS as media-button
        // broadcasts, which reach the session and then MySessionCallback.
        NotificationCompat.Action playPauseAction = new NotificationCompat.Action(
                icon, play_pause,
                MediaButtonReceiver.buildMediaButtonPendingIntent(getActivity().getApplicationContext(),
                PlaybackStateCompat.ACTION_PLAY_PAUSE));

        NotificationCompat.Action restartAction = new NotificationCompat.Action(
                R.drawable.exo_controls_previous,
                getString(R.string.restart),
                MediaButtonReceiver.buildMediaButtonPendingIntent(getActivity().getApplicationContext(),
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));



        // Tapping the notification body brings MainActivity forward. CLEAR_TOP and SINGLE_TOP
        // reuse an existing instance instead of stacking a new one.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(
                getActivity().getApplicationContext(),
                0,
                new Intent(getActivity().getApplicationContext(), MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT);

        token = mMediaSession.getSessionToken();
        // The actions are added restart first, then play/pause, so indices 0 and 1 in the compact
        // view below show both buttons.
        builder.setContentTitle(name)
                .setContentText(countrycode)
                .setContentIntent(contentPendingIntent)
                .setSmallIcon(R.drawable.ic_music_note)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(restartAction)
                .addAction(playPauseAction)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(token)
                        .setShowActionsInCompactView(0, 1));


        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 0, so every call overwrites the single media notification.
        mNotificationManager.notify(0, builder.build());
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // This local variable shadows the field, so registering the channel does not set
        // mNotificationManager.
        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "Media playback";
        String description = "Media playback controls";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(mChannel);
    }

}
