package com.meltabex.keyboard.customizer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meltabex.keyboard.customizer.R;
import com.meltabex.keyboard.customizer.adapters.LanguageListRecyclerAdapter;

import java.util.HashMap;

/**
 * Lists the languages. The selection is static, so it is made once per process and kept when the
 * screen is opened again.
 */
public class LanguageSelectionActivity extends Activity {

    /**
     * Shared by every opening of the screen for the life of the process; only the empty check
     * below refills it.
     */
    public static HashMap<String, Boolean> checkedLanguagesArray = new HashMap<>();
    public static int numberOfSelectedLanguages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        String[] languageNames = getResources().getStringArray(R.array.language_names);
        // Filled only while empty, so reopening keeps the choices. language_names must hold at
        // least one name.
        if (checkedLanguagesArray.isEmpty()) {
            for (String name : languageNames) {
                checkedLanguagesArray.put(name, false);
            }
            // The adapter never toggles the first language, so it starts selected.
            checkedLanguagesArray.put(languageNames[0], true);
            // Must equal the number of true entries in the map.
            numberOfSelectedLanguages = 1;
        }

        RecyclerView languageList = (RecyclerView) findViewById(R.id.language_list);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(new LanguageListRecyclerAdapter(this, languageNames));
    }
}
