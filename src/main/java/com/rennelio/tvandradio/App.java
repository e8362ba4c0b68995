package com.rennelio.tvandradio;

import android.app.Application;
import android.view.View;

public class App extends Application {

    private static App instance;

    // The item now playing: a Channel or an M3UItem
    private Object channel;

    // Visibility of the mini player on MainActivity
    private int visibleValue = View.GONE;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public Object getChannel() {
        return channel;
    }

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    public int getVisibleValue() {
        return visibleValue;
    }

    public void setVisibleValue(int visibleValue) {
        this.visibleValue = visibleValue;
    }
}
