package com.rennelio.tvandradio.adapters;

import android.content.Context;

import com.facebook.ads.AdView;

import java.util.ArrayList;

/**
 * The stations of a list, as the Explore channels are shown; a banner stands where the list holds an AdView.
 */
public class RadioRecycleViewAdapter extends ExploreChannelRecycleViewAdapter {

    public RadioRecycleViewAdapter(Context mContext, ArrayList<Object> channels) {
        super(mContext, channels);
    }

    @Override
    public int getItemViewType(int position) {
        return channels.get(position) instanceof AdView ? 1 : 0;
    }

    public interface ItemClickListener extends ExploreChannelRecycleViewAdapter.ItemClickListener {
    }
}
