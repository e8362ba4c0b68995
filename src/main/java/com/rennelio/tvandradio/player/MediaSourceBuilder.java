/*
 * Turns a stream address into an ExoPlayer media source whose requests carry the app's user agent.
 */
package com.rennelio.tvandradio.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MediaSourceBuilder {

    // An HLS source for an HLS stream (.m3u8), a progressive one for any other
    public MediaSource build(Uri uri, Context context) {
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TVandRadio"));
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // The content type is inferred from the address itself, so a stream that serves HLS
        // without an .m3u8 ending goes to the progressive path.
        if (Util.inferContentType(uri) == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }
}
