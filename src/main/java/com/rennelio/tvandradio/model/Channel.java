/*
 * Holds one radio station as built from a server record: its id, name, stream address, full tag
 * text, icon, a single display tag, the hls flag, the channel type and the country code, none of
 * which change after construction.
 */
package com.rennelio.tvandradio.model;

public class Channel {

    private String stationuuid;
    private String name;
    private String url;
    private String description;
    private String favicon;
    private String tag;
    /**
     * 0 or 1 as read from the station record, matching the values in Utils.mediaType.
     */
    private int hls;
    /**
     * One of Utils.channelType; stations built in Utils always receive the first value.
     */
    private int channeltype;
    private String countrycode;

    public Channel(String stationuuid, String name, String url, String description, String favicon,
                   String tag, int hls, int channeltype, String countrycode) {
        this.stationuuid = stationuuid;
        this.name = name;
        this.url = url;
        this.description = description;
        this.favicon = favicon;
        this.tag = tag;
        this.hls = hls;
        this.channeltype = channeltype;
        this.countrycode = countrycode;
    }

    public String getStationuuid() {
        return stationuuid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getTag() {
        return tag;
    }

    public int getHls() {
        return hls;
    }

    public int getChanneltype() {
        return channeltype;
    }

    public String getCountrycode() {
        return countrycode;
    }
}
