/*
 * Shows a fixed array of language names as a list whose rows toggle selection in
 * LanguageSelectionActivity's static checkedLanguagesArray map and numberOfSelectedLanguages
 * counter, so the activity and this adapter share that state. Binding paints each row selected or
 * plain from the map. A click flips the map entry and the counter together, and refuses a new
 * selection once four languages are chosen.
 */
package com.meltabex.keyboard.customizer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltabex.keyboard.customizer.R;
import com.meltabex.keyboard.customizer.activities.LanguageSelectionActivity;

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ItemHolder>
 {



    /**
     * Holds the language of the last row bound or clicked. Every bind and every click overwrites
     * it, so its starting value only matters before the first bind.
     */
    String lang= "ar";

    Context context;
    /**
     * Rows map one-to-one to this array, and its length is the item count.
     */
    String[] languageNames;

    public LanguageListRecyclerAdapter(Context c, String[] languageNames) {
        this.context = c;
        this.languageNames = languageNames;



    }



    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_recycler_item, parent, false);
        return new ItemHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        holder.languageText.setText(languageNames[position]);
        lang = languageNames[position];
        // The background must be set on both branches because a recycled holder still carries the
        // previous row's background.
        if ( LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
            holder.languageText.setBackgroundResource(R.drawable.list_item_bg_sel);
        } else {
            holder.languageText.setBackgroundResource(R.drawable.list_item_bg);
        }

        // Row 0 gets no click listener, and drops one that a recycled holder brought from another
        // row, so the first language's selection can't be toggled here.
        if (position != 0) {
            holder.languageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Reads the name from the position captured at bind time, because the shared
                    // field may by now hold whichever row was bound last.
                    lang = languageNames[position];
                    TextView tw = (TextView) v;

                    if ( LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
                        tw.setBackgroundResource(R.drawable.list_item_bg);
                         LanguageSelectionActivity.checkedLanguagesArray.put(lang, false);
                         LanguageSelectionActivity.numberOfSelectedLanguages--;

                    } else {
                         // The counter caps selections at four. With four already chosen, a fifth
                         // tap shows a toast and leaves the row plain. Deselecting always succeeds
                         // and frees a slot.
                         if (LanguageSelectionActivity.numberOfSelectedLanguages < 4) {
                            tw.setBackgroundResource(R.drawable.list_item_bg_sel);
                             LanguageSelectionActivity.checkedLanguagesArray.put(lang, true);
                             LanguageSelectionActivity.numberOfSelectedLanguages++;
                        } else {
                            Toast.makeText(context, R.string.languages_select_max_4_lang, Toast.LENGTH_SHORT).show();
                            tw.setBackgroundResource(R.drawable.list_item_bg);
                        }

                    }

                }
            });
        } else {
            holder.languageText.setOnClickListener(null);
        }

    }


    @Override
    public int getItemCount() {
        return languageNames.length;
    }


    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView languageText;


        public ItemHolder(View itemView) {
            super(itemView);

            languageText = (TextView) itemView.findViewById(R.id.lang_text_item);

        }
    }


}
