/*
 * Drives autocomplete over management unit types. It keeps a private copy of all types and a
 * suggestions list that a Filter refills with the types whose title contains the typed text,
 * ignoring case. Rows, items and ids are all read from suggestions. getCount returns a cached size
 * that publishResults and the notifyDataSetChanged override keep equal to the suggestions size.
 */
package info.veltavio.inspector.base.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.ManagementUnitType;

import java.util.ArrayList;
import java.util.List;

public class ManagementUnitTypeCompletionAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<ManagementUnitType> types;
    /**
     * Current matches shown in the dropdown, replaced wholesale on each published filter pass.
     */
    private final List<ManagementUnitType> suggestions;
    private Filter filter = new ManagementUnitTypeFilter();
    private int size = 0;

    public ManagementUnitTypeCompletionAdapter(Context context, List<ManagementUnitType> types) {
        this.mContext = context;
        // A copy, so the search set is fixed at construction regardless of later changes to the
        // caller's list.
        this.types = new ArrayList<>(types);
        this.suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public ManagementUnitType getItem(int position) {
        // Negative positions give the first match. Positions beyond the end give the last match,
        // e.g. 4 with 2 matches gives index 1. A position equal to the match count, or any
        // position when nothing matched, gives the first full-list type.
        return position < 0 ? suggestions.get(0) : (suggestions.size() < position && suggestions.size() > 0 ? suggestions.get(suggestions.size()-1) : (position < suggestions.size() ? suggestions.get(position) : types.get(0)) );
    }

    @Override
    public long getItemId(int position) {
        // Mirrors getItem's position mapping so ids stay consistent with items.
        return position < 0 ? suggestions.get(0).getId() : (suggestions.size() < position && suggestions.size() > 0 ? suggestions.get(suggestions.size()-1).getId() : (position < suggestions.size() ? suggestions.get(position).getId() : types.get(0).getId()) );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if (convertView == null) {
            // New rows come from inflation; recycled ones reuse the holder kept in their tag.
            convertView = mInflater.inflate(R.layout.item_suggestion_adapter, parent, false);
            holder = new ViewHolder();
            holder.autoText = (TextView) convertView.findViewById(R.id.autoText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Rows past the current matches are shown blank rather than failing.
        holder.autoText.setText(suggestions.size() > position ? suggestions.get(position).getTitle() : "");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change notification recounts size from suggestions.
        size = suggestions != null ? suggestions.size() : 0;
        super.notifyDataSetChanged();
    }

    private class ManagementUnitTypeFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Supplies the text placed in the field when a suggestion is picked.
            return ((ManagementUnitType) resultValue).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final List<ManagementUnitType> filtered = new ArrayList<>();
            try {
                // Without a constraint nothing is scanned and an empty result is returned.
                if (ManagementUnitTypeCompletionAdapter.this.types != null && constraint != null) {
                    try {
                        for (int i = 0; i < ManagementUnitTypeCompletionAdapter.this.types.size(); i++) {
                            // Lowercases both sides, so "unit" matches "Forest Unit".
                            if (ManagementUnitTypeCompletionAdapter.this.types.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filtered.add(ManagementUnitTypeCompletionAdapter.this.types.get(i));
                            }
                        }
                    } catch (Exception e) {
                        // Errors during the scan are printed and the partial match list is still
                        // returned.
                        e.printStackTrace();
                    }
                } else {
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered;
            filterResults.count = filtered.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Old matches are dropped before the new ones are added, so results never mix passes.
            suggestions.clear();
            if (results != null && results.values != null) {
                suggestions.addAll((List<ManagementUnitType>) results.values);
            }
            // Set directly so getCount is right on both branches below, including 0 when nothing
            // matched, since notifyDataSetInvalidated does not recount it.
            size = suggestions.size();
            if (results != null && results.count > 0) {
                // we have filtered results
                notifyDataSetChanged();
            } else {
                // no filter matched
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds the row's TextView so getView can reuse recycled rows without a new lookup.
     */
    private static class ViewHolder {
        TextView autoText;
    }
}
