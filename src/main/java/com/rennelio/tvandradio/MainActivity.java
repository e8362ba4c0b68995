/*
 * Hosts the bottom-navigation screens, a banner ad and a floating mini player for the channel held
 * by App, which may be a Channel or an M3UItem. The mini player drives RadioManager's service for
 * play, pause and stop, and touching it opens PlayerActivity with that channel's fields as extras.
 * startTimer pauses playback after the stored sleep-timer delay. onCreate must run first, since
 * the other methods rely on the views, preferences and radio binding it sets up.
 */
package com.rennelio.tvandradio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.parser.M3UItem;
import com.rennelio.tvandradio.player.RadioManager;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity implements IMainActivity {

    /**
     * Set in onCreate and returned by getInstance; it holds the most recently created activity and
     * stays null until the first onCreate.
     */
    private static MainActivity instance;
    RadioManager radioManager;
    private RelativeLayout relativeLayout;
    private ImageView imgPlay;
    private CountDownTimer cTimer;

    private AdView facebookAdView;

    private MySharedPreferences mySharedPreferences;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar colour is set only on API 21 and above, where setStatusBarColor exists;
        // the draws-system-bar flag is needed for that colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        mySharedPreferences = new MySharedPreferences(this);

        relativeLayout = findViewById(R.id.media_container);
        imgPlay = relativeLayout.findViewById(R.id.imgPlay);

        // These five destinations are top-level, so the action bar shows no Up arrow on any of
        // them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_radio, R.id.navigation_tv, R.id.navigation_recommend, R.id.navigation_explore,
                R.id.navigation_setting).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        facebookAdBannerLoad();

        radioManager = RadioManager.with(getApplicationContext());
        radioManager.bind();

        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                drag(motionEvent, view);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Any item that is not a Channel is cast to M3UItem, so App's channel is expected to be one of
     * those two types. Both map onto the same four extra keys, with country and type filling
     * countrycode and tag for an M3UItem.
     */
    private void callPlayerActivity() {
        Object item = App.getInstance().getChannel();

        Intent intent = new Intent(this, PlayerActivity.class);

        if (item instanceof Channel) {
            Channel channel = (Channel) item;

            intent.putExtra("url", channel.getUrl());
            intent.putExtra("name", channel.getName());
            intent.putExtra("countrycode", channel.getCountrycode());
            intent.putExtra("tag", channel.getTag());
        } else {
            M3UItem m3UItem = (M3UItem) item;

            intent.putExtra("url", m3UItem.getStreamURL());
            intent.putExtra("name", m3UItem.getChannelName());
            intent.putExtra("countrycode", m3UItem.getCountry());
            intent.putExtra("tag", m3UItem.getType());
        }

        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    /**
     * Both a press and a release call callPlayerActivity, once for each such event the view
     * delivers; moves and other actions are ignored.
     */
    public void drag(MotionEvent motionEvent, View view) {
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP: {
                callPlayerActivity();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mini player is restored only when a channel is set, since setVisible reads that
        // channel's fields; the stored visibility, such as GONE after close or exit, decides
        // whether it shows.
        if (App.getInstance().getChannel() != null) {
            setVisible(App.getInstance().getVisibleValue());
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the service bound in onCreate; once sync is set, later launches are no longer
        // treated as the first.
        radioManager.unbind();
        super.onDestroy();
        if (mySharedPreferences.getSync()) {
            mySharedPreferences.setFirstTimeAppLaunch(false);
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once; the dialog cannot be cancelled
        // with back, and No only closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(R.string.exit_msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Storing GONE keeps the mini player hidden the next time onResume
                        // restores it.
                        App.getInstance().setVisibleValue(View.GONE);
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void setVisible(int isVisible) {
        Object item = App.getInstance().getChannel();
        relativeLayout.setVisibility(isVisible);

        TextView txtTitle = relativeLayout.findViewById(R.id.txtTitle);
        TextView txtTag = relativeLayout.findViewById(R.id.txtTag);
        ImageView imgLogo = relativeLayout.findViewById(R.id.imgTV);
        ImageView imgClose = relativeLayout.findViewById(R.id.imgClose);
        imgPlay = relativeLayout.findViewById(R.id.imgPlay);

        if (item instanceof Channel) {
            Channel channel = (Channel) item;

            int img = R.drawable.headphone;

            Glide.with(this).asGif().load(img).into(imgLogo);

            txtTitle.setText(channel.getName());
            txtTitle.setSelected(true);
            txtTag.setText(channel.getTag());
            txtTag.setSelected(true);
        } else {
            M3UItem m3UItem = (M3UItem) item;

            int img = R.drawable.headphone;
            Glide.with(this).asGif().load(img).into(imgLogo);

            txtTitle.setText(m3UItem.getChannelName());
            txtTitle.setSelected(true);
            txtTag.setText(m3UItem.getType());
            txtTag.setSelected(true);
        }

        /*
         Close button
        */
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording GONE here stops onResume from showing the player again after it is
                // closed.
                RadioManager.getService().stop();
                RadioManager.getService().cancelNotify();
                relativeLayout.setVisibility(View.GONE);
                App.getInstance().setVisibleValue(View.GONE);
            }
        });

        /*
         Play Pause button
        */
        int imgId = RadioManager.getService().isPlaying() ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
        // The initial icon follows the service state: pause while playing, play otherwise.
        imgPlay.setImageResource(imgId);

        /*
         Play Pause button clicks
        */
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the live service state rather than on the icon, passing false to
                // pause and true to resume, then shows the action now available.
                if (RadioManager.getService().isPlaying()) {
                    RadioManager.getService().resumeOrPause(false);
                    imgPlay.setImageResource(R.drawable.ic_play_white);
                } else {
                    RadioManager.getService().resumeOrPause(true);
                    imgPlay.setImageResource(R.drawable.ic_pause_white);
                }
            }
        });
    }

    @Override
    public void startTimer() {
        cancelTimer();

        long timerValue = mySharedPreferences.getTimerValue();

        if (timerValue > 0) {
            cTimer = new CountDownTimer(timerValue, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    cancelTimer();
                    // When time runs out, the stored sleep-timer choice goes back to the btnTimer
                    // id, playback pauses and the button shows play.
                    mySharedPreferences.setSleepTimer(R.id.btnTimer);
                    RadioManager.getService().pause();
                    imgPlay.setImageResource(R.drawable.ic_play_white);
                }
            };
            cTimer.start();
        }
    }

    /**
     * cTimer is not cleared after cancel, so later calls simply cancel the same timer again.
     */
    private void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    /**
     * Any existing banner is destroyed before a new one is created, added to banner_container and
     * loaded with a listener that acts only on failure.
     */
    private void facebookAdBannerLoad() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }

        facebookAdView = new AdView(this, getString(R.string.facebook_ad_banner_unit_promo_1), AdSize.BANNER_HEIGHT_50);

        // Add the facebookAdView view to your activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookAdView);

        final AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are logged with message and code; no retry is made.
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

        // Load facebookAdView ad request
        facebookAdView.loadAd(facebookAdView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build());
    }
}
