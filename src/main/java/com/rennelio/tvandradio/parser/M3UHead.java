package com.rennelio.tvandradio.parser;

import java.util.Map;

/**
 * <p>
 * This class represents the #EXTM3U header of a M3U file
 * and the attributes written on it, such as x-tvg-url.
 */
public class M3UHead {

    private final Map<String, String> mAttributes;

    public M3UHead(Map<String, String> attributes) {
        this.mAttributes = attributes;
    }

    @Override
    public String toString() {
        StringBuilder local = new StringBuilder("#EXTM3U");
        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            local.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
        }
        return local.toString();
    }
}
