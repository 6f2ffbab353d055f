/*
 * onCreateView builds the list view and an adapter over searchList, then sends the keyword at
 * once. The reply is parsed into ContentClass rows, appended to that same list and shown with one
 * notify call. The keyword comes from the host activity, so the fragment must sit inside Pages.
 */
package com.sytania;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items that match the host Pages' keyword, through the "search" request. "No info"
 * shows the empty-state text.
 */
public class SearchFragment extends Fragment {

    RecyclerView searchRecyclerview;
    SearchAdapter searchAdapter;
    /**
     * Shared with searchAdapter, which reads it directly, so rows added here show after the notify
     * call.
     */
    List<ContentClass> searchList = new ArrayList<>();
    TextView textviewSearch;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchRecyclerview = view.findViewById(R.id.searchRecyclerview);
        textviewSearch = view.findViewById(R.id.textviewSearch);
        progressBar = view.findViewById(R.id.progressBar);

        searchAdapter = new SearchAdapter(getActivity(), searchList);
        searchRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRecyclerview.setAdapter(searchAdapter);

        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                // The spinner is hidden for every reply, whether it holds rows, "No info" or an
                // error.
                progressBar.setVisibility(View.GONE);
                if (output.equals("No info")) {
                    textviewSearch.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    // The reply must be a bare JSON array; an "Error: ..." reply throws here and
                    // leaves an empty list with no empty-state text.
                    JSONArray array = new JSONObject("{\"result\":" + output + "}").getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        searchList.add(new ContentClass(row.getString("id"), row.getString("image"),
                                row.getString("title"), row.getString("date"), row.getString("category")));
                    }
                    // A single notify after the loop redraws all the rows at once instead of once
                    // per row.
                    searchAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("search", ((Pages) getActivity()).getSearch());
        return view;
    }
}
