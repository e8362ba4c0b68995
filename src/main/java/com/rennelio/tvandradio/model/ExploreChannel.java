/*
 * One entry of an Explore list; getImageResource turns its image name into a drawable id, which is
 * 0 when no drawable has that name.
 */
package com.rennelio.tvandradio.model;

import android.content.Context;

public class ExploreChannel {

    private String name;
    private String tag;
    // name of the drawable shown for it
    private String image;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getImageResource(Context context) {
        return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
    }
}
