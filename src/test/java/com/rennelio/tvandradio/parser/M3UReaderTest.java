/*
 * Parses M3U playlists from strings with M3Utils.parse and checks the header and the channel items
 * it returns. One test covers the header attributes, quoted values that contain commas, and a
 * channel name that itself contains commas. The other covers which lines form items: each URL line
 * closes the #EXTINF entry before it, and other lines are skipped.
 */
package com.rennelio.tvandradio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;

public class M3UReaderTest {

    private static M3UFile read(String playlist) throws IOException {
        return M3Utils.parse(new StringReader(playlist));
    }

    @Test
    public void headerAndChannelAttributesAndTheNameAfterTheAttributesComma() throws IOException {
        M3UFile file = read("#EXTM3U x-tvg-url=\"http://guide/a.xml\" url-tvg=\"http://guide/b.xml\"\n"
                + "#EXTINF:-1 tvg-id=\"a.us\" tvg-country=\"US\" tvg-logo=\"http://logo/a.png\" group-title=\"News,Weather\",A, the News\n"
                + "http://stream/a.m3u8\n");
        // The header comes back as the original line, without its newline.
        assertEquals("#EXTM3U x-tvg-url=\"http://guide/a.xml\" url-tvg=\"http://guide/b.xml\"", file.getHeader().toString());
        M3UItem item = file.getItems().get(0);
        assertEquals("A, the News", item.getChannelName());
        assertEquals("US", item.getCountry());
        assertEquals("http://logo/a.png", item.getLogoURL());
        assertEquals("News,Weather", item.getType());
        assertEquals("http://stream/a.m3u8", item.getStreamURL());
    }

    @Test
    public void eachUrlLineEndsTheChannelBeforeItAndOtherLinesAreSkipped() throws IOException {
        // The URL before any #EXTINF gives no item, and the blank, #EXTVLCOPT and comment lines
        // add nothing; the padded URL is trimmed.
        M3UFile file = read("#EXTM3U\n"
                + "http://stream/without-extinf\n"
                + "#EXTINF:-1,Plain\n"
                + "\n"
                + "#EXTVLCOPT:http-user-agent=Mozilla\n"
                + "  http://stream/plain  \n"
                + "# a comment\n"
                + "#EXTINF:-1 group-title=\"Kids\",Cartoons\n"
                + "http://stream/cartoons\n");
        assertEquals(2, file.getItems().size());
        assertEquals("Plain", file.getItems().get(0).getChannelName());
        assertEquals("http://stream/plain", file.getItems().get(0).getStreamURL());
        // With no group-title, the type is null.
        assertNull(file.getItems().get(0).getType());
        assertEquals("Cartoons", file.getItems().get(1).getChannelName());
        assertEquals("http://stream/cartoons", file.getItems().get(1).getStreamURL());
    }
}
