package com.rennelio.tvandradio.parser;

/**
 * <p>
 * M3UReader call this handler every time somethings
 * new appears on input buffer.
 * <p/>
 * <p>
 * There are two methods specified in M3U
 * 1. onReadEXTM3U()
 * M3U header information
 * <p/>
 * 2. onReadEXTINF()
 * M3U channel information
 *
 *
 */
public interface M3UHandler {

    /**
     * This method is called, every time theres a new header information #EXTM3U
     * needs to be read.
     * <p/>
     *
     * @param header - object containing #EXTM3U elements values
     */
    void onReadEXTM3U(M3UHead header);


    /**
     * This method is called, every time theres a new information #EXTINF
     * needs to be read.
     * <p/>
     *
     * @param item - object containing #EXTINF elements values
     */
    void onReadEXTINF(M3UItem item);

}
