/*
 * Shows the TV channels of one country in a searchable list, opened with a display name and a
 * country code in its intent extras. onCreate sets up the toolbar and binds an empty list to the
 * adapter; one second later a background task parses the channels for that code, appends them,
 * inserts banner ad views at every eighth index and refilters by whatever is in the search box.
 * The channels list holds both channel entries and ad views, is handed to the adapter at setup and
 * again through setCopyChannels, and is read by onDestroy to free the ads. Tapping a channel opens
 * the player, records the tapped position and, on some positions, loads and shows a full-screen
 * ad.
 */
package com.rennelio.tvandradio.ui.tv;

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
import android.view.Window;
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
import com.rennelio.tvandradio.adapters.TvChannelRecycleViewAdapter;
import com.rennelio.tvandradio.parser.M3UItem;
import com.rennelio.tvandradio.parser.M3Utils;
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

/**
 * Acts as the row click listener of its own adapter, so onItemClick receives each tapped channel
 * together with its list position.
 */
public class TvChannelActivity extends AppCompatActivity implements
        TvChannelRecycleViewAdapter.ItemClickListener {

    private TvChannelRecycleViewAdapter recyclerViewAdapter;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Typed as Object because it mixes channel entries from the parser with AdView banners; it is
     * filled only in BackgroundTask.onPostExecute.
     */
    private ArrayList<Object> channels;

    private SearchView searchView = null;
    private String searchQuery = "";

    private SearchView.OnQueryTextListener queryTextListener;

    private InterstitialAd facebookInterstitialAd;
    private AdView facebookAdView;

    private MySharedPreferences mySharedPreferences;
    /**
     * Delay in milliseconds between onCreate and the start of the channel load, during which the
     * progress bar stays visible.
     */
    private static int POST_DELAY_TIME = 1000;

    private String name, countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        mySharedPreferences = new MySharedPreferences(this);

        Intent intent = getIntent();
        // countryCode decides which channels BackgroundTask loads, and name becomes the toolbar
        // title.
        name = intent.getStringExtra("name");
        countryCode = intent.getStringExtra("countrycode");

        //change title
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);

        //add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        // The adapter is bound to an empty list first, so the screen and the search menu can
        // appear before any data arrives.
        loadInit();

        // The Handler is created on the main thread here, so the task starts from the main thread
        // one POST_DELAY_TIME later; only its parsing runs off that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new BackgroundTask().execute();
            }
        }, POST_DELAY_TIME);

        facebookAdBannerLoad();
    }

    private void loadInit() {
        recyclerView = findViewById(R.id.recycViewSearch);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // This same list object goes to the adapter now and to setCopyChannels later, and
        // BackgroundTask fills it in place instead of replacing it.
        channels = new ArrayList<>();
        recyclerViewAdapter = new TvChannelRecycleViewAdapter(this, channels);
        recyclerViewAdapter.setClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false marks the search item as not consumed here, so the framework's own
        // handling of it goes on.
        if (item.getItemId() == R.id.action_search) {
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reached for the home item and any other item, it re-attaches the query listener built in
        // onCreateOptionsMenu.
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            // The action view is taken only when the menu has a search item; otherwise searchView
            // keeps its previous value, which is null on first creation, and the listener setup
            // below is skipped.
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
                searchView.setQueryHint("Search Channel");
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));

                // Both callbacks pass the text to the adapter's filter, so results follow each
                // keystroke; a submit also takes focus away from the search field.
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
        } catch (Exception ex) {
            // A failure while building the menu is only printed, and the menu is still returned
            // through super.
            System.out.println(ex.getMessage());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(View view, int position, M3UItem channel) {
        Intent intent = new Intent(this, PlayerActivity.class);
        // These four extras are everything the player screen receives about the tapped channel.
        intent.putExtra("url", channel.getStreamURL());
        intent.putExtra("name", channel.getChannelName());
        intent.putExtra("countrycode", channel.getCountry());
        intent.putExtra("tag", channel.getType());
        startActivity(intent);
        Utils.showToast(this, "Broadcasting " + channel.getChannelName());
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

        // The tapped position is stored first, then every row is rebound so the list is redrawn
        // after the stored index changes.
        mySharedPreferences.setSelectedIndex(position);
        recyclerViewAdapter.notifyDataSetChanged();

        // Positions are zero-based, so taps on positions 0, 4, 8 and so on each request a new
        // interstitial, while taps on 3 or 5 do not.
        if (position % 4 == 0) { // every 4th item
            facebookInterstitialAdLoad();
        }

        // The tapped channel is also handed to the application-wide App instance.
        App.getInstance().setChannel(channel);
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
        // Banner views inserted by addBannerAds live inside channels, so each one is destroyed
        // here along with the two ads held in fields.
        for (Object channel : channels) {
            if (channel instanceof AdView) {
                ((AdView) channel).destroy();
            }
        }
    }

    private void facebookInterstitialAdLoad() {
        // The previous interstitial is destroyed before the field is replaced, so this activity
        // holds one at a time.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd =
                new InterstitialAd(this, getString(R.string.facebook_ad_interstitial_unit_promo_8));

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

            // The ad is shown as soon as loading completes, so a qualifying tap ends with the ad
            // on screen unless onError fires instead.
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

    private void facebookAdBannerLoad() {
        // Instantiate an AdView view
        if (facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }
        // Each call makes a new banner and adds it to banner_container; its listener logs load
        // errors and does nothing on the other callbacks.
        facebookAdView = new AdView(this, getString(R.string.facebook_ad_banner_unit_promo_2), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(facebookAdView);

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("facebookAdBannerLoad", "Banner ad failed to load: " + adError.getErrorMessage()
                        + "Error code: " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        // Request an ad
        facebookAdView.loadAd(
                facebookAdView.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    private void addBannerAds() {
        // The bound is checked again after each insert, so ads go in at indexes 0, 8, 16 of the
        // list as it grows. With 10 channels, an ad goes in at 0 (size 11), then at 8 (size 12),
        // and the loop stops at 16, leaving seven channels between the two ads. An empty list
        // still receives one ad at index 0.
        for (int i = 0; i <= channels.size(); i += 8) {
            AdView adView = new AdView(this, getString(R.string.facebook_ad_banner_unit_promo_6), AdSize.BANNER_HEIGHT_50);
            channels.add(i, adView);
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, so
     * channels and the views are changed only on the main thread.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        // the channels, read off the main thread, go into the shown list on it
        private final ArrayList<Object> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The parser gets the activity as its context and the code from the intent, and writes
            // its results into loaded.
            M3Utils.prepareData(TvChannelActivity.this, countryCode, loaded);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Order matters: channels are appended first, then ads are inserted into the combined
            // list, and only then is the full list handed to setCopyChannels and filtered, so the
            // adapter gets both the ads and the channels.
            channels.addAll(loaded);
            //facebook ads
            addBannerAds();
            recyclerViewAdapter.setCopyChannels(channels);
            // a search typed meanwhile holds for the channels
            recyclerViewAdapter.filter(searchView == null ? "" : searchView.getQuery().toString());
            // The progress bar shown in onCreate is hidden only here, once the list is filled.
            progressBar.setVisibility(View.GONE);
        }
    }
}
