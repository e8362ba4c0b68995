/*
 * Builds the about screen: a toolbar whose up arrow acts like the back button, a version label,
 * and an underlined privacy-policy line that opens the policy address in whatever app handles
 * viewing it. At the end of onCreate one banner ad is created, placed in the layout's banner
 * container and asked to load. The field holding that banner is destroyed when the activity is
 * destroyed.
 */
package com.rennelio.tvandradio.ui.about;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rennelio.tvandradio.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class AboutActivity extends AppCompatActivity {

    /**
     * Set only by facebookAdBannerLoad, and kept so onDestroy, or any repeat of the load, can
     * destroy the view it holds.
     */
    private AdView facebookAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor exists only from API 21, hence the version check; the window must also
        // draw system bar backgrounds for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_app);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtVersion = findViewById(R.id.txtVersion);
        // Joins the localized label and the literal version with one space, so a label L shows as
        // "L 2.0.1".
        txtVersion.setText(String.format("%s %s", getString(R.string.version), "2.0.1"));

        TextView textPolicy = findViewById(R.id.textPolicy);
        // OR-ing keeps the paint flags the view already has and only adds underlining.
        textPolicy.setPaintFlags(textPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textPolicy.setText(R.string.privacy_policy);
        textPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policy();
            }
        });

        facebookAdBannerLoad();

    }

    private void policy() {
        // The policy address comes from a string resource and is opened with ACTION_VIEW, which
        // leaves the choice of app to the system.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is handled as a back press; the
        // item still goes on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }

    /**
     * Destroys any earlier banner first so only one AdView is live, then creates a 50dp banner for
     * the unit id in resources, adds it to banner_container and loads it; load errors are only
     * logged.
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
}
