package com.rennelio.tvandradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): the app in its host, Robolectric, on the stand-in server.
 * Launches SplashActivity, follows it into MainActivity and prints what the main screen shows.
 * Its name keeps it out of the test run; `mvn -q test -Dtest=StartApp` runs it.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in station and playlist server: " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash screen's delay on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the loading thread to finish, after which the splash screen closes itself.
        waitUntil(splash::isFinishing);
        MainActivity main = follow(MainActivity.class);

        System.out.println("TV and Radio: " + main.getClass().getSimpleName() + ", Radio tab");
        System.out.println("Country: " + ((TextView) main.findViewById(R.id.txtCountry)).getText() + " " + preferences.getCountry());
        RecyclerView stations = main.findViewById(R.id.recycViewChannelLocal);
        // The count includes the banner rows between the stations.
        System.out.println("Stations (" + stations.getAdapter().getItemCount() + " rows with the banners):");
        for (int position = 0, shown = 0; position < stations.getAdapter().getItemCount() && shown < 5; position++) {
            // Only rows of view type 0 are stations; at most five are printed.
            if (stations.getAdapter().getItemViewType(position) == 0) {
                // The row must be laid out, or findViewHolderForAdapterPosition returns null.
                TextView name = stations.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle);
                System.out.println("  " + (++shown) + ". " + name.getText());
            }
        }
    }
}
