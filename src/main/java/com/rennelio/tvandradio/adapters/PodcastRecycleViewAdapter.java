/*
 * Lists Podcast entries, each with a name and an image from a local drawable, reusing the
 * explore_channel_items row layout, and passes row clicks to an optional listener. The
 * constructor's list is kept as the same object, and binding, getItem and the click handler all
 * read it by position.
 */
package com.rennelio.tvandradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.model.Podcast;

import java.util.ArrayList;

public class PodcastRecycleViewAdapter extends RecyclerView.Adapter<PodcastRecycleViewAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference; edits to it appear once a notify call is made on this
     * adapter.
     */
    ArrayList<Podcast> podcasts = new ArrayList<>();

    private ItemClickListener mClickListener;
    private Context mContext;

    public PodcastRecycleViewAdapter(Context mContext, ArrayList<Podcast> podcasts) {
        this.mContext = mContext;
        this.podcasts = podcasts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Podcast rows use the same layout, and so the same txtName and imageView ids, as the
        // explore rows.
        View v = mInflater.inflate(R.layout.explore_channel_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Podcast podcast = podcasts.get(position);
        holder.txtName.setText(podcast.getName());
        // The podcast resolves its drawable id from the context, ContextCompat loads it, and Glide
        // places it, with the TV drawable shown meanwhile.
        Glide.with(mContext)
                .load(ContextCompat.getDrawable(mContext, podcast.getImageResource(mContext)))
                .placeholder(R.drawable.tv)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    /**
     * Position lookup into the same list the rows are drawn from.
     */
    public Podcast getItem(int pos) {
        return this.podcasts.get(pos);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Podcast podcast);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtName;
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignored until a listener is set; otherwise passes the row view, its adapter position
            // and that podcast.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), podcasts.get(getAdapterPosition()));
            }
        }
    }
}
