/*
 * Shows the splash screen and resets per-launch preferences. When the network is available, it
 * loads live data off the main thread one second later and then opens MainActivity. Without a
 * network it only shows a dialog and never moves on. The background task is cancelled if the
 * activity is destroyed first.
 */
package com.rennelio.tvandradio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private MySharedPreferences mySharedPreferences;
    private AppTask appTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        mySharedPreferences = new MySharedPreferences(this);

        // Resets the stored selected index to -1 on every launch.
        mySharedPreferences.setSelectedIndex(-1);

        if (Utils.isNetworkAvailable(this)) {
            // The sleep timer is reset on each launch; a value of 0 makes MainActivity.startTimer
            // start nothing.
            mySharedPreferences.setTimerValue(0);
            mySharedPreferences.setSleepTimer(R.id.btnTimer);
            // Country defaults to the device locale only when none is stored yet, so a stored
            // choice survives relaunches.
            if (mySharedPreferences.getCountry().equals("")) {
                String country = Locale.getDefault().getCountry();
                mySharedPreferences.setCountry(country);
            }

            appTask = new AppTask();
            final Handler handler = new Handler();

            // Loading starts after a 1000 ms delay, which keeps the splash visible at least that
            // long.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appTask.execute();
                }
            }, 1000);
        } else {
            Utils.showDialog(SplashActivity.this, R.string.internet_title, R.string.internet_message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appTask != null)
            appTask.cancel(true);
    }

    private class AppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any failure is only printed; the task still goes on to MainActivity.
                Utils.loadLiveData(SplashActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return to it.
            finish();
        }
    }
}
