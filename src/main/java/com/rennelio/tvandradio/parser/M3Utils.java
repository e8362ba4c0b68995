/*
 * Fetches a country's TV playlist over HTTP and appends its channels, as M3UItem objects, to the
 * caller's list. prepareData builds the address from the stored playlist template, downloads it
 * with Utils.httpGet and hands the text to parse, whose M3UReader handler stores the header and
 * each channel in an M3UFile.
 */
package com.rennelio.tvandradio.parser;

import android.content.Context;
import android.util.Log;

import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

public class M3Utils {

    private static final String TAG = "M3Utils";

    /**
     * Fetches the TV playlist of a country and adds its channels (M3UItem) to the list.
     * A country without a playlist adds nothing.
     */
    public static void prepareData(Context context, String countryCode, List<Object> channels) {
        // The country code fills the template's %s in lower case using the root locale, so "US"
        // becomes "us" whatever the device language.
        String address = String.format(new MySharedPreferences(context).getPlaylistUrl(),
                countryCode.toLowerCase(Locale.ROOT));
        try {
            channels.addAll(parse(new StringReader(Utils.httpGet(address))).getItems());
        } catch (IOException e) {
            Log.e(TAG, "No playlist read from " + address, e);
        }
    }

    // The M3UFile of a playlist
    static M3UFile parse(Reader playlist) throws IOException {
        final M3UFile m3UFile = new M3UFile();
        new M3UReader(new M3UHandler() {
            @Override
            public void onReadEXTM3U(M3UHead header) {
                m3UFile.setHeader(header);
            }

            @Override
            public void onReadEXTINF(M3UItem item) {
                m3UFile.addItem(item);
            }
        }).read(playlist);
        return m3UFile;
    }
}
