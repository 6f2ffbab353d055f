/*
 * Shows a two-column grid of content items paged in from the server request named by the request
 * field, with no pager header. onCreateView sends that request with "0" for the first batch. After
 * that, a drag that brings the last item into view makes the scroll listener call fetchData, which
 * shows the load-more bar and calls getMoreData to send the request with limit. Each reply
 * callback appends ContentClass items to contentList and notifies the adapter. A "No info" reply
 * sets habis, which stops further requests until the view is created again.
 */
package com.sytania;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SateFragment extends Fragment {

    List<ContentClass> contentList = new ArrayList<>();
    RecyclerviewAdapter recyclerviewAdapter;
    ProgressBar loadmoreSate;
    RecyclerView sateRecyclerview;
    /**
     * Written on each scroll event and read only by the end-of-list test.
     */
    int currentItems, scrollOutItems, totalItems;
    Boolean isScrolling = false;

    /**
     * Unboxed by the scroll test, so onCreateView sets it to false before the listener is
     * attached.
     */
    Boolean habis;
    /**
     * Starts at 10 because the first batch is sent with "0". Each load-more send then adds 10, so
     * successive sends carry 10, 20, 30.
     */
    int limit = 10;
    /**
     * The request that pages this grid. The article category fragments extend this one and set
     * their own.
     */
    String request = "loadSate";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sate, container, false);
        // A view made again, e.g. coming back from the back stack, loads from the start again.
        habis = false;
        contentList.clear();
        limit = 10;
        // Reads request at this point, so a subclass must have its value in place by the time
        // onCreateView runs. The same field is read again by every load-more send.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                try {
                    // The bare array reply is wrapped as "result" so JSONObject can parse it. A
                    // non-array reply or an item missing any of the five keys throws into the
                    // catch. That catch only logs, so items already appended stay in contentList
                    // without a notify.
                    JSONObject object = new JSONObject("{\"result\":" + output + "}");
                    JSONArray array = object.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String idContent = jsonObject.getString("id");
                        String imgContent = jsonObject.getString("image");
                        String titleContent = jsonObject.getString("title");
                        String tglContent = jsonObject.getString("date");
                        String categoryContent = jsonObject.getString("category");
                        ContentClass cc = new ContentClass(idContent, imgContent, titleContent, tglContent, categoryContent);
                        contentList.add(cc);
                    }
                    recyclerviewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute(request, String.valueOf(0));

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        loadmoreSate = view.findViewById(R.id.loadmoreSate);
        sateRecyclerview = view.findViewById(R.id.sateRecyclerView);
        // The adapter receives contentList itself, and every callback appends to that list before
        // notifying.
        recyclerviewAdapter = new RecyclerviewAdapter(getActivity(), contentList);
        sateRecyclerview.setLayoutManager(gridLayoutManager);
        sateRecyclerview.setAdapter(recyclerviewAdapter);

        sateRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms loading.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = gridLayoutManager.getChildCount();
                totalItems = gridLayoutManager.getItemCount();
                // An empty grid reports -1 here, so the sum cannot equal a total of 0.
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();
                // True once the last item is laid out, e.g. first visible 6 plus 4 children equals
                // 10. An empty grid gives -1, so nothing fires before the first load. Clearing the
                // flag first limits each drag to one request; after "No info" none is sent.
                if (isScrolling && !habis && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    fetchData();
                }
            }
        });
        return view;
    }

    private void fetchData(){
        // Shown before sending, so the bar stays visible while the request is pending.
        loadmoreSate.setVisibility(View.VISIBLE);
        getMoreData();
    }

    /**
     * Sends the current limit and then advances it. For example, limit 20 sends "20" and leaves
     * 30. A readable reply appends its batch, and "No info" ends paging. An unreadable reply
     * returns limit to 20, so the next drag asks again.
     */
    public void getMoreData(){
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // Matched as exact text before parsing, since the end marker is not JSON.
                    if(output.equals("No info")) {
                        loadmoreSate.setVisibility(View.GONE);
                        habis = true;
                        Log.v("search", "habis");
                    }
                    else{
                        JSONObject object = new JSONObject("{\"result\":" + output + "}");
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String idContent = jsonObject.getString("id");
                            String imgContent = jsonObject.getString("image");
                            String titleContent = jsonObject.getString("title");
                            String tglContent = jsonObject.getString("date");
                            String categoryContent = jsonObject.getString("category");
                            ContentClass cc = new ContentClass(idContent, imgContent, titleContent, tglContent, categoryContent);
                            contentList.add(cc);
                        }
                        recyclerviewAdapter.notifyDataSetChanged();
                        loadmoreSate.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Items parsed before the failing entry stay in contentList, and this branch
                    // does not notify the adapter.
                    e.printStackTrace();
                    loadmoreSate.setVisibility(View.GONE);
                    limit -= 10;
                }
            }
        }).execute(request, String.valueOf(limit));
        // Advanced at send time, so an overlapping drag requests the next page rather than the
        // same one. A reply that can't be read takes it back.
        limit+=10;
    }
}
