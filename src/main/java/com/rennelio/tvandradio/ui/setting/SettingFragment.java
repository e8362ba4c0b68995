/*
 * Runs the settings screen: it hides the host's action bar and binds a sync switch and a
 * three-button server toggle to MySharedPreferences. It also wires rows that open the alarm and
 * about screens and that launch share, feedback email and donate intents. Picking a server stores
 * its index from 0 to 2 and the checked button id, shows progress and blocks touch. After one
 * second a background task reloads data by server id, then restarts MainActivity and finishes the
 * host. The interstitial field is destroyed in onDestroy if it was ever created.
 */
package com.rennelio.tvandradio.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.MainActivity;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.ui.about.AboutActivity;
import com.rennelio.tvandradio.ui.alarm.AlarmActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class SettingFragment extends Fragment {

    private MySharedPreferences mySharedPreferences;

    private ProgressBar progressBar;
    /**
     * Milliseconds between a server change and the start of the reload; 1000 is one second.
     */
    private static int POST_DELAY_TIME = 1000;
    private InterstitialAd facebookInterstitialAd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The host must be an AppCompatActivity that has a support action bar, or the cast or hide
        // call fails.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().hide();

        View root = inflater.inflate(R.layout.fragment_setting, container, false);

        mySharedPreferences = new MySharedPreferences(activity);

        progressBar = root.findViewById(R.id.progress);

        final SwitchCompat switchButton = root.findViewById(R.id.on_off_switch);
        // Restores the stored sync flag; on click the switch already shows its new state, so that
        // new state is what gets saved.
        switchButton.setChecked(mySharedPreferences.getSync());
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchButton.isChecked()) {
                    Toast.makeText(activity, "Switch ON", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Switch OFF", Toast.LENGTH_LONG).show();
                }

                mySharedPreferences.setSync(switchButton.isChecked());

            }
        });

        final MaterialButtonToggleGroup materialButtonToggleGroup = root.findViewById(R.id.toggleGroup);
        // getStation returns the button view id saved by setStation below, which restores the last
        // chosen server.
        materialButtonToggleGroup.check(mySharedPreferences.getStation());
        materialButtonToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // The listener also fires for buttons being unchecked, and only the check event
                // does the work.
                if (isChecked) {
                    // Button ids map to server indices, so btnServer2 stores 1 and btnServer3
                    // stores 2.
                    if (checkedId == R.id.btnServer1) {
                        Toast.makeText(activity, "Synchronizing channels data from Server 1", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnServer1);
                        mySharedPreferences.setServer(0);
                    } else if (checkedId == R.id.btnServer2) {
                        Toast.makeText(activity, "Synchronizing channels data from Server 2", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnServer2);
                        mySharedPreferences.setServer(1);
                    } else if (checkedId == R.id.btnServer3) {
                        Toast.makeText(activity, "Synchronizing channels data from Server 3", Toast.LENGTH_LONG).show();
                        materialButtonToggleGroup.check(R.id.btnServer3);
                        mySharedPreferences.setServer(2);
                    }

                    // The raw view id is stored here, and not the index, because check() above
                    // needs a view id when the screen is recreated.
                    mySharedPreferences.setStation(checkedId);

                    progressBar.setVisibility(View.VISIBLE);

                    //disable touch
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // Created on the main thread, so AsyncTask.execute is called from the UI
                    // thread after POST_DELAY_TIME.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            new BackgroundTask().execute();
                        }
                    }, POST_DELAY_TIME);

                }
            }
        });

        final RelativeLayout shareLayout = root.findViewById(R.id.layout_Share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


        final RelativeLayout alarmLayout = root.findViewById(R.id.layout_Alarm);
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(activity, AlarmActivity.class);
                startActivity(myIntent);
            }
        });

        final RelativeLayout aboutLayout = root.findViewById(R.id.layout_About);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(activity, AboutActivity.class);
                startActivity(myIntent);
            }
        });

        final RelativeLayout feedBackLayout = root.findViewById(R.id.layout_Feedback);
        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        final RelativeLayout donateLayout = root.findViewById(R.id.layout_Donate);
        donateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donate();
            }
        });

        return root;
    }

    // Start new activity for all external app in here.

    private void share() {
        // Shares plain text made of the share message, the store URL prefix and the package name,
        // through a chooser that has no title.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_message) + getString(R.string.app_url)
                        + "com.rennelio.tvandradio");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));

    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The mailto data plus EXTRA_EMAIL address the message to the feedback address from
        // resources, with the app name as subject.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_email) });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Send Feedback:"));
    }

    private void donate() {
        // Opens the donate link from resources with whatever app handles ACTION_VIEW for it;
        // startActivity throws ActivityNotFoundException if none does.
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.donate_link))
                )
        );
    }


    /**
     * Reloads data for the stored server on a worker thread, then restarts MainActivity and
     * finishes the host if the fragment is still attached.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Passes the application instance and not the fragment's context, so the work does
                // not depend on the fragment staying attached.
                Utils.reloadLiveDataByServerId(App.getInstance());

            } catch (Exception exception) {
                // Any failure is printed and swallowed, so onPostExecute still runs and the app
                // still restarts MainActivity.
                exception.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

            // Hidden before the attachment check, so the progress bar is cleared even when the
            // fragment has been detached.
            progressBar.setVisibility(View.GONE);

            // Refresh Main activity upon completion, unless it was left meanwhile
            if (!isAdded()) return;
            // getContext and getActivity are non-null here because isAdded was checked just above.
            Intent myIntent = new Intent(getContext(), MainActivity.class);
            startActivity(myIntent);

            // Finish existing activity
            getActivity().finish();


        }
    }


    /**
     * Releases the interstitial if facebookInterstitialAdLoad created one.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

    }

    /**
     * Builds an interstitial for its unit id with the fragment's context and requests it; the
     * listener logs each event and shows the ad once it has loaded.
     */
    private void facebookInterstitialAdLoad() {

        facebookInterstitialAd = new InterstitialAd(getContext(), getString(R.string.facebook_ad_interstitial_unit_promo_2));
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
                // Shown right on load, with no check that the fragment is still attached.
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

}
