/*
 * Starts MainActivity under Robolectric and checks the theme rows, the ad row, the saved theme,
 * the languages button and the background feed read. The stubbed WAMS library delivers its ad one
 * second after it is asked. Tests therefore idle the main looper for a second, which puts the ad
 * row at position 0 and moves the six theme rows down by one. Image previews and the feed parser
 * finish on other threads, so checks poll with 20 ms sleeps and give up after 250 tries, about
 * five seconds.
 */
package com.meltabex.keyboard.customizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.meltabex.keyboard.customizer.R;
import com.meltabex.keyboard.customizer.promotion.LatestAppsParser;
import com.meltabex.keyboard.customizer.promotion.LatestAppsParserTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView themeList(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.theme_list);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // Idling the main looper runs anything the click posted there before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int savedTheme() {
        // The default of -1 shows up when nothing has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("theme", -1);
    }

    private static int pixel(ImageView image) {
        // The top-left pixel tells which keyboard image a preview shows; an empty preview counts
        // as 0.
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Asserts that the rows from firstRow on preview keyboard1 to keyboard6, and which is checked. */
    private static void assertThemes(RecyclerView list, int firstRow, int checkedTheme) throws Exception {
        Context context = list.getContext();
        // That is six theme rows, plus the ad row when firstRow is 1.
        assertEquals(firstRow + 6, list.getChildCount());
        for (int theme = 1; theme <= 6; theme++) {
            View row = row(list, firstRow + theme - 1);
            assertEquals(theme == checkedTheme, ((CheckBox) row.findViewById(R.id.row_checkbox)).isChecked());
            // Decodes keyboardN straight from resources to get the pixel the preview should show
            // once it has loaded.
            int expected = BitmapFactory.decodeResource(context.getResources(), context.getResources()
                    .getIdentifier("keyboard" + theme, "drawable", context.getPackageName())).getPixel(0, 0);
            ImageView preview = (ImageView) row.findViewById(R.id.row_image);
            // The image loader decodes on its own threads and sets the image on the main looper.
            for (int i = 0; i < 250 && pixel(preview) != expected; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(expected, pixel(preview));
        }
    }

    private static void adArrives() {
        // The WAMS stub posts its ready callback 1000 ms after loadNative, so one second of looper
        // time delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startShowsTheSixThemesWithTheFirstCheckedThenTheAdRow() throws Exception {
        RecyclerView list = themeList(start());
        assertThemes(list, 0, 1);
        adArrives();
        assertThemes(list, 1, 1);
    }

    @Test
    public void tappingAThemeBeforeTheAdChecksAndSavesIt() throws Exception {
        RecyclerView list = themeList(start());
        // With no ad row, position 2 is the third theme: the activity saves 2 and the adapter
        // checks theme 3, and a fresh start reads the same preference.
        tap(list, 2);
        assertEquals(2, savedTheme());
        assertThemes(list, 0, 3);

        assertThemes(themeList(start()), 0, 3);
    }

    @Test
    public void adRowLeadsTheThemesAndTapsReachTheThemesAndTheAd() throws Exception {
        RecyclerView list = themeList(start());
        adArrives();
        View ad = row(list, 0);
        assertFalse(((TextView) ad.findViewById(R.id.theme_native_ad_title)).getText().toString().isEmpty());
        assertFalse(((TextView) ad.findViewById(R.id.theme_native_ad_button)).getText().toString().isEmpty());
        assertNotNull(ad.findViewById(R.id.theme_native_ad_image).getBackground());
        assertTrue(((ViewGroup) ad.findViewById(R.id.theme_native_ad_choise)).getChildAt(0) instanceof AdChoicesView);
        assertThemes(list, 1, 1);

        tap(list, 5);
        // With the ad at row 0, tapping row 5 saves 4 and checks theme 5, so the reported position
        // leaves out the ad row.
        assertEquals(4, savedTheme());
        assertThemes(list, 1, 5);

        View adClick = ad.findViewById(R.id.theme_native_ad_click);
        assertTrue(adClick.hasOnClickListeners());
        adClick.performClick();
        // In the NativeAd stub, registerViewForInteraction sets this listener and unregisterView
        // clears it.
        assertFalse(adClick.hasOnClickListeners());
    }

    @Test
    public void languagesButtonOpensTheLanguageSelection() {
        MainActivity activity = start();
        activity.findViewById(R.id.languages_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSelectionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startReadsThePromotionFeeds() throws Exception {
        // The server must be running before start(), because onCreate launches the feed read right
        // away.
        HttpServer server = LatestAppsParserTest.serve(LatestAppsParserTest.STAND_IN);
        try {
            LatestAppsParser parser = start().latestAppsParser;
            for (int i = 0; i < 250 && parser.oneAppExists == 0; i++) {
                Thread.sleep(20);
            }
            synchronized (parser) {
                assertEquals(Arrays.asList("Photo Frames", "Color Notes"), parser.appTitles);
                assertEquals(1, parser.oneAppExists);
            }
        } finally {
            server.stop(0);
        }
    }
}
