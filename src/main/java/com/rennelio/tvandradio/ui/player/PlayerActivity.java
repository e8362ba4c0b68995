/*
 * Plays the station given in the intent extras url, name and tag through the bound RadioService,
 * and offers a play/pause button. It expects RadioManager to already hold the connected service
 * and marks the mini player visible in App. The button icon is switched to match the state the
 * click has just set.
 */
package com.rennelio.tvandradio.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.player.RadioManager;

public class PlayerActivity extends AppCompatActivity {

    private ImageView imgPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String tag = intent.getStringExtra("tag");

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(name);
        TextView txtTag = findViewById(R.id.txtTag);
        txtTag.setText(tag);

        // Runs on every creation, including recreation after rotation; the same url then carries
        // on instead of restarting, because RadioService compares addresses.
        RadioManager.getService().play(intent.getStringExtra("url"), name, tag);
        App.getInstance().setVisibleValue(View.VISIBLE);

        imgPlay = findViewById(R.id.imgPlay);
        imgPlay.setImageResource(R.drawable.ic_pause_white);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean play = !RadioManager.getService().isPlaying();
                RadioManager.getService().resumeOrPause(play);
                imgPlay.setImageResource(play ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
            }
        });
    }
}
