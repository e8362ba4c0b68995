/*
 * Lets the user pick a sleep timer from a button toggle group: no timer, or 10 to 60 minutes in
 * steps of 10. When a button becomes checked, the code shows a toast, stores the duration in
 * milliseconds and the button's id through MySharedPreferences, then calls startTimer on the main
 * activity object obtained in onCreate. On opening, the stored button id is checked again so the
 * group shows the last choice. A 50dp banner ad is also loaded into the layout's banner container
 * and destroyed with the activity.
 */
package com.rennelio.tvandradio.ui.alarm;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rennelio.tvandradio.IMainActivity;
import com.rennelio.tvandradio.MainActivity;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class AlarmActivity extends AppCompatActivity {

    private MySharedPreferences mySharedPreferences;
    /**
     * Fetched once in onCreate from MainActivity's static accessor; every newly checked button
     * ends with a startTimer call on it.
     */
    private IMainActivity iMainActivity;

    private AdView facebookAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar setup needs API 21 for the color call and a window that draws system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sleep_timer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mySharedPreferences = new MySharedPreferences(this);

        iMainActivity = MainActivity.getInstance();

        final MaterialButtonToggleGroup materialButtonToggleGroup = findViewById(R.id.toggleGroup);

        // The stored value is a button id. The group is checked before the listener is attached,
        // so restoring the saved choice neither shows a toast nor restarts the timer.
        materialButtonToggleGroup.check(mySharedPreferences.getSleepTimer());

        materialButtonToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Callbacks for buttons being unchecked are skipped, so a change of selection is
                // saved and acted on once, for the newly checked button.
                if (isChecked) {
                    if (checkedId == R.id.btnTimer) {
                        Toast.makeText(AlarmActivity.this, "Set no sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer);
                        // A duration of zero milliseconds stands for no sleep timer.
                        mySharedPreferences.setTimerValue(0);
                    } else if (checkedId == R.id.btnTimer1) {
                        Toast.makeText(AlarmActivity.this, "Set 10 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer1);
                        // Durations are stored in milliseconds: 10 * 60 * 1000 = 600,000; the
                        // largest, 60 minutes, is 3,600,000, well inside int range.
                        mySharedPreferences.setTimerValue(10 * 60 * 1000);
                    } else if (checkedId == R.id.btnTimer2) {
                        Toast.makeText(AlarmActivity.this, "Set 20 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer2);
                        mySharedPreferences.setTimerValue(20 * 60 * 1000);
                    } else if (checkedId == R.id.btnTimer3) {
                        Toast.makeText(AlarmActivity.this, "Set 30 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer3);
                        mySharedPreferences.setTimerValue(30 * 60 * 1000);
                    } else if (checkedId == R.id.btnTimer4) {
                        Toast.makeText(AlarmActivity.this, "Set 40 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer4);
                        mySharedPreferences.setTimerValue(40 * 60 * 1000);
                    } else if (checkedId == R.id.btnTimer5) {
                        Toast.makeText(AlarmActivity.this, "Set 50 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer5);
                        mySharedPreferences.setTimerValue(50 * 60 * 1000);
                    } else if (checkedId == R.id.btnTimer6) {
                        Toast.makeText(AlarmActivity.this, "Set 60 minutes sleep timer", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnTimer6);
                        mySharedPreferences.setTimerValue(60 * 60 * 1000);
                    }

                    // Runs for any checked id, so an id that matches no branch is still saved as
                    // the selection while the stored duration keeps its previous value. startTimer
                    // is called only after both preference writes.
                    mySharedPreferences.setSleepTimer(checkedId);
                    iMainActivity.startTimer();
                }
            }
        });

        facebookAdBannerLoad();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        // Releases the banner's resources; the null check covers an activity that ends before the
        // banner was created.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }

    /**
     * Destroys any earlier banner so only one AdView is live at a time, then builds a 50dp banner
     * for the resource unit id, adds it to banner_container and requests an ad whose failures are
     * only logged.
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
            // A failed load is logged with its message and code; nothing retries, and the empty
            // view stays in the container.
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
