/*
 * Shows a short list of countries as rows of flag text and a country name, both derived from each
 * Country's code, and forwards row clicks to an optional listener. The list from the constructor
 * is used directly by binding, getItem and the click handler.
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
import com.rennelio.tvandradio.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class PopularCountryRecycleViewAdapter extends RecyclerView.Adapter<PopularCountryRecycleViewAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference and never filtered here.
     */
    ArrayList<Country> countries = new ArrayList<>();

    private ItemClickListener mClickListener;
    private Context mContext;

    public PopularCountryRecycleViewAdapter(Context mContext, ArrayList<Country> countries) {
        this.mContext = mContext;
        this.countries = countries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v = mInflater.inflate(R.layout.popular_country_channel_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Country country = countries.get(position);
        // Both the flag text and the shown name come from this country-only Locale rather than
        // from the Country's stored name. For code "FR", getDisplayName gives "France" when the
        // device's default locale is English, and the name follows the device language otherwise.
        Locale locale = new Locale("", country.getCountryCode());
        holder.txtCountryFlag.setText(Utils.localeToEmoji(locale.getCountry()));
        holder.txtCountryName.setText(locale.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Position lookup into the same list the rows are bound from.
     */
    public Country getItem(int pos) {
        return this.countries.get(pos);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Country country);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtCountryFlag;
        public TextView txtCountryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCountryFlag = itemView.findViewById(R.id.txtCountryFlag);
            txtCountryName = itemView.findViewById(R.id.txtCountryName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignored until setClickListener is called; otherwise passes the row view, its adapter
            // position and the Country at it.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), countries.get(getAdapterPosition()));
            }
        }
    }
}
