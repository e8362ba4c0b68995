/*
 * Holds the result of reading one JSON document with Gson: the top-level keys ExploreChannels,
 * Musics, Countries and Podcasts each fill one list. Musics reuses the ExploreChannel element
 * type. A key that is missing from the JSON leaves its list null, because no field has a default
 * value.
 */
package com.rennelio.tvandradio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class JsonData implements Serializable {

    /**
     * Gson matches these keys exactly and case-sensitively, so a field can be renamed safely, but
     * changing an annotation changes which JSON key fills it.
     */
    @SerializedName("ExploreChannels")
    private ArrayList<ExploreChannel> exploreChannels;
    @SerializedName("Musics")
    private  ArrayList<ExploreChannel> musics;
    @SerializedName("Countries")
    private ArrayList<Country> countries;
    @SerializedName("Podcasts")
    private ArrayList<Podcast> podcasts;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<ExploreChannel> getExploreChannels() {
        return exploreChannels;
    }

    public void setExploreChannels(ArrayList<ExploreChannel> exploreChannels) {
        this.exploreChannels = exploreChannels;
    }

    public ArrayList<ExploreChannel> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<ExploreChannel> musics) {
        this.musics = musics;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public ArrayList<Podcast> getPodcasts() { return podcasts; }

    public void setPodcasts(ArrayList<Podcast> podcasts) { this.podcasts = podcasts; }
}
