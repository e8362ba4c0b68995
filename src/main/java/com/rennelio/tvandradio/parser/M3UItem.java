package com.rennelio.tvandradio.parser;

/**
 * <p>
 * This class represents one channel of a M3U file: its #EXTINF line
 * (tvg-logo, tvg-country, group-title and the name) and the stream URL that follows it.
 */
public class M3UItem {

    private final String mChannelName;
    private final String mLogoURL;
    private final String mCountry;
    private final String mType;
    private String mStreamURL;

    public M3UItem(String channelName, String logoURL, String country, String type) {
        this.mChannelName = channelName;
        this.mLogoURL = logoURL;
        this.mCountry = country;
        this.mType = type;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getLogoURL() {
        return mLogoURL;
    }

    public String getCountry() {
        return mCountry;
    }

    // the group-title of the channel
    public String getType() {
        return mType;
    }

    public String getStreamURL() {
        return mStreamURL;
    }

    public void setStreamURL(String streamURL) {
        this.mStreamURL = streamURL;
    }

    @Override
    public String toString() {
        return mChannelName + " (" + mType + "): " + mStreamURL;
    }
}
