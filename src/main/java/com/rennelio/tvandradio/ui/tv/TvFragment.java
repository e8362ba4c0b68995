/*
 * Builds the TV home screen: a four-column grid of countries taken from the JSON data read through
 * Utils.readJsonData, with a search icon and a country label in the header. Tapping a country
 * opens TvChannelActivity with a title and the country's code as extras; on positions 0, 4, 8 and
 * so on it also loads and shows a full-screen ad. The search icon opens SearchChannelActivity and
 * the country label opens SearchCountryActivity.
 */
package com.rennelio.tvandradio.ui.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.PopularCountryRecycleViewAdapter;
import com.rennelio.tvandradio.adapters.TvRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Country;
import com.rennelio.tvandradio.model.JsonData;
import com.rennelio.tvandradio.ui.search.SearchChannelActivity;
import com.rennelio.tvandradio.ui.search.SearchCountryActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

/**
 * Serves as the click listener of its country adapter, so onItemClick receives each tapped Country
 * with its position.
 */
public class TvFragment extends Fragment implements
        PopularCountryRecycleViewAdapter.ItemClickListener {

    private RecyclerView localRecyclerView, recommendRecyclerView, popularRecyclerView;

    private TvRecycleViewAdapter localRecyclerViewAdapter, popularRecyclerViewAdapter;
    private PopularCountryRecycleViewAdapter popularCountryRecycleViewAdapter;
    private MySharedPreferences mySharedPreferences;
    private DBOperations dbOperations;
    private JsonData jsonData;

    private TvRecycleViewAdapter recommendRecyclerViewAdapter;

    ArrayList<Object> localChannels;

    private InterstitialAd facebookInterstitialAd;

    /**
     * The cast requires the host to be an AppCompatActivity with an action bar set, which is
     * hidden because the layout carries its own header controls.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View root = inflater.inflate(R.layout.fragment_tv, container, false);

        mySharedPreferences = new MySharedPreferences(root.getContext());

        ImageView searchButton = root.findViewById(R.id.searchView);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchChannel();
            }
        });

        TextView txtCountry = root.findViewById(R.id.txtCountry);
        // The label shows whatever Utils.localeToEmoji derives from the stored preferences, and
        // tapping it opens the country search.
        txtCountry.setText(Utils.localeToEmoji(mySharedPreferences));
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCountry();
            }
        });

        localRecyclerView = root.findViewById(R.id.recycViewChannelLocal);
        recommendRecyclerView = root.findViewById(R.id.recycViewChannelRecommend);
        popularRecyclerView = root.findViewById(R.id.recycViewChannelPopular);
        // jsonData must be read before initTVChannelsRecycleView, which takes its country list
        // from it.
        jsonData = Utils.readJsonData(root.getContext());

        initTVChannelsRecycleView(root);

        return root;
    }

    /**
     * Binds the countries from jsonData to localRecyclerView in a four-column grid, with this
     * fragment receiving the taps.
     */
    private void initTVChannelsRecycleView(View view) {
        //local channels
        RecyclerView.LayoutManager localLayoutManager = new GridLayoutManager(view.getContext(), 4);
        localLayoutManager.setAutoMeasureEnabled(false);
        localRecyclerView.setLayoutManager(localLayoutManager);
        localRecyclerView.setNestedScrollingEnabled(false);

        ArrayList<Country> countries = jsonData.getCountries();
        popularCountryRecycleViewAdapter = new PopularCountryRecycleViewAdapter(view.getContext(), countries);
        popularCountryRecycleViewAdapter.setClickListener(this);
        localRecyclerView.setAdapter(popularCountryRecycleViewAdapter);
    }

    @Override
    public void onItemClick(View view, int position, Country country) {
        Intent intent = new Intent(getActivity(), TvChannelActivity.class);
        // The title upper-cases the code, so a code of "de" becomes "TV Channels (DE)", while the
        // raw code goes out as countrycode for the channel load.
        intent.putExtra("name", "TV Channels (" + country.getCountryCode().toUpperCase() + ")");
        intent.putExtra("countrycode", country.getCountryCode());
        startActivity(intent);
        Utils.showToast(getContext(), "TV Channels (" + country.getCountryCode().toUpperCase() + ")");

        // Zero-based positions 0, 4, 8 and so on also request an interstitial; the channel screen
        // opens in every case.
        if (position % 4 == 0) { // every 4th item
            facebookInterstitialAdLoad();
        }
    }

    private void searchChannel() {
        Intent intent = new Intent(getActivity(), SearchChannelActivity.class);
        startActivity(intent);
    }

    private void searchCountry() {
        Intent intent = new Intent(getActivity(), SearchCountryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last interstitial requested, if any tap created one.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
    }

    private void facebookInterstitialAdLoad() {
        // The previous interstitial is destroyed before it is replaced, so only one is held at a
        // time; the new one is shown from onAdLoaded as soon as it loads.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd =
                new InterstitialAd(getContext(), getString(R.string.facebook_ad_interstitial_unit_promo_1));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("facebookInterstitialAd", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("facebookInterstitialAd", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("facebookInterstitialAd", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("facebookInterstitialAd", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("facebookInterstitialAd", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("facebookInterstitialAd", "Interstitial ad impression logged!");
            }
        };

        facebookInterstitialAd.loadAd(
                facebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    private void addBannerAds() {
        for (int i = 0; i <= localChannels.size(); i += 8) {
            AdView adView = new AdView(getContext(), getString(R.string.facebook_ad_banner_unit_promo_3), AdSize.BANNER_HEIGHT_50);
            localChannels.add(i, adView);
        }
    }
}
