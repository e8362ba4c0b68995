/*
 * Binds the given Context to RadioService and publishes the bound service through a static field,
 * so any code can reach the player through getService. Each call to with makes a new manager with
 * its own connection. bind must come before getService, which stays null until the system reports
 * the connection and is reset to null when the service is lost.
 */
package com.rennelio.tvandradio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds RadioService for one user of it; the service bound last is the one that plays.
 */
public class RadioManager {

    private static RadioService service;

    private final Context context;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        return new RadioManager(context);
    }

    public static RadioService getService() {
        return service;
    }

    public void bind() {
        context.bindService(new Intent(context, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        context.unbindService(serviceConnection);
    }
}
