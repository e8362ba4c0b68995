/*
 * Shows TV channels (M3UItem) mixed with banner AdViews in a RecyclerView, and narrows the list by
 * channel name on request. The list passed in is held and changed in place by filter, while
 * copyChannels keeps the full set from which each filter rebuilds it. Rows get one of two layouts
 * by view type: onBindViewHolder fills a channel row or moves the AdView into its container. A
 * click on a channel row reports the row's position and item to the ItemClickListener, and the row
 * at the stored selected index is drawn in the highlight color.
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
import com.facebook.ads.AdView;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.parser.M3UItem;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;

import java.util.ArrayList;

public class TvChannelRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Object> channels;
    /**
     * Full set that filter rebuilds channels from; it is filled once in the constructor, so later
     * changes to the caller's list reach it only through setCopyChannels.
     */
    ArrayList<Object> copyChannels = new ArrayList<>();

    private ItemClickListener mClickListener;
    private Context mContext;
    private MySharedPreferences mySharedPreferences;

    public TvChannelRecycleViewAdapter(Context mContext, ArrayList<Object> channels) {
        this.mContext = mContext;
        this.channels = channels;
        copyChannels.addAll(channels);
        this.mySharedPreferences = new MySharedPreferences(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for a banner, 0 for a channel
        return channels.get(position) instanceof AdView ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.banner_ad_container, parent, false)) {
            };
        }
        return new ItemViewHolder(inflater.inflate(R.layout.search_channel_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            M3UItem channel = (M3UItem) channels.get(position);
            Glide.with(mContext)
                    .load(channel.getLogoURL())
                    .placeholder(R.drawable.tv)
                    .into(itemViewHolder.imgView);
            itemViewHolder.txtView.setText(channel.getChannelName());
            itemViewHolder.txtCountryFlag.setText(Utils.localeToEmoji(channel.getCountry()));
            // The highlight follows a position, not a channel: after filter changes the list,
            // whatever channel now sits at that index is highlighted, and the default -1
            // highlights no row.
            int color = mySharedPreferences.getSelectedIndex() == position ? R.color.color71E7F8 : R.color.white;
            itemViewHolder.txtView.setTextColor(mContext.getResources().getColor(color));
        } else {
            AdView adView = (AdView) channels.get(position);
            ViewGroup adContainer = (ViewGroup) holder.itemView;
            // A recycled container may still hold another banner, and an AdView can have only one
            // parent, so it is detached from any old container before being added here; the ad is
            // requested again on every bind.
            adContainer.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            adView.loadAd(adView.buildLoadAdConfig().build());
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // Search results hold the channels whose name holds the text, and no banner
    public void filter(String text) {
        // channels is the caller's own list, so clearing it empties that list too; an empty text
        // restores every stored item, banners included, in stored order.
        channels.clear();
        if (text.isEmpty()) {
            channels.addAll(copyChannels);
        } else {
            // Matching is a case-insensitive substring test, so "news" matches "BBC News"; banners
            // never pass, since only M3UItem entries are checked.
            text = text.toLowerCase();
            for (Object obj : copyChannels) {
                if (obj instanceof M3UItem && ((M3UItem) obj).getChannelName().toLowerCase().contains(text)) {
                    channels.add(obj);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setCopyChannels(ArrayList<Object> list) {
        // Adds to the full set without touching channels, so the new items appear only after the
        // next filter call.
        copyChannels.addAll(list);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, M3UItem channel);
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
            if (mClickListener != null) {
                // The position is read at click time, so the reported item matches the row's
                // current place after the list has changed.
                mClickListener.onItemClick(view, getAdapterPosition(), (M3UItem) channels.get(getAdapterPosition()));
            }
        }
    }
}
