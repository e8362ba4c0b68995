package com.rennelio.tvandradio.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Reads a M3U playlist line by line and calls its M3UHandler:
 * onReadEXTM3U() for the #EXTM3U header, onReadEXTINF() for each channel
 * once the stream URL that follows its #EXTINF line is read.
 * Blank lines and other # lines are skipped.
 */
public class M3UReader {

    private static final String EXTM3U = "#EXTM3U";
    private static final String EXTINF = "#EXTINF:";
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private final M3UHandler mHandler;

    public M3UReader(M3UHandler handler) {
        this.mHandler = handler;
    }

    public void read(Reader input) throws IOException {
        BufferedReader reader = new BufferedReader(input);
        M3UItem item = null;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith(EXTM3U)) {
                Map<String, String> attributes = new LinkedHashMap<>();
                readAttributes(line, attributes);
                mHandler.onReadEXTM3U(new M3UHead(attributes));
            } else if (line.startsWith(EXTINF)) {
                item = readItem(line);
            } else if (item != null && !line.isEmpty() && !line.startsWith("#")) {
                item.setStreamURL(line);
                mHandler.onReadEXTINF(item);
                item = null;
            }
        }
    }

    // #EXTINF:-1 tvg-id=".." tvg-country=".." tvg-logo=".." group-title="..",Name
    private M3UItem readItem(String line) {
        Map<String, String> attributes = new LinkedHashMap<>();
        int end = Math.max(EXTINF.length(), readAttributes(line, attributes));
        int comma = line.indexOf(',', end);
        String name = comma < 0 ? "" : line.substring(comma + 1).trim();
        return new M3UItem(name, attributes.get("tvg-logo"), attributes.get("tvg-country"),
                attributes.get("group-title"));
    }

    // Puts the key="value" pairs of the line into attributes; returns where the last one ends
    private int readAttributes(String line, Map<String, String> attributes) {
        Matcher matcher = ATTRIBUTE.matcher(line);
        int end = 0;
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2));
            end = matcher.end();
        }
        return end;
    }
}
