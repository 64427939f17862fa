package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.kj2100.xheducation.util.PinyinCombiner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filterable adapter that matches typed text against each item's text and its pinyin permutations.
 * Results are capped at maxResults.
 */
public class SearchSuggestionAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;
    private List<T> items; /** Items currently shown; replaced by the filter results. */
    private ArrayList<T> originalItems;
    private LayoutInflater inflater;
    private final Object lock = new Object();
    private int resourceId;
    private ItemFilter mFilter;

    /** If the inflated resource is not a TextView, {@link #textFieldId} is used to find
     * a TextView inside the inflated views hierarchy. This field must
     * contain the identifier that matches the one defined in the resource
     * file. */
    private int textFieldId = 0;

    /**
     * A value of 0 or less means no cap (see the check in performFiltering).
     */
    private int maxResults = 10;
    /**
     * Entry i holds the tokens of item i in the constructor list. Filtering reads both with the
     * same index, so they must stay aligned.
     */
    private List<Set<String>> itemTokens;


    public SearchSuggestionAdapter(Context context, int resource,  List<T> objects, int maxResults) {
        // textFieldId 0 means the inflated root itself must be the TextView.
        init(context, resource, 0, objects);

        // Tokens are computed once. Items added to the list later get no tokens.
        itemTokens = tokenize(objects);
        this.maxResults = maxResults;
    }

    /**
     * Initialize the array adapter with a list of objects.
     *
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resourceId = resource;
        items = objects;
        textFieldId = textViewResourceId;
    }

    private List<Set<String>> tokenize(List<T> objects) {
        List<Set<String>> arr = new ArrayList<>();
        PinyinCombiner pinyinCombiner = new PinyinCombiner();
        for (int i = 0; i < objects.size(); i++) {
            arr.add(pinyinCombiner.getPinyinPermutations(objects.get(i).toString()));
        }

        return arr;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, resourceId);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            // A new row is inflated only when no recycled view is supplied.
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = view.findViewById(textFieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            // A wrong view type fails here with a clear message rather than at setText.
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        text.setText(getItem(position).toString());

        return view;
    }

    public Filter getFilter() {
        // Created lazily and reused, so every call shares one filter.
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // The full list is captured on the first filter run, before items is replaced by
            // results. All later filters search this snapshot.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(items);
                }
            }
            // A null or empty constraint restores a copy of the full list.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<>(originalItems);
                    result.values = list;
                    result.count = list.size();
                }
            } else {

                // Matching is a case-insensitive substring test.
                String filterString = constraint.toString().toLowerCase();
                ArrayList<T> values = originalItems;
                int count = values.size();

                // The set keeps each item once even when several tokens match. Equal items
                // collapse into one, and result order follows hashing, not list order.
                Set<T> newValues = new HashSet<>(count);

                T value;
                String valueText;

                for (int i = 0; i < count; i++) {

                    value = values.get(i);
                    valueText = value.toString().toLowerCase();
                    Set<String> tokenizedItems = itemTokens.get(i);

                    // An item with an empty token set is never matched, even when its own text
                    // contains the query.
                    for (String token: tokenizedItems){
                        // Match the token first, then the item's own text
                        if (token.toLowerCase().indexOf(filterString) != -1) {
                            newValues.add(value);
                            continue;
                        }

                        if (valueText.indexOf(filterString) != -1) {
                            newValues.add(value);
                        }

                    }

                    // Each item adds at most one entry, so the loop stops at exactly maxResults.
                    // For example, 10 stops after the tenth match.
                    if (maxResults > 0 && newValues.size() > maxResults-1 ) {
                        break;
                    }
                }

                // The list keeps the set's iteration order; nothing is sorted.
                List resultList = toList(newValues);
                result.values = resultList;
                result.count = resultList.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            items = (List<T>) results.values;
            // An empty result invalidates the list instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }


    public <T> List<T> toList(Set<T> set) {
        return new ArrayList<>(set);
    }

}
