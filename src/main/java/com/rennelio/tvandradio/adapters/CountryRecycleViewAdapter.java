/*
 * Feeds a RecyclerView of countries, each row showing flag text, name and station count, and lets
 * the caller narrow the rows with a search string. The shown list is the one handed in or later
 * swapped in. A second list keeps a full backup, so filter can rebuild the shown rows from it at
 * any time. Clicks on a row go through the ViewHolder to an optional listener, along with the
 * row's position and Country.
 */
package com.rennelio.tvandradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.model.Country;

import java.util.ArrayList;

public class CountryRecycleViewAdapter extends RecyclerView.Adapter<CountryRecycleViewAdapter.ViewHolder> {
    /**
     * Rows currently shown; this is the caller's own list object, so filter clears and refills
     * that same list in place.
     */
    ArrayList<Country> countries = new ArrayList<>();
    /**
     * Full, unfiltered backup that filter reads from; it has to be refreshed whenever the shown
     * list is replaced, or searches would run over stale data.
     */
    ArrayList<Country> copyCountries = new ArrayList<>();
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * Only stored and handed back through getSelectedIndex; binding here never reads it.
     */
    private int selectedIndex = -1;

    public CountryRecycleViewAdapter(Context mContext, ArrayList<Country> countries) {
        this.mContext = mContext;
        this.countries = countries;
        copyCountries.addAll(countries);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.country_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.txtCountryFlag.setText(country.getCountryFlag());
        holder.txtCountryName.setText(country.getCountryName());
        holder.txtStationCount.setText(String.valueOf(country.getStationCount()));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public Country getItem(int position) {
        return countries.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Matches case-insensitively by substring on name or code, so "fr" keeps a country named
     * France and also one whose code is FR. An empty string restores every backed-up country in
     * its original order.
     */
    public void filter(String text) {
        countries.clear();
        if (text.isEmpty()) {
            countries.addAll(copyCountries);
        } else {
            text = text.toLowerCase();
            for (Country channel : copyCountries) {
                if (channel.getCountryName().toLowerCase().contains(text) || channel.getCountryCode().toLowerCase().contains(text)) {
                    countries.add(channel);
                }
            }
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
     * Replaces the shown list with the new one and rebuilds the backup from it, so a later filter
     * searches the new data rather than the old.
     */
    public void customNotifyDataSetChanged(ArrayList<Country> countries) {
        this.countries = countries;
        copyCountries.clear();
        copyCountries.addAll(countries);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Country country);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtCountryFlag;
        public TextView txtCountryName;
        public TextView txtStationCount;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCountryFlag = itemView.findViewById(R.id.txtCountryFlag);
            txtCountryName = itemView.findViewById(R.id.txtCountryName);
            txtStationCount = itemView.findViewById(R.id.txtStationCount);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional, and without it a click does nothing. The Country is read
            // from the shown list, so after filtering the position refers to the filtered order.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), countries.get(getAdapterPosition()));
            }
        }
    }
}
