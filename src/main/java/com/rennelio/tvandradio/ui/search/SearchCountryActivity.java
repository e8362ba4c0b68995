/*
 * Lists the countries read from the local database and filters the list as the user types in the
 * toolbar search view. Tapping a country highlights it, stores its code in preferences and blocks
 * touch on the window. After a one-second delay it runs a background load, then opens MainActivity
 * and finishes itself. The countries list is filled before the adapter is built and is then handed
 * to it. The search view and its listener come from onCreateOptionsMenu and are reused by
 * onOptionsItemSelected, while a banner ad is loaded at creation and released in onDestroy.
 */
package com.rennelio.tvandradio.ui.search;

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

import com.rennelio.tvandradio.MainActivity;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.CountryRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Country;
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

public class SearchCountryActivity extends AppCompatActivity
        implements CountryRecycleViewAdapter.ItemClickListener {

    /**
     * Backing list for the adapter, filled in place by dbOperations.getCountries before the
     * adapter receives it.
     */
    private ArrayList<Country> countries;
    /**
     * Stays null until onCreateOptionsMenu finds the search menu item; onOptionsItemSelected
     * dereferences it.
     */
    private SearchView searchView = null;
    private String searchQuery = "";
    /**
     * Built in onCreateOptionsMenu, where both callbacks pass the current text to the adapter's
     * filter.
     */
    private SearchView.OnQueryTextListener queryTextListener;
    private CountryRecycleViewAdapter recyclerViewAdapter;

    private DBOperations dbOperations;

    private RecyclerView recyclerView;

    private MySharedPreferences mySharedPreferences;
    private ProgressBar progressBar;
    /**
     * Milliseconds between a country tap and the start of the background load, so 1000 is one
     * second; the field is static and shared by every instance.
     */
    private static int POST_DELAY_TIME = 1000;

    /**
     * Stays null unless facebookInterstitialAdLoad has run; onDestroy checks for null before
     * destroying it.
     */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Set by facebookAdBannerLoad and destroyed in onDestroy.
     */
    private AdView facebookAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Draw the status bar background in black on Lollipop and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag must be added first.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        // Must exist before loadInit, which reads the country list through it.
        dbOperations = new DBOperations(SearchCountryActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Country");
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mySharedPreferences = new MySharedPreferences(this);
        progressBar = findViewById(R.id.progress);
        // progressBar is looked up before this call because onItemClick shows it.
        loadInit();
        facebookAdBannerLoad();

    }

    /**
     * Sets up a vertical, non-reversed list and binds it to an adapter over every country the
     * database returns, with this activity as the click target.
     */
    private void loadInit() {

        recyclerView = findViewById(R.id.recycViewCountry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // A fresh list is filled in place by getCountries, so the adapter starts with the full,
        // unfiltered set.
        countries = new ArrayList<Country>();

        //load Adapter
        dbOperations.getCountries(countries);
        
        recyclerViewAdapter = new CountryRecycleViewAdapter(this, countries);
        // Routes row taps to onItemClick.
        recyclerViewAdapter.setClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //search item selection
        if (item.getItemId() == R.id.action_search) {
            // Returning false for the search item leaves the event unconsumed, so the action view
            // handles its own expansion.
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            // The home case does not return here and falls through to the listener reattachment
            // and super call below.
            onBackPressed();
        }
        // Reattaches the same listener built in onCreateOptionsMenu; this depends on that method
        // having set searchView.
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An exception while inflating or wiring the search view is printed to standard output,
        // and the menu is still returned through super.
        try {

            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            // Supplies the searchable configuration registered for this activity's component.
            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
                searchView.setQueryHint("Search Country");
            }
            // searchView stays null if the menu has no action_search item, and then no listener is
            // attached.
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));
                queryTextListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting filters by the final text and drops focus from the field,
                        // while each keystroke below filters live; returning true marks both
                        // events as handled.
                        recyclerViewAdapter.filter(query);
                        searchView.clearFocus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        recyclerViewAdapter.filter(newText);
                        return true;
                    }
                };
                searchView.setOnQueryTextListener(queryTextListener);
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the switch to the tapped country: it shows a toast and the progress bar, marks the
     * row and saves the country code. It then disables touch and schedules the background load.
     */
    @Override
    public void onItemClick(View view, int position, Country country) {

        //Loading Channel of selected Country
        Utils.showToast(SearchCountryActivity.this, getString(R.string.loading_station_of)+" "+country.getCountryName());

        progressBar.setVisibility(View.VISIBLE);

        recyclerViewAdapter.setSelectedIndex(position);

        // Persists the chosen code so it outlives this activity, which finishes once the load
        // completes.
        mySharedPreferences.setCountry(country.getCountryCode());

        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until onPostExecute clears it,
        // so a second country cannot be tapped while loading.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The Handler belongs to the main thread, so the runnable and the AsyncTask.execute call
        // it makes both run on the UI thread after POST_DELAY_TIME.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                new BackgroundTask().execute();
            }
        }, POST_DELAY_TIME);
    }

    /**
     * Finishing after starting MainActivity removes this screen from the back stack.
     */
    private void goMainActivity() {
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * Runs Utils.loadLiveData on a worker thread, then on the UI thread hides the progress bar,
     * restores touch and moves to MainActivity.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            Utils.loadLiveData(SearchCountryActivity.this);
            return null;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

            progressBar.setVisibility(View.GONE);
            //enable touch
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            goMainActivity();
        }
    }



    /**
     * Releases whichever ad objects were created.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }

    /**
     * Creates an interstitial for its unit id and requests it; the listener logs each event and
     * shows the ad as soon as it has loaded.
     */
    private void facebookInterstitialAdLoad() {

        facebookInterstitialAd = new InterstitialAd(this, getString(R.string.facebook_ad_interstitial_unit_promo_3));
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
                // Shows the ad immediately on load, with no check that the activity is still in
                // the foreground.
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

    /**
     * Any earlier banner is destroyed and cleared before a new 50-dp-high banner is added to
     * banner_container and requested; load failures are logged with message and code.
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

        // Listener that logs banner load errors.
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

        // Initiate a request to load an ad.
        facebookAdView.loadAd(
                facebookAdView.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

    }

}
