/*
 * Shows the stations read through DBOperations in a vertical list and filters that list from the
 * toolbar search as the query changes. Tapping a station opens PlayerActivity for it. The tapped
 * station is also stored in App as the current item, and its position is stored in
 * MySharedPreferences.
 */
package com.rennelio.tvandradio.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelio.tvandradio.App;
import com.rennelio.tvandradio.R;
import com.rennelio.tvandradio.adapters.RadioRecycleViewAdapter;
import com.rennelio.tvandradio.db.DBOperations;
import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.ui.player.PlayerActivity;
import com.rennelio.tvandradio.util.MySharedPreferences;
import com.rennelio.tvandradio.util.Utils;

import java.util.ArrayList;

/**
 * The stations of the current country, searched by name or description.
 */
public class SearchChannelActivity extends AppCompatActivity implements RadioRecycleViewAdapter.ItemClickListener {

    private RadioRecycleViewAdapter recyclerViewAdapter;
    private MySharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        mySharedPreferences = new MySharedPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Search Channel");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list is handed to getChannels and then copied into a new ArrayList<Object>. The
        // adapter takes Object items, and an ArrayList<Channel> is not an ArrayList<Object>; the
        // copy holds what the list contains at that moment.
        ArrayList<Channel> stations = new ArrayList<>();
        new DBOperations(this).getChannels(stations);

        RecyclerView recyclerView = findViewById(R.id.recycViewSearch);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewAdapter = new RadioRecycleViewAdapter(this, new ArrayList<Object>(stations));
        recyclerViewAdapter.setClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search Channel");
        // Both callbacks filter, so the list narrows with each typed character and again on
        // submit; returning true marks the query as handled here.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                recyclerViewAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                recyclerViewAdapter.filter(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position, Channel channel) {
        // The extras carry the station's url, name, countrycode and tag to PlayerActivity.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("url", channel.getUrl());
        intent.putExtra("name", channel.getName());
        intent.putExtra("countrycode", channel.getCountrycode());
        intent.putExtra("tag", channel.getTag());
        startActivity(intent);
        Utils.showToast(this, "Broadcasting " + channel.getName());
        // The transition override comes right after startActivity so that it applies to that
        // launch.
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        mySharedPreferences.setSelectedIndex(position);
        // The adapter is told that every row changed, so rows are bound again after the stored
        // index changes.
        recyclerViewAdapter.notifyDataSetChanged();
        App.getInstance().setChannel(channel);
    }
}
