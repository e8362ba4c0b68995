/*
 * Bound service that owns a single ExoPlayer for radio playback. onCreate builds the player, and
 * onDestroy cancels the notification and releases the player. play switches the source only when
 * the address changes, starts playback and posts an ongoing notification showing the station's
 * name and tag. stop forgets the address, so playing the same address again prepares it anew,
 * while pause and resumeOrPause only toggle play-when-ready.
 */
package com.rennelio.tvandradio.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rennelio.tvandradio.R;

/**
 * Plays one stream at a time through ExoPlayer and shows what it plays in a notification.
 */
public class RadioService extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "radio_playback_channel";

    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private String streamUrl;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        cancelNotify();
        player.release();
        super.onDestroy();
    }

    // Plays the stream (going on with it where it is the one already playing) and shows its name and tag
    public void play(String url, String name, String tag) {
        // Comparing with the remembered address stops a repeated play of the same stream from
        // rebuilding and rebuffering it; a null url throws here.
        if (!url.equals(streamUrl)) {
            streamUrl = url;
            player.setMediaSource(new MediaSourceBuilder().build(Uri.parse(url), this));
            player.prepare();
        }
        player.setPlayWhenReady(true);
        // Notification channels exist from Android 8 on; creating one with an existing id does no
        // harm, so this runs on every play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Radio playback",
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_music_note)
                        .setContentTitle(name)
                        .setContentText(tag)
                        .setOngoing(true)
                        .build());
    }

    public void stop() {
        player.stop();
        player.setPlayWhenReady(false);
        streamUrl = null;
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resumeOrPause(boolean play) {
        player.setPlayWhenReady(play);
    }

    public boolean isPlaying() {
        // Reports the wish to play, not whether sound is coming out: it is also true while the
        // stream is buffering.
        return player.getPlayWhenReady();
    }

    public void cancelNotify() {
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
    }
}
