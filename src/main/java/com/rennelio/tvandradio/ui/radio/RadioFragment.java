/*
 * Builds the radio screen. When the view is created, it hides the host's action bar and sets the
 * search icon and the country label to open their search activities. It then fills a vertical list
 * with channels that DBOperations returns for the saved country, with a Facebook banner view
 * placed at every eighth index. Tapping a channel opens PlayerActivity with that channel's
 * details, saves the position in preferences and hands the channel to the App singleton. On
 * positions divisible by four it also loads an interstitial that shows itself as soon as it loads.
 * Banners are destroyed with the view, and the interstitial is destroyed with the fragment.
 */
package com.rennelio.tvandradio.ui.radio;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.RadioRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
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
 * Registers itself as the adapter's click listener, so taps on any row arrive in onItemClick.
 */
public class RadioFragment extends Fragment implements RadioRecycleViewAdapter.ItemClickListener{

    private RecyclerView recommendRecyclerView, popularRecyclerView, localRecyclerView;
    private RadioRecycleViewAdapter localRecyclerViewAdapter, popularRecyclerViewAdapter, recommendRecyclerViewAdapter;
    private MySharedPreferences mySharedPreferences;
    private DBOperations dbOperations;
    /**
     * Stays null until a tap on a position divisible by four, and then holds only the most
     * recently requested interstitial.
     */
    private InterstitialAd facebookInterstitialAd;

    /**
     * Holds the database results with AdView banners mixed in, which is why it is typed as Object;
     * onDestroyView walks it to release the banners.
     */
    private ArrayList<Object> localChannels;

    /**
     * Fragments are recreated through a public no-argument constructor, so this must stay.
     */
    public RadioFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_radio, container, false);
        // The cast assumes the host is an AppCompatActivity with a support action bar; any other
        // host would fail here.
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.getSupportActionBar().hide();
        mySharedPreferences = new MySharedPreferences(compatActivity);

        ImageView imageView = root.findViewById(R.id.searchView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChannel();
            }
        });

        TextView txtCountry = root.findViewById(R.id.txtCountry);
        // The label text comes from Utils, computed from the saved preferences, and is set once
        // per view creation.
        final String country = Utils.localeToEmoji(mySharedPreferences);
        txtCountry.setText(country);
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCountry();
            }
        });

        // The three lists must be looked up before initRecycleView, and dbOperations must exist
        // first too, because loading queries the database.
        localRecyclerView = root.findViewById(R.id.recycViewChannelLocal);
        recommendRecyclerView = root.findViewById(R.id.recycViewChannelRecommend);
        popularRecyclerView = root.findViewById(R.id.recycViewChannelPopular);

        dbOperations = new DBOperations(getContext());
        initRecycleView();

        return root;
    }

    // -----------------start----init-----------
    private void initRecycleView() {
        loadLocalChannel();
    }

    private void loadPopularChannel() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        popularRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<Object> objects = new ArrayList<>();
        dbOperations.getChannelObjectByLocation(Utils.mediaType[0], Utils.channelType[2], mySharedPreferences.getCountry(), objects);
        popularRecyclerViewAdapter = new RadioRecycleViewAdapter(getContext(), objects);
        popularRecyclerViewAdapter.setClickListener(this);
        popularRecyclerView.setAdapter(popularRecyclerViewAdapter);
    }

    private void loadRecommendChannel() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        recommendRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<Object> objects = new ArrayList<>();
        dbOperations.getChannelObjectByLocation(Utils.mediaType[0], Utils.channelType[1], mySharedPreferences.getCountry(), objects);
        recommendRecyclerViewAdapter = new RadioRecycleViewAdapter(getContext(), objects);
        recommendRecyclerViewAdapter.setClickListener(this);
        recommendRecyclerView.setAdapter(recommendRecyclerViewAdapter);
    }

    private void loadLocalChannel() {
        final LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Auto-measure is turned off, and with nested scrolling disabled below, the list lets its
        // enclosing layout handle scrolling.
        linearLayoutManager.setAutoMeasureEnabled(false);
        localRecyclerView.setLayoutManager(linearLayoutManager);
        localRecyclerView.setNestedScrollingEnabled(false);
        localChannels = new ArrayList<>();
        // The query appends its results into localChannels, which the adapter then receives as the
        // same list object.
        dbOperations.getChannelObjectByLocation(Utils.mediaType[0], Utils.channelType[0], mySharedPreferences.getCountry(), localChannels);
        // Banners must be spliced in after the query and before the adapter is built, so the
        // adapter sees the final mixed list.
        addBannerAds();
        localRecyclerViewAdapter = new RadioRecycleViewAdapter(getContext(), localChannels);
        localRecyclerViewAdapter.setClickListener(this);
        localRecyclerView.setAdapter(localRecyclerViewAdapter);
    }

    // -------------end---init--------------------------------

    @Override
    public void onItemClick(View view, int position, Channel channel) {
        // The player receives the url, name, country code and tag as string extras under these
        // keys.
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("url", channel.getUrl());
        intent.putExtra("name", channel.getName());
        intent.putExtra("countrycode", channel.getCountrycode());
        intent.putExtra("tag", channel.getTag());
        startActivity(intent);
        Utils.showToast(getContext(), "Broadcasting " + channel.getName());
        // Called right after startActivity so the player opens with the slide_up animation.
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        // The position is saved before the local list is refreshed, so the rebinding can see the
        // new selection.
        mySharedPreferences.setSelectedIndex(position);
        localRecyclerViewAdapter.notifyDataSetChanged();
        // Positions 0, 4 and 8 trigger an interstitial load; positions 1 to 3 do not.
        if (position % 4 == 0){
            facebookInterstitialAdLoad();
        }
        // The tapped channel is also stored on the application singleton, so it outlives this
        // fragment.
        App app = App.getInstance();
        app.setChannel(channel);
    }

    private void searchChannel(){
        Intent intent = new Intent(getActivity(), SearchChannelActivity.class);
        startActivity(intent);
    }
    private void searchCountry(){
        Intent intent = new Intent(getActivity(), SearchCountryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the banners of this view's list; the next view makes its own
        for (Object channel : localChannels) {
            if (channel instanceof AdView) {
                ((AdView) channel).destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null if no tap ever triggered an interstitial.
        if (facebookInterstitialAd != null){
            facebookInterstitialAd.destroy();
        }
    }

    private void facebookInterstitialAdLoad(){
        // Destroys the previous interstitial before replacing it, so only one is held at a time.
        if (facebookInterstitialAd != null){
            facebookInterstitialAd.destroy();
        }
        // Instantiate an InterstitialAd object.
        facebookInterstitialAd = new InterstitialAd(getContext(), getString(R.string.facebook_ad_interstitial_unit_promo_6));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("facebookInterstitialAd", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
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

        // Loading is asynchronous, and the listener above receives the result.
        facebookInterstitialAd.loadAd(
                facebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every 8th position in
        // the items List.
        for (int i = 0; i <= localChannels.size(); i += 8) {
            // Each slot gets its own new AdView, and onDestroyView destroys each one.
            AdView adView = new AdView(getContext(), getString(R.string.facebook_ad_banner_unit_promo_5), AdSize.BANNER_HEIGHT_50);
            localChannels.add(i, adView);
        }
    }

}
