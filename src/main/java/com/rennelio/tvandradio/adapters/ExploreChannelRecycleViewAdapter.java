/*
 * Shows a mixed list of channels and banner ads, where the list itself holds both Channel and
 * AdView objects and the position decides which kind a slot is. Outside search, every position
 * divisible by 8 is an ad slot, and the AdView stored there is moved into a container row and
 * loaded. Every other position renders a channel with its favicon, name, country flag text and
 * highlight colour. filter replaces the mixed list with matching channels only and sets isSearch,
 * which turns ad slots off. An empty query restores the full backup, ads included.
 */
package com.rennelio.tvandradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class ExploreChannelRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shown items, either Channel or AdView; it is the caller's list, cleared and refilled in
     * place by filter.
     */
    ArrayList<Object> channels = new ArrayList<>();
    /**
     * Backup that filter reads from; it keeps the ad objects, so clearing the search puts them
     * back at their original positions.
     */
    ArrayList<Object> copyChannels = new ArrayList<>();
    /**
     * Tag value that swaps a channel's placeholder image from the TV drawable to the radio one.
     */
    private static String RADIO_NUG = "radionug";

    /**
     * True while a non-empty filter is active; getItemViewType, onCreateViewHolder and
     * onBindViewHolder all check it to decide whether ad slots exist.
     */
    private boolean isSearch = false;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Only kept for getSelectedIndex callers; the row highlight in onBindViewHolder takes its
     * index from MySharedPreferences instead.
     */
    private int selectedIndex = -1;
    private MySharedPreferences mySharedPreferences;
    public ExploreChannelRecycleViewAdapter(Context mContext, ArrayList<Object> channels) {
        this.mContext = mContext;
        this.channels = channels;
        copyChannels.addAll(channels);
        this.mySharedPreferences = new MySharedPreferences(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Every 8th position is an ad, except in search results, which hold only channels
        if (!isSearch && position % 8 == 0) {
            return 1; // View type for ad item
        } else {
            return 0; // View type for normal item
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Could stay null only for type 1 during search, a case getItemViewType never produces
        // because it returns 1 only when isSearch is false.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            // Inflate the view for normal item
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View v = mInflater.inflate(R.layout.search_channel_items, parent, false);
            viewHolder = new ItemViewHolder(v);

        } else if (viewType == 1) {
            // Inflate the view for ad item
            if (!isSearch) {
                 LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.banner_ad_container, parent, false);
                viewHolder = new AdViewHolder(view);
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            // Bind the view for normal item
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The cast depends on non-ad positions holding Channel objects; with ads at 0, 8 and
            // 16, channels sit at 1–7, 9–15 and so on.
            Channel channel = (Channel) channels.get(position);

            int imageResource = R.drawable.tv;
            // Comparing from the constant side means a null tag just keeps the TV placeholder.
            if (RADIO_NUG.equals(channel.getTag())) {
                imageResource = R.drawable.radio_nug;
            }
            Glide.with(mContext)
                    .load(channel.getFavicon())
                    .placeholder(imageResource)
                    .into(itemViewHolder.imgView);
            itemViewHolder.txtView.setText(channel.getName());
            // A Locale built with only a country upper-cases the code, so "us" becomes "US" before
            // it is turned into flag text.
            Locale locale = new Locale("", channel.getCountrycode());
            itemViewHolder.txtCountryFlag.setText(Utils.localeToEmoji(locale.getCountry()));

            // The stored index is compared with the adapter position, which counts ad slots too,
            // so it must be saved in that same numbering.
            if (mySharedPreferences.getSelectedIndex() == position) {
                itemViewHolder.txtView.setTextColor(mContext.getResources().getColor(R.color.color71E7F8));
            } else {
                itemViewHolder.txtView.setTextColor(mContext.getResources().getColor(R.color.white));
            }

        } else if (viewType == 1) {
            // Bind the view for ad item
            if (!isSearch) {
                AdViewHolder viewHolder = (AdViewHolder) holder;
                // Any position divisible by 8 must hold an AdView outside search, or this cast
                // throws.
                AdView adView = (AdView) channels.get(position);
                ViewGroup adContainer = (ViewGroup) viewHolder.itemView;
                // Remove existing views
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
                // Each bind builds a fresh load config and asks the ad to load again.
                AdView.AdViewLoadConfig loadAdConfig  = adView.buildLoadAdConfig().build();
                adView.loadAd(loadAdConfig);
            }
        }
    }

    public int getImageResource(String str) {
        return mContext.getResources().getIdentifier(str, "drawable", mContext.getPackageName());
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Only Channel objects are tested, so ads never appear in results. Matching is a
     * case-insensitive substring test on name or description, so "news" keeps a channel named
     * "World News".
     */
    public void filter(String text) {
        channels.clear();
        if (text.isEmpty()) {
            channels.addAll(copyChannels);
            isSearch = false;
        } else {
            text = text.toLowerCase();
            for (Object obj : copyChannels) {
                // Check if the object is an instance of Channel before adding it
                if (obj instanceof Channel) {
                    Channel channel = (Channel) obj;
                    if (channel.getName().toLowerCase().contains(text) ||
                            channel.getDescription().toLowerCase().contains(text)) {
                        channels.add(channel);
                    }
                }
            }
            isSearch = true;
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Appends to the backup without touching the shown list; the new items reach the screen only
     * after filter copies the backup over, for example with an empty query.
     */
    public void setCopyChannels(ArrayList<Object> list) {
        copyChannels.addAll(list);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Channel channel);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgView;
        public TextView txtView;
        public TextView txtCountryFlag;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgTV);
            txtView = itemView.findViewById(R.id.txtTitle);
            txtCountryFlag = itemView.findViewById(R.id.txtCountryFlag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The cast holds because only channel rows register this click handler; ad rows use
            // AdViewHolder, which sets none.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), (Channel) channels.get(getAdapterPosition()));
            }
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
