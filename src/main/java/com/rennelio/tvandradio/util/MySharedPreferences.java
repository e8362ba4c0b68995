/*
 * Wraps the app's private SharedPreferences file in typed getters and setters, and each setter
 * saves with apply, which writes in the background. Besides plain stored values, getServerUrl and
 * getPlaylistUrl read override keys that no setter here writes, and fall back to app resources
 * when those keys are absent.
 */
package com.rennelio.tvandradio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennelio.tvandradio.R;

public class MySharedPreferences {

    private static final String PREFERENCES = "TvAndRadio";
    private static final String COUNTRY = "Country";
    private static final String SELECTED_INDEX = "SelectedIndex";
    private static final String TIMER_VALUE = "TimerValue";
    private static final String SLEEP_TIMER = "SleepTimer";
    private static final String STATION = "Station";
    private static final String SYNC = "Sync";
    private static final String SERVER = "Server";
    private static final String PLAYLIST = "Playlist";
    private static final String FIRST_TIME_APP_LAUNCH = "FirstTimeAppLaunch";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public MySharedPreferences(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getCountry() {
        return sharedPreferences.getString(COUNTRY, "");
    }

    public void setCountry(String country) {
        sharedPreferences.edit().putString(COUNTRY, country).apply();
    }

    public int getSelectedIndex() {
        // -1 when nothing is selected, which matches no row position.
        return sharedPreferences.getInt(SELECTED_INDEX, -1);
    }

    public void setSelectedIndex(int index) {
        sharedPreferences.edit().putInt(SELECTED_INDEX, index).apply();
    }

    public long getTimerValue() {
        return sharedPreferences.getLong(TIMER_VALUE, 0);
    }

    public void setTimerValue(long timerValue) {
        sharedPreferences.edit().putLong(TIMER_VALUE, timerValue).apply();
    }

    // id of the checked button of the sleep timer
    public int getSleepTimer() {
        // This default, like a stored value, is a layout resource id, so it stays meaningful only
        // while those ids stay the same between builds.
        return sharedPreferences.getInt(SLEEP_TIMER, R.id.btnTimer);
    }

    public void setSleepTimer(int buttonId) {
        sharedPreferences.edit().putInt(SLEEP_TIMER, buttonId).apply();
    }

    // id of the checked button of the server choice
    public int getStation() {
        return sharedPreferences.getInt(STATION, R.id.btnServer1);
    }

    public void setStation(int buttonId) {
        sharedPreferences.edit().putInt(STATION, buttonId).apply();
    }

    public boolean getSync() {
        return sharedPreferences.getBoolean(SYNC, false);
    }

    public void setSync(boolean sync) {
        sharedPreferences.edit().putBoolean(SYNC, sync).apply();
    }

    public void setServer(int server) {
        sharedPreferences.edit().putInt(SERVER, server).apply();
    }

    /**
     * Address of the station server now chosen: the setting "Server0", "Server1" or "Server2"
     * where one is stored, else the radio-browser server of that number.
     */
    public String getServerUrl() {
        // The server number both picks the key and indexes R.array.servers, so it must be below
        // that array's length.
        int server = sharedPreferences.getInt(SERVER, 0);
        String[] servers = context.getResources().getStringArray(R.array.servers);
        // The key is "Server" plus the number: server 1 reads "Server1" and, when that key is
        // absent, falls back to the second entry of R.array.servers.
        return sharedPreferences.getString(SERVER + server, servers[server]);
    }

    // Address of a country's TV playlist, with %s for the country code
    public String getPlaylistUrl() {
        // A stored "Playlist" value replaces the resource string; either one must hold one %s for
        // String.format in M3Utils.
        return sharedPreferences.getString(PLAYLIST, context.getString(R.string.playlist_url));
    }

    public void setFirstTimeAppLaunch(boolean firstTime) {
        sharedPreferences.edit().putBoolean(FIRST_TIME_APP_LAUNCH, firstTime).apply();
    }
}
