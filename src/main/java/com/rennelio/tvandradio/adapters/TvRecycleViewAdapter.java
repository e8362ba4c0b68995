package com.rennelio.tvandradio.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The channels of the Recommend tab, shown as the Radio tab's stations.
 */
public class TvRecycleViewAdapter extends RadioRecycleViewAdapter {

    public TvRecycleViewAdapter(Context mContext, ArrayList<Object> channels) {
        super(mContext, channels);
    }

    public interface ItemClickListener extends ExploreChannelRecycleViewAdapter.ItemClickListener {
    }
}
