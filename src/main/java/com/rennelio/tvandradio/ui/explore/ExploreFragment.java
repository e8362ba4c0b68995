/*
 * Builds the explore screen: a search icon, a country label, and three two-column grids filled
 * from JSON data that Utils reads at view creation. The grids hold podcasts, explore channels and
 * music entries. A tap on any grid item opens ExploreChannelActivity with that item's name and
 * tag, and shows a toast. Taps at positions 0, 4, 8 and so on also load a Facebook interstitial
 * ad, which is shown as soon as it finishes loading. The fragment owns the latest ad object and
 * destroys it when a new one is created and when the fragment is destroyed.
 */
package com.rennelio.tvandradio.ui.explore;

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
import com.rennelio.tvandradio.adapters.ExploreRecycleViewAdapter;
import com.rennelio.tvandradio.adapters.MusicsRecycleViewAdapter;
import com.rennelio.tvandradio.adapters.PodcastRecycleViewAdapter;
import com.rennelio.tvandradio.model.ExploreChannel;
import com.rennelio.tvandradio.model.JsonData;
import com.rennelio.tvandradio.model.Podcast;
import com.rennelio.tvandradio.ui.search.SearchChannelActivity;
import com.rennelio.tvandradio.ui.search.SearchCountryActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

/**
 * The class defines only two onItemClick overloads, so the ExploreChannel overload serves as the
 * callback for both the explore adapter and the music adapter listeners.
 */
public class ExploreFragment extends Fragment implements
        ExploreRecycleViewAdapter.ItemClickListener,
        MusicsRecycleViewAdapter.ItemClickListener,
        PodcastRecycleViewAdapter.ItemClickListener {

    /**
     * Kept as a field but only used in onCreateView to hide the support action bar.
     */
    private AppCompatActivity activity;

    private MySharedPreferences mySharedPreferences;
    private JsonData jsonData;
    /**
     * Holds at most one interstitial at a time: each load destroys the previous instance before
     * creating a new one, and onDestroy destroys the last one.
     */
    private InterstitialAd facebookInterstitialAd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_explore, container, false);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().hide();

        this.mySharedPreferences = new MySharedPreferences(root.getContext());

        ImageView searchView = root.findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChannel();
            }
        });

        TextView countryView = root.findViewById(R.id.txtCountry);
        // The label text is the emoji that Utils derives from the country saved in
        // MySharedPreferences, so it reflects the stored choice rather than the device locale.
        countryView.setText(
                Utils.localeToEmoji(mySharedPreferences)
        );
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCountry();
            }
        });

        // Must run before the three init calls below, because each one reads its list from
        // jsonData.
        jsonData = Utils.readJsonData(root.getContext());

        initPodcastRecycleView(root);
        initNewStnsRecycleView(root);
        initMusicRecycleView(root);

        return root;
    }

    private void searchChannel() {
        startActivity(new Intent(getActivity(), SearchChannelActivity.class));
    }

    private void searchCountry() {
        startActivity(new Intent(getActivity(), SearchCountryActivity.class));
    }

    private void initPodcastRecycleView(View root) {
        RecyclerView recyclerView =  root.findViewById(R.id.recycPodcast);
        // Two columns per row, and the same setup is repeated for the other two grids.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(root.getContext(), 2);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Disables the grid's own nested scrolling, so each grid does not scroll separately inside
        // the screen's layout.
        recyclerView.setNestedScrollingEnabled(false);

        ArrayList<Podcast> podcasts = jsonData.getPodcasts();

        PodcastRecycleViewAdapter adapter = new PodcastRecycleViewAdapter(root.getContext(), podcasts);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initNewStnsRecycleView(View root) {

        RecyclerView recyclerView =  root.findViewById(R.id.recycDiscover);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(root.getContext(), 2);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ArrayList<ExploreChannel> exploreChannels = jsonData.getExploreChannels();

        ExploreRecycleViewAdapter adapter = new ExploreRecycleViewAdapter(root.getContext(), exploreChannels);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    private void initMusicRecycleView(View root) {

        RecyclerView recyclerView =  root.findViewById(R.id.recycMusics);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(root.getContext(), 2);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ArrayList<ExploreChannel> musics = jsonData.getMusics();

        MusicsRecycleViewAdapter adapter = new MusicsRecycleViewAdapter(root.getContext(), musics);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, ExploreChannel exploreChannel) {


        // The activity receives only the name and tag extras; for music entries the same two
        // extras are used, because they share this handler.
        Intent intent = new Intent(getActivity(), ExploreChannelActivity.class);
        intent.putExtra("name",exploreChannel.getName());
        intent.putExtra("tag",exploreChannel.getTag());
        startActivity(intent);

        String msg = "Exploring " +exploreChannel.getName() +" stations ";
        Utils.showToast(getContext(), msg);

        // Only every fourth position loads an ad. Position 0 gives 0 % 4 == 0 and loads one; 5 % 4
        // == 1 does not; 8 % 4 == 0 does. The activity has already been started at this point, so
        // the ad loads while it opens.
        if (position % 4 == 0) {
            facebookInterstitialAdLoad();
        }

    }

    @Override
    public void onItemClick(View view, int position, Podcast podcast) {
        Intent intent = new Intent(getActivity(), ExploreChannelActivity.class);
        intent.putExtra("name",podcast.getName());
        intent.putExtra("tag",podcast.getTag());
        startActivity(intent);

        String msg = "Exploring " +podcast.getName() +" podcast ";
        Utils.showToast(getContext(), msg);


        // Uses the same every-fourth-position rule as the channel handler, counted within the
        // podcast grid.
        if (position % 4 == 0) {
            facebookInterstitialAdLoad();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ad may never have been created if no qualifying item was tapped, so the null check
        // is required.
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.destroy();
        }

    }


    /**
     * Creates a fresh interstitial for the unit id in resources and starts an asynchronous load.
     * Showing happens in onAdLoaded, not here.
     */
    private void facebookInterstitialAdLoad() {

        // Destroys the previous ad first, so a rapid second qualifying tap does not leave an
        // earlier ad object alive.
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.destroy();
        }
        this.facebookInterstitialAd = new InterstitialAd(getContext(), getString(R.string.facebook_ad_interstitial_unit_promo_7));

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
                // Shows the ad the moment loading finishes. It reads the field, not the callback's
                // argument, so if a newer load replaced the field, the newest instance is the one
                // shown.
                ExploreFragment.this.facebookInterstitialAd.show();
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


        // The listener is attached through the load config; without it, onAdLoaded would never
        // fire and the ad would never be shown.
        this.facebookInterstitialAd.loadAd(
                this.facebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

}
