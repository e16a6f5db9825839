/*
 * Feeds a filterable dropdown list with place predictions from the Places SDK. Typing runs the
 * Filter: performFiltering queries the PlacesClient on the filter's worker thread and blocks for
 * the response, and publishResults stores the list in predictions on the UI thread. getCount,
 * getItem and getView then read only from that field, not from ArrayAdapter's own storage, which
 * is never filled. Each row shows the query-matched primary text in bold above the secondary text,
 * and a chosen row becomes its full unstyled text.
 */
package com.welbetec.android.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welbetec.android.utils.DateTimeUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutocompleteAdapter  extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * Replaced whole on each published filter result, including with null when a lookup fails; it
     * is never appended to.
     */
    private List<AutocompletePrediction> predictions;
    /**
     * Passed unchanged into every predictions request to limit which kinds of places come back.
     */
    private TypeFilter typeFilter;
    private PlacesClient placesClient;
    /**
     * Shared by every adapter instance; getPrimaryText applies it to the parts of each prediction
     * that match the query.
     */
    private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);

    public PlacesAutocompleteAdapter(Context context, PlacesClient placesClient, RectangularBounds bound, TypeFilter typeFilter) {
        // The two-line system layout supplies text1 and text2, which getView fills; text1 is also
        // the field that super.getView writes to.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
        this.typeFilter = typeFilter;
    }

    @Override
    public int getCount() {
        // predictions stay null until a lookup succeeds
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so all state lives in the outer predictions field.
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Used when the user picks a row: the input gets the plain full text, since a
                    // null style adds no spans.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint, such as a cleared field, skips the network call and returns
                // zero results.
                if (constraint != null) {
                    List<AutocompletePrediction> fetched = fetchPredictions(constraint);
                    if (fetched != null) {
                        filterResults.values = fetched;
                        filterResults.count = fetched.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With a null constraint, predictions keeps its old list, but the count is 0, so
                // the list is still invalidated below.
                if (constraint != null && results != null) {
                    predictions = (List<AutocompletePrediction>) results.values;
                }
                // Zero results, including a failed lookup, invalidate the view; otherwise it is
                // redrawn with the new predictions.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Can be null if predictions changed between getCount and this call; the row is then
        // returned as super.getView left it.
        AutocompletePrediction item = getItem(position);
        if (item != null) {
            TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
            TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
            textView1.setText(item.getPrimaryText(boldStyle));
            textView2.setText(item.getSecondaryText(null));
        }
        return row;
    }

    @Override
    public AutocompletePrediction getItem(int position) {

        // Null or empty predictions give null for every position; a position at or past the end
        // also gives null instead of throwing.
        if(!DateTimeUtils.isNotEmptyList(predictions))
            return null;
        else {

            if(predictions.size() > position)
                return predictions.get(position);
        }
        return null;
    }

    // Runs on the filter's worker thread, so it blocks until the request finishes or times out
    private List<AutocompletePrediction> fetchPredictions(CharSequence constraint) {
        // A new session token for every request, so each query starts its own session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setTypeFilter(typeFilter)
                .setSessionToken(token)
                .setQuery(constraint.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> predictionsRequest = placesClient.findAutocompletePredictions(request);

        try {
            // Waits up to 20 seconds; a timeout or failure is only logged, and the isSuccessful
            // check below decides what is returned.
            Tasks.await(predictionsRequest, 20L, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // After a timeout the task is still incomplete, so isSuccessful is false and the method
        // falls through to null.
        if(predictionsRequest.isSuccessful()) {
            FindAutocompletePredictionsResponse prediction = predictionsRequest.getResult();
            if (prediction != null) {
                return prediction.getAutocompletePredictions();
            }
        }
        // Null means no predictions; publishResults then stores it in predictions, so
        // getCount drops to 0.
        return null;
    }
}
