/*
 * Drives the language list through Robolectric and checks that each row shows its name and that
 * taps toggle a row's background and the static count. It also checks that a fifth selection is
 * refused with a toast and that the choices survive reopening the screen. The selection lives in
 * static fields, so the @Before method clears the map before each test, as a new process would,
 * letting onCreate seed it again.
 */
package com.meltabex.keyboard.customizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meltabex.keyboard.customizer.R;
import com.meltabex.keyboard.customizer.adapters.LanguageListRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    @Before
    public void newProcess() {
        // Only the map is cleared; onCreate sets numberOfSelectedLanguages back to 1 whenever it
        // finds the map empty.
        LanguageSelectionActivity.checkedLanguagesArray.clear();
    }

    private static TextView row(RecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(TextView row) {
        // Reads the drawable resource the row's background was created from, which tells selected
        // rows from unselected ones.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    private static RecyclerView open() {
        // setup takes the activity through to visible, so the RecyclerView has been laid out and
        // its rows bound.
        return (RecyclerView) Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get()
                .findViewById(R.id.language_list);
    }

    @Test
    public void tapsToggleLanguagesUpToFourAndTheFirstStaysSelected() {
        RecyclerView list = open();
        String[] names = list.getResources().getStringArray(R.array.language_names);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(list, i).getText().toString());
        }

        // Row 0 was seeded as selected and is not toggled, so it stays selected after the tap.
        row(list, 0).performClick();
        assertEquals(R.drawable.list_item_bg_sel, background(row(list, 0)));
        row(list, 1).performClick();
        assertEquals(R.drawable.list_item_bg_sel, background(row(list, 1)));
        assertEquals(2, LanguageSelectionActivity.numberOfSelectedLanguages);
        row(list, 1).performClick();
        assertEquals(R.drawable.list_item_bg, background(row(list, 1)));
        assertEquals(1, LanguageSelectionActivity.numberOfSelectedLanguages);

        // Rows 1 to 3 join row 0, making four with no toast yet, so row 4 is the first tap over
        // the limit and stays unselected.
        for (int i = 1; i <= 3; i++) {
            row(list, i).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        row(list, 4).performClick();
        assertEquals(list.getContext().getString(R.string.languages_select_max_4_lang),
                ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.list_item_bg, background(row(list, 4)));
        assertEquals(4, LanguageSelectionActivity.numberOfSelectedLanguages);

        // Opening the screen again keeps the choices.
        RecyclerView again = open();
        assertEquals(R.drawable.list_item_bg_sel, background(row(again, 3)));
        assertEquals(R.drawable.list_item_bg, background(row(again, 4)));
        assertEquals(4, LanguageSelectionActivity.numberOfSelectedLanguages);

        // A holder recycled from another row to the first one toggles nothing there.
        LanguageListRecyclerAdapter adapter = (LanguageListRecyclerAdapter) again.getAdapter();
        LanguageListRecyclerAdapter.ItemHolder holder = adapter.onCreateViewHolder(again, 0);
        adapter.onBindViewHolder(holder, 3);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(R.drawable.list_item_bg_sel, background((TextView) holder.itemView));
        assertEquals(4, LanguageSelectionActivity.numberOfSelectedLanguages);
    }
}
