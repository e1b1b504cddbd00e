/*
 * Suggests streets for an autocomplete field by case-insensitive substring match on their names.
 * StreetFilter scans a private copy of the streets on the filter thread, and publishResults
 * refills mSuggestions. The overridden notifyDataSetChanged then copies the list's size into size,
 * which getCount reports. getItem, getItemId and getView read mSuggestions by position, with
 * fallbacks for positions outside it.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galvira.base.R;
import com.galvira.base.model.Street;

import java.util.ArrayList;
import java.util.List;

public class StreetCompletionAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<Street> mStreets;
    private final List<Street> mSuggestions;
    private Filter filter = new StreetFilter();
    /**
     * Cached count, updated only in notifyDataSetChanged; notifyDataSetInvalidated does not pass
     * through that override, so after an empty result this can exceed mSuggestions.size().
     */
    private int size = 0;

    public StreetCompletionAdapter(Context context, List<Street> streets) {
        mContext = context;
        // The streets are copied, so later changes to the caller's list do not affect matching.
        mStreets = new ArrayList<>(streets);
        mSuggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Street getItem(int position) {
        Street ret = null;
        // Positions map as follows: below zero gives the first suggestion; above the suggestion
        // count, with at least one suggestion, gives the last; inside the range gives that
        // suggestion; anything else falls back to the first street of the full list. With three
        // suggestions, position 5 returns index 2, while position 3 reaches the last branch.
        if(position < 0){
            System.out.println("size: " + mSuggestions.size()+" - position: " + position);
            ret = mSuggestions.get(0);
        }else if(mSuggestions.size() < position && mSuggestions.size() > 0){
            System.out.println("size: " + mSuggestions.size()+" - position: " + position);
            ret = mSuggestions.get(mSuggestions.size()-1);
        }else if(position < mSuggestions.size()){
            ret = mSuggestions.get(position);
        }else{
            System.out.println("size: " + mSuggestions.size()+" - position: " + position);
            ret = mStreets.get(0);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // Picks the same street as getItem for each position and returns its id.
        return position < 0?
                mSuggestions.get(0).getId():
               mSuggestions.size() < position && mSuggestions.size() > 0?
                       mSuggestions.get(mSuggestions.size()-1).getId():
                    position < mSuggestions.size()? mSuggestions.get(position).getId():
                        mStreets.get(0).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_suggestion_adapter, parent, false);
            holder = new ViewHolder();
            holder.autoText = (TextView) convertView.findViewById(R.id.autoText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the suggestions, which can occur while size is stale, render as empty
        // text.
        holder.autoText.setText(mSuggestions.size() > position? mSuggestions.get(position).getName() : "");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private static class ViewHolder {
        TextView autoText;
    }

    @Override
    public void notifyDataSetChanged() {
        size = mSuggestions != null ? mSuggestions.size() : 0;
        super.notifyDataSetChanged();
    }

    private class StreetFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // AutoCompleteTextView puts this string into the field when a suggestion is chosen, so
            // the street name appears there.
            return ((Street) (resultValue)).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matches are collected into a new list here on the filter thread. The list shared
            // with the UI is refilled in publishResults on the UI thread.
            final List<Street> suggestions = new ArrayList<>();

            try {
                if (mStreets != null && constraint != null) {
                    try {
                        for (int i = 0; i < mStreets.size(); i++) {
                            // The constraint is lowercased on each pass, so "main" matches a
                            // street named "Old Main Rd".
                            if (mStreets.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                suggestions.add(mStreets.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no constraint the result list stays empty.
                    StreetCompletionAdapter.this.notifyDataSetChanged();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            FilterResults results = new FilterResults();
            // The results hold the new list, which publishResults copies into mSuggestions.
            results.values = suggestions;
            results.count = suggestions.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mSuggestions.clear();
            if (results != null && results.values != null) {
                mSuggestions.addAll((List<Street>) results.values);
            }
            // A non-empty result refreshes the list and the cached size; an empty one invalidates
            // the adapter instead, leaving size unchanged.
            if (results != null && results.count > 0) {
                StreetCompletionAdapter.this.notifyDataSetChanged();
            } else {
                StreetCompletionAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
