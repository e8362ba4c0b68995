package com.rennelio.tvandradio.parser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * This class represents a M3U file structure
 *
 *
 */
@SuppressWarnings({"SameParameterValue", "EmptyMethod"})

public class M3UFile {

    /**
     * #EXTM3U header definitions
     */
    private M3UHead mHeader;
    /**
     * #EXTINF channel definitions
     */
    private List<M3UItem> mItems = new LinkedList<>();

    /**
     * constructor for the File object. It creates an
     * object of M3UFile
     * <p/>
     */
    protected M3UFile() {
    }

    /**
     * This method add the header information of the
     * M3U file which is defined by #EXTM3U
     * <p/>
     *
     * @param header - an object containing values.
     */
    public void setHeader(M3UHead header) {
        // The header may stay null; toString then prints "No header" in its place.
        this.mHeader = header;
    }

    /**
     * This method retrieves the header information
     * <p/>
     *
     * @return M3UHead
     */
    public M3UHead getHeader() {
        return this.mHeader;
    }

    /**
     * This method add channel information to the
     * File M3U
     * <p/>
     *
     * @param item - an of object M3Item consisting
     *           of a channel information
     *
     * @return true
     */
    public boolean addItem(M3UItem item) {
        // Always returns true, as LinkedList.add does.
        return this.mItems.add(item);
    }

    /**
     * This method adds list of channels to the File
     * <p/>
     *
     * @param channels - list of channels to be added
     *
     * @return true if the list of channels changed
     */
    public boolean addItems(List<M3UItem> channels) {
        // Returns false only when channels is empty; a null list throws.
        return this.mItems.addAll(channels);
    }

    /**
     * Retrieves the List of channels in the
     * File M3U
     *
     * @return List<Item>
     */
    public List<M3UItem> getItems() {
        // Returns the live list, so changes made by the caller change this file's items.
        return this.mItems;
    }

    /**
     * Returns the string representation of the File m3u.
     * Its helpful to check the content of File.
     *
     * @return String
     */
    @Override
    public String toString() {

        // Output is the header line, then one line per item, each ending in '\n'. With no items
        // the result is just the header and a newline.
        StringBuffer local = new StringBuffer();

        if (this.mHeader != null)
            local.append(this.mHeader.toString());
        else
            local.append("No header");

        local.append('\n');

        Iterator<M3UItem> iterator = this.mItems.iterator();

        while (iterator.hasNext()) {

            M3UItem item = iterator.next();
            local.append(item.toString());
            local.append('\n');

        }

        return local.toString();

    }

}
