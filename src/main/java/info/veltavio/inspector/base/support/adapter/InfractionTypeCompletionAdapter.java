/*
 * Supplies autocomplete suggestions of infraction types to an Android list-backed view such as a
 * dropdown. A copy of the full list is kept. On each pass, the filter picks the types whose title
 * contains the typed text, ignoring case. publishResults then swaps those matches into the
 * suggestions list, which getView, getItem and getItemId all read from. The row count given to the
 * view is the cached size field, which changes only when the notifyDataSetChanged override runs.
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
import info.veltavio.inspector.base.model.InfractionType;

import java.util.ArrayList;
import java.util.List;

public class InfractionTypeCompletionAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Holds the current matches; only publishResults refills it, on the thread where Filter
     * delivers results.
     */
    private final List<InfractionType> suggestions;
    private final List<InfractionType> infractionTypeList;
    private Filter filter = new InfractionTypeFilter();
    /**
     * Row count reported to the view; it starts at 0, so nothing shows until a pass has published
     * matches.
     */
    private int size = 0;

    public InfractionTypeCompletionAdapter(Context context, List<InfractionType> infractionTypes) {
        this.context = context;
        // Copying means later edits to the caller's list don't change what the filter searches.
        this.infractionTypeList = new ArrayList<>(infractionTypes);
        this.suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public InfractionType getItem(int position) {
        InfractionType ret;

        // Out-of-range positions map to an item instead of throwing. A negative position picks the
        // first match. With 3 matches, position 5 picks the last match (index 2), but position 3
        // fails both size tests and falls to the first entry of the full list, as does any
        // position when there are no matches. A negative position with no matches still throws.
        if (position < 0) {
            System.out.println("size: " + suggestions.size() + " - position: " + position);
            ret = suggestions.get(0);
        }else if (suggestions.size() < position && suggestions.size() > 0) {
            System.out.println("size: " + suggestions.size() + " - position: " + position);
            ret = suggestions.get(suggestions.size()-1);
        } else if (position < suggestions.size()) {
            ret = suggestions.get(position);
        }else{
            System.out.println("size: " + suggestions.size() + " - position: " + position);
            ret = infractionTypeList.get(0);
        }

        return ret;
    }

    @Override
    public long getItemId(int position) {
        long ret;

        // Uses the same position mapping as getItem, so the id always belongs to the item getItem
        // returns.
        if (position < 0) {
            ret = suggestions.get(0).getId();
        }else if (suggestions.size() < position && suggestions.size() > 0) {
            ret = suggestions.get(suggestions.size()-1).getId();
        } else if (position < suggestions.size()) {
            ret = suggestions.get(position).getId();
        }else{
            ret = infractionTypeList.get(0).getId();
        }

        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflates only when no recycled row is offered; the holder stored as the tag lets
            // reused rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_suggestion_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.autoText = (TextView) convertView.findViewById(R.id.autoText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A position without a match, possible while size lags behind suggestions, gets an empty
        // row instead of an exception.
        viewHolder.autoText.setText(suggestions.size() > position ? suggestions.get(position).getTitle() : "");

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recounting here makes every change notification also bring getCount in line with
        // suggestions.
        size = suggestions != null ? suggestions.size() : 0;
        super.notifyDataSetChanged();
    }

    private class InfractionTypeFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The title is what the text field receives once a suggestion is chosen.
            return ((InfractionType) resultValue).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
                List<InfractionType> filtered = new ArrayList<>();
                try {
                    // Filter runs this off the UI thread; a null constraint yields an empty result
                    // list.
                    if (InfractionTypeCompletionAdapter.this.infractionTypeList != null && constraint != null) {
                        try {
                            for (int i = 0; i < InfractionTypeCompletionAdapter.this.infractionTypeList.size(); i++) {
                                // Case-insensitive substring match: typing "park" matches a title
                                // "No Parking".
                                if (InfractionTypeCompletionAdapter.this.infractionTypeList.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    filtered.add(InfractionTypeCompletionAdapter.this.infractionTypeList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            // An exception here, such as one from a null title, ends the scan but
                            // keeps the matches found so far.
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first ensures a pass with no matches leaves no older results behind.
            suggestions.clear();
            if (results != null && results.values != null) {
                suggestions.addAll((List<InfractionType>) results.values);
            }
            // Only this branch goes through the override that recounts size; the invalidated
            // branch leaves getCount as it was.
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
     * Caches the row's TextView in the view tag so recycled rows skip the lookup.
     */
    private static class ViewHolder {
        TextView autoText;
    }
}
