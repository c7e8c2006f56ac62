/*
 * Shows the list of keyboard themes, saves the theme the user taps, opens the language screen from
 * a button, and reads the promotion feeds on a background thread. Taps come back through
 * listViewClickListener, which stores the reported position under the "theme" preference and tells
 * the adapter. Each onCreate reads that preference again, so a theme chosen earlier stays checked
 * when the screen is rebuilt. The thread catches and logs any exception from parseXML, so a failed
 * feed read never reaches the screen.
 */
package com.meltabex.keyboard.customizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.meltabex.keyboard.customizer.R;
import com.meltabex.keyboard.customizer.adapters.ThemeListAdapter;
import com.meltabex.keyboard.customizer.promotion.LatestAppsParser;

/**
 * The theme list, with the way to the language selection. Starts reading the promotion feeds in
 * the background.
 */
public class MainActivity extends Activity implements ThemeListAdapter.ItemClickListener {

    SharedPreferences prefs;
    ThemeListAdapter themeListAdapter;
    LatestAppsParser latestAppsParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        RecyclerView themeList = (RecyclerView) findViewById(R.id.theme_list);
        themeList.setLayoutManager(new LinearLayoutManager(this));
        // The saved theme is the 0-based index a click reports; the adapter counts themes from 1.
        themeListAdapter = new ThemeListAdapter(this, this, prefs.getInt("theme", 0) + 1);
        themeList.setAdapter(themeListAdapter);

        findViewById(R.id.languages_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LanguageSelectionActivity.class));
            }
        });

        // parseXML runs off the main thread because it fetches the feeds from the promotion
        // server, as the tests' local server shows.
        latestAppsParser = new LatestAppsParser(this, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    latestAppsParser.parseXML(MainActivity.this);
                } catch (Exception e) {
                    Log.e("PROMOTION", "Can not read the promotion feeds", e);
                }
            }
        }).start();
    }

    @Override
    public void listViewClickListener(View v, int position) {
        // apply writes the preference in the background; the adapter is told at once, so the
        // checked row moves without waiting for the write.
        prefs.edit().putInt("theme", position).apply();
        themeListAdapter.setSelectedTheme(position);
    }
}
