/*
 * Lists the channels for one tag taken from the launching intent, with the intent's name as the
 * toolbar title. One second after creation a background task loads the channels into its own list.
 * Back on the main thread they are appended to the shared channel list, a banner AdView is
 * inserted at every eighth index, the adapter's unfiltered copy is set and the current search text
 * is reapplied. The search menu filters the adapter as the text changes. Tapping a channel opens
 * the player and may load an interstitial; onDestroy destroys the interstitial, the top banner and
 * every inline banner.
 */
package com.rennelio.tvandradio.ui.explore;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.ExploreChannelRecycleViewAdapter;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class ExploreChannelActivity extends AppCompatActivity implements ExploreChannelRecycleViewAdapter.ItemClickListener {

    /**
     * Null until onCreateOptionsMenu finds the search item; onPostExecute checks it before reading
     * the query.
     */
    private SearchView searchView = null;
    private String searchQuery = "";
    private RecyclerView recyclerView;

    private ExploreChannelRecycleViewAdapter recyclerViewAdapter;

    private SearchView.OnQueryTextListener queryTextListener;

    /**
     * Mixes channel items with inline AdView objects, hence the Object element type; the adapter,
     * the background task and onDestroy all work on this one list.
     */
    private ArrayList<Object> channels;

    private String name;

    private String tag;

    private ProgressBar progressBar;

    private InterstitialAd facebookInterstitialAd;

    private AdView facebookAdView;

    private MySharedPreferences mySharedPreferences;

    private static int POST_DELAY_TIME = 1000;

    /**
     * The tag is lowercased before it is compared with this value, so any letter case of the tag
     * selects the podcast loader.
     */
    private static String RADIO_NUG = "radionug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        mySharedPreferences = new MySharedPreferences(this);

        final Intent intent = getIntent();

        name = intent.getStringExtra("name");
        // The background task calls toLowerCase on this tag, so the launching intent needs to
        // supply it.
        tag = intent.getStringExtra("tag");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        // Stays visible until onPostExecute hides it after the list is filled.
        progressBar.setVisibility(View.VISIBLE);

        loadInit();

        // This Handler belongs to the looper of the thread running onCreate, which is the main
        // thread, so the task is started from the main thread as AsyncTask.execute needs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundTask backgroundTask = new BackgroundTask();
                backgroundTask.execute();
            }
        }, POST_DELAY_TIME);

        facebookAdBannerLoad();

    }

    private void loadInit() {

        recyclerView = findViewById(R.id.recycViewSearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter is given this empty list now; onPostExecute later adds the loaded items and
        // ads to the same list object.
        channels = new ArrayList<Object>();
        recyclerViewAdapter = new ExploreChannelRecycleViewAdapter(this, channels);
        recyclerViewAdapter.setClickListener(ExploreChannelActivity.this);
        recyclerView.setAdapter(recyclerViewAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item returns false right away. Home acts as a back press, and every item
        // other than search re-attaches queryTextListener before the superclass sees it.
        if (item.getItemId() == R.id.action_search) {
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        searchView.setOnQueryTextListener(queryTextListener);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Any exception while setting up the menu is printed and swallowed, and the superclass
        // result is still returned.
        try {
            getMenuInflater().inflate(R.menu.main, menu);
            // Get the SearchView and set the searchable configuration
            MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            if (searchMenuItem != null) {
                searchView = (SearchView) searchMenuItem.getActionView();
                searchView.setQueryHint("Search Channel");
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                // Typing filters on every change; submitting filters the same way and also takes
                // focus off the field.
                queryTextListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        recyclerViewAdapter.filter(newText);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        recyclerViewAdapter.filter(query);
                        searchView.clearFocus();
                        return true;
                    }
                };

                searchView.setOnQueryTextListener(queryTextListener);

            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens PlayerActivity with the tapped channel's url, name, country code and tag. It then
     * stores the position, rebinds all rows and records the channel in App.
     */
    @Override
    public void onItemClick(View view, int position, Channel channel) {
        Intent intent = new Intent(ExploreChannelActivity.this, PlayerActivity.class);
        intent.putExtra("url", channel.getUrl());
        intent.putExtra("name", channel.getName());
        intent.putExtra("countrycode", channel.getCountrycode());
        intent.putExtra("tag", channel.getTag());
        startActivity(intent);

        Utils.showToast(ExploreChannelActivity.this, "Broadcasting " + channel.getName());

        // Applies the slide_up and no_animation resources to the transition into the player; the
        // call has to follow startActivity to affect it.
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

        mySharedPreferences.setSelectedIndex(position);

        recyclerViewAdapter.notifyDataSetChanged();

        // Loads an interstitial, which shows itself once loaded, only on positions divisible by
        // four: taps at 0, 4 or 8 load one, taps at 1 to 3 do not.
        if (position % 4 == 0) {
            facebookInterstitialAdLoad();
        }

        // Set Station Object
        App.getInstance().setChannel(channel);
    }

    /**
     * Reads the stations for the tag on a worker thread and applies them on the main thread. As a
     * non-static inner class it reads tag and updates the activity's views through the outer
     * instance.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        // the stations, read off the main thread, go into the shown list on it
        private final ArrayList<Object> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Both loaders fill the task's private list. After lowercasing, the RADIO_NUG tag goes
            // to the podcast loader and every other tag goes to the station loader.
            if (tag.toLowerCase().equals(RADIO_NUG)) {
                Utils.loadPodCastsByTag(tag.toLowerCase(), loaded);
            } else {
                Utils.loadStationObjectByTag(tag.toLowerCase(), loaded);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the shared list changes only here. Ads are inserted
            // after the items are appended so they interleave with them, and the adapter's copy is
            // set from the finished list before filtering.
            channels.addAll(loaded);
            addBannerAds();
            recyclerViewAdapter.setCopyChannels(channels);
            // a search typed meanwhile holds for the stations
            recyclerViewAdapter.filter(searchView == null ? "" : searchView.getQuery().toString());
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        // Inline ads live in the channel list, so each one is destroyed here, together with the
        // toolbar banner and the interstitial.
        for (Object channel : channels) {
            if (channel instanceof AdView) {
                ((AdView) channel).destroy();
            }
        }
    }

    /**
     * Destroys any earlier interstitial, creates one for the interstitial unit id, and loads it
     * with a listener that logs each event and shows the ad as soon as it has loaded.
     */
    private void facebookInterstitialAdLoad() {

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd = new InterstitialAd(this, getString(R.string.facebook_ad_interstitial_unit_promo_8));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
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

        // Build the loadAd configuration by calling buildLoadAdConfig().
        InterstitialAd.InterstitialAdLoadConfig loadAdConfig = facebookInterstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();

        // Load a new interstitial ad.
        facebookInterstitialAd.loadAd(loadAdConfig);
    }

    /**
     * Destroys any earlier banner, creates a 50dp one, adds it to banner_container and loads it,
     * logging only failures.
     */
    private void facebookAdBannerLoad() {

        if (facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }

        // Instantiate an AdView object.
        facebookAdView = new AdView(this, getString(R.string.facebook_ad_banner_unit_promo_2), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(facebookAdView);

        // Request an ad
        // Set an AdListener for the AdView so you can be notified of successful loading
        // and clicks on the above ad.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("facebookAdBannerLoad", "Banner ad failed to load: " + adError.getErrorMessage() + "Error code: " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Build the loadAd configuration by calling buildLoadAdConfig().
        AdView.AdViewLoadConfig loadAdConfig = facebookAdView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();

        // Load a new banner ad.
        facebookAdView.loadAd(loadAdConfig);
    }

    /**
     * The loop bound re-reads the size as ads are added. With 10 channels: insert at 0 (size 11),
     * insert at 8 (size 12), stop at 16, so ads sit at 0 and 8 with seven channels between them.
     * An empty list still gets one ad at index 0.
     */
    private void addBannerAds() {
        // Loop through the items list and place a new banner ad at every 8th position.
        for (int i = 0; i <= channels.size(); i += 8) {
            // Each inline ad uses its own unit id resource; this method only creates and inserts
            // it and does not load it.
            final AdView adView = new AdView(this, getString(R.string.facebook_ad_banner_unit_promo_6), AdSize.BANNER_HEIGHT_50);
            channels.add(i, adView);
        }
    }

}
