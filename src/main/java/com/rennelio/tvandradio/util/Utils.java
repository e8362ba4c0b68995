/*
 * Shared helpers for network checks, dialogs and toasts, flag emoji, the bundled JSON data, and
 * stations from the chosen station server. loadLiveData fetches the country list and the current
 * country's stations and passes them to DBOperations, while loadByTag appends tagged stations to a
 * caller's list. Both parse JSON with org.json, build each Channel through toChannel and only log
 * failures. httpGet makes blocking downloads, so these loaders must run off the main thread.
 */
package com.rennelio.tvandradio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.model.Country;
import com.rennelio.tvandradio.model.JsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    // values of the hls column: 0 for a plain stream, 1 for an HLS stream
    public static int[] mediaType = {0, 1};

    // values of the channeltype column: local, recommended and popular stations
    public static int[] channelType = {0, 1, 2};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showDialog(Context context, int title, int message) {
        new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // The flag emoji of a two-letter country code: its letters as regional indicator symbols
    public static String localeToEmoji(String countryCode) {
        // Any value other than two characters, null included, gives an empty string.
        if (countryCode == null || countryCode.length() != 2) {
            return "";
        }
        String code = countryCode.toUpperCase(Locale.ROOT);
        // Each letter is shifted from 'A' into the regional indicator block starting at 0x1F1E6:
        // for "us", U is 20 past A and maps to 0x1F1FA, and S maps to 0x1F1F8, a pair that renders
        // as a flag.
        int first = Character.codePointAt(code, 0) - 'A' + 0x1F1E6;
        int second = Character.codePointAt(code, 1) - 'A' + 0x1F1E6;
        // These code points lie above 0xFFFF, so toChars yields a surrogate pair for each, and the
        // result is four chars long.
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }

    public static String localeToEmoji(MySharedPreferences mySharedPreferences) {
        return localeToEmoji(mySharedPreferences.getCountry());
    }

    // The Explore lists and the TV countries bundled in assets
    public static JsonData readJsonData(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("data.json"), "UTF-8")) {
            return new Gson().fromJson(reader, JsonData.class);
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown as an unchecked exception, so callers need
            // no catch block, but the app stops if the file is absent.
            throw new IllegalStateException("The bundled data.json cannot be read", e);
        }
    }

    /**
     * Stores the countries and the stations of the current country, read from the station server
     * now chosen, in the database.
     */
    public static void loadLiveData(Context context) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        DBOperations dbOperations = new DBOperations(context);
        String server = mySharedPreferences.getServerUrl();
        // The stored country code marks the matching country as active and chooses which stations
        // are fetched.
        String current = mySharedPreferences.getCountry();
        try {
            JSONArray countries = new JSONArray(httpGet(server + "/json/countries"));
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                String code = country.getString("iso_3166_1");
                // The comparison ignores case, so a stored "us" still marks "US" as active.
                dbOperations.addCountry(new Country(localeToEmoji(code), country.getString("name"), code,
                        country.getInt("stationcount"), code.equalsIgnoreCase(current) ? 1 : 0));
            }
            JSONArray stations = new JSONArray(httpGet(server + "/json/stations/bycountrycodeexact/"
                    + URLEncoder.encode(current, "UTF-8")));
            for (int i = 0; i < stations.length(); i++) {
                dbOperations.addChannel(toChannel(stations.getJSONObject(i), null));
            }
        } catch (IOException | JSONException e) {
            // Any network or JSON failure stops the loop where it is; countries and stations
            // already handed to DBOperations are not undone.
            Log.e(TAG, "Loading the stations failed", e);
        }
    }

    // Loads the data again, now from the server chosen in Settings
    public static void reloadLiveDataByServerId(Context context) {
        loadLiveData(context);
    }

    public static void loadStationObjectByTag(String tag, List<Object> channels) {
        loadByTag(tag, null, channels);
    }

    // The stations of a podcast's tag, each carrying that tag
    public static void loadPodCastsByTag(String tag, List<Object> channels) {
        loadByTag(tag, tag, channels);
    }

    private static void loadByTag(String tag, String channelTag, List<Object> channels) {
        String server = new MySharedPreferences(App.getInstance()).getServerUrl();
        try {
            JSONArray stations = new JSONArray(httpGet(server + "/json/stations/bytagexact/"
                    + URLEncoder.encode(tag, "UTF-8")));
            for (int i = 0; i < stations.length(); i++) {
                channels.add(toChannel(stations.getJSONObject(i), channelTag));
            }
        } catch (IOException | JSONException e) {
            // Stations appended before a failure stay in the caller's list.
            Log.e(TAG, "Loading the stations of " + tag + " failed", e);
        }
    }

    // A radio-browser station; its first tag, or the given one, is the channel's tag
    private static Channel toChannel(JSONObject station, String tag) throws JSONException {
        // optString yields an empty string when tags is absent, so such a station gets an empty
        // tag, while "jazz,blues" gives the tag "jazz".
        String tags = station.optString("tags");
        // The stream address comes from url_resolved; stationuuid, name and url_resolved must be
        // present or getString throws JSONException, while the optional fields default.
        return new Channel(station.getString("stationuuid"), station.getString("name"),
                station.getString("url_resolved"), tags, station.optString("favicon"),
                tag != null ? tag : tags.split(",")[0], station.optInt("hls"), channelType[0],
                station.optString("countrycode"));
    }

    public static String httpGet(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", "TVandRadio/2.0.1");
        // getInputStream throws IOException for error statuses such as 404, and the exception
        // reaches the caller; disconnect runs in every case.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
