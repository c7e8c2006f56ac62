/*
 * Builds the theme picker: six theme previews, loaded through Universal Image Loader from
 * drawables named keyboard1 to keyboard6, with a checkbox on the current theme, plus an optional
 * native ad row at the top. The constructor registers with WAMS for a native ad. When
 * onWAMSNativeReady delivers one, nativeAd becomes non-null, the item count grows from 6 to 7 and
 * every theme moves down one row. getItemViewType, onBindViewHolder, the click handler and
 * setSelectedTheme all read nativeAd to map rows to theme numbers, so they must agree on that
 * one-row offset.
 */
package com.meltabex.keyboard.customizer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meltabex.keyboard.customizer.R;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener{

    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_THEME = 1;

    NativeAd nativeAd;

    /**
     * Static, so all instances share it: constructing a new adapter replaces the listener that the
     * rows of every existing adapter call.
     */
    private static ItemClickListener itemClickListener;

    LayoutInflater inflater;
    Context context;
    /**
     * A 1-based theme number, compared against the drawable number that each theme row shows.
     */
    int currentTheme;
    ImageLoader imageLoader;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoaderConfiguration loaderConfiguration;
    View nativeHolder;

    @Override
    public int getItemViewType(int position) {
        // The ad row exists only at position 0, and only after an ad has arrived.
        return nativeAd != null && position == 0 ? VIEW_TYPE_AD : VIEW_TYPE_THEME;
    }

    public class ViewHolderTheme extends RecyclerView.ViewHolder implements View.OnClickListener {



        LinearLayout holder;
        CheckBox themeCheck;
        ImageView themeImage;


        public ViewHolderTheme(View itemView) {
            super(itemView);

            holder = (LinearLayout) itemView.findViewById(R.id.row_holder);
            themeCheck = (CheckBox) itemView.findViewById(R.id.row_checkbox);
            themeImage = (ImageView) itemView.findViewById(R.id.row_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports a 0-based theme index to the listener. With no ad row, row 2 gives 2. With
            // the ad at row 0, row 3 also gives 2, which is the same third theme.
            if (nativeAd == null) {
                itemClickListener.listViewClickListener(v, getPosition());
            } else {
                itemClickListener.listViewClickListener(v, getPosition() - 1);
            }

        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder{

        RelativeLayout adClick,adChoise;
        TextView adTitle,adButton;
        MediaView adImage;

        public ViewHolderAd(View itemView) {
            super(itemView);

            adClick = (RelativeLayout) itemView.findViewById(R.id.theme_native_ad_click);
            adTitle = (TextView) itemView.findViewById(R.id.theme_native_ad_title);
            adImage = (MediaView) itemView.findViewById(R.id.theme_native_ad_image);
            adButton = (TextView) itemView.findViewById(R.id.theme_native_ad_button);
            adChoise = (RelativeLayout) itemView.findViewById(R.id.theme_native_ad_choise);

        }
    }

    public ThemeListAdapter(Context context, ItemClickListener clickListener, int currentTheme) {
        this.context = context;
        this.currentTheme = currentTheme;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ThemeListAdapter.itemClickListener = clickListener;

        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context)
                .build();
        // Previews are cached neither in memory nor on disk, so each bind loads the drawable
        // again.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // Initialises the library-wide ImageLoader singleton from this adapter's configuration,
        // before any displayImage call.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // Registers this adapter as the WAMS native listener. onWAMSNativeReady later switches the
        // list into its seven-row layout.
        WAMS.getInstance().loadNative(this);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case VIEW_TYPE_AD: {
                sView = mInflater.inflate(R.layout.theme_native_ad, parent, false);
                holder = new ViewHolderAd(sView);
                break;
            }
            case VIEW_TYPE_THEME:
            // Any unknown view type falls back to a theme row.
            default: {
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                holder = new ViewHolderTheme(sView);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Log.v("ADAPTER_TEST_POS", "pos: " + position);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD: {

                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                viewHolderAd.adTitle.setText(nativeAd.getAdTitle());
                try{
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                }catch(Exception e){
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                }
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                // Hands taps on the whole clickable layout to the ad SDK, not just taps on the
                // button.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);

                View nativeChoiseView = new AdChoicesView(context, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clears the container first, because a rebound holder may already hold an
                    // AdChoices view from an earlier bind.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            }

            case VIEW_TYPE_THEME: {
                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;
                // Theme drawables are numbered from 1
                if (nativeAd == null) {
                    // Without the ad, row 0 becomes 1 and shows keyboard1. With the ad, row 1
                    // stays 1 and also shows keyboard1.
                    position++;
                }
                imageLoader.displayImage("drawable://" +
                                context.getResources().getIdentifier("keyboard" + position,
                                        "drawable", context.getPackageName()),

                        viewHolderTheme.themeImage);

                // The check must be set both ways because recycled holders keep the previous row's
                // checkbox state.
                if (position == currentTheme) {
                    viewHolderTheme.themeCheck.setChecked(true);
                } else {
                    viewHolderTheme.themeCheck.setChecked(false);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (nativeAd == null) {
            Log.v("ADAPTER_TEST", "6");
            // Six themes. The seventh row, present only when an ad is loaded, is the ad itself.
            return 6;
        } else {
            Log.v("ADAPTER_TEST", "7");
            return 7;
        }

    }

    /**
     * bg is 0-based, so bg 2 becomes theme 3. Theme N stands at row N - 1, or at row N once the ad
     * row occupies position 0, so the old and new rows are notified by that.
     */
    public void setSelectedTheme(int bg) {
        notifyItemChanged(nativeAd == null ? currentTheme - 1 : currentTheme);
        Log.v("THEME_TEST", "1 ct = " + currentTheme);
        currentTheme = bg + 1;
        Log.v("THEME_TEST", "2 ct = " + currentTheme);

        notifyItemChanged(nativeAd == null ? currentTheme - 1 : currentTheme);
    }


    @Override
    public void onWAMSNativeReady(String id) {
        // Detaches the previous ad from its views before replacing it, so the old ad is no longer
        // registered on the reused ad row.
        if(nativeAd!=null){
            nativeAd.unregisterView();
        }
        nativeAd = WAMS.getInstance().getNativeAd(context, context.getString(R.string.Native));
        Log.v("NATIVE_ID_TEST", "2. id: " + nativeAd.getId());

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // After a click the ad is detached from its views. It is registered again the next
                // time the ad row is bound.
                nativeAd.unregisterView();
            }
        });
        Log.v("NATIVE_TEST_RECYCLER", "onWAMSNativeReady");
        // Uses a full refresh because the row count and the position of every theme row change at
        // once.
        notifyDataSetChanged();
    }


    /**
     * Receives the clicked view and the 0-based theme index, already corrected for the ad row.
     */
    public interface ItemClickListener {
        void listViewClickListener(View v, int position);
    }


}
