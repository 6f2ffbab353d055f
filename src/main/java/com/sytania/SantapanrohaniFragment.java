/*
 * Shows a paged header (ViewPager) above a two-column grid of content items, both filled from JSON
 * arrays that BackgroundTask requests return. When the view is created it sends "load1SR" for the
 * pager list and "loadSR" with "1" for the first grid batch. Each reply turns the array into
 * ContentClass items, appends them to the list its adapter was given, and notifies that adapter.
 * Later grid batches start from the scroll listener: a drag that brings the last item into view
 * calls fetchData, which shows the load-more bar and calls getMoreData. The limit, habis and
 * isScrolling fields are shared between the listener and the reply callbacks.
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
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SantapanrohaniFragment extends Fragment {

    /**
     * Grid items given to recyclerviewAdapter. The first-batch and load-more callbacks append to
     * this same list, and onCreateView empties it.
     */
    List<ContentClass> contentList = new ArrayList<>();
    RecyclerviewAdapter recyclerviewAdapter;

    ViewPager viewpager;
    ProgressBar progressBar, loadmore;
    RecyclerView recyclerView;
    /**
     * Pager items, filled once per created view by the "load1SR" reply.
     */
    List<ContentClass> isiViewpager = new ArrayList<>();
    ViewpagerAdapter pagerAdapter;

    /**
     * Written on every scroll event and read only by the end-of-list test just after.
     */
    int currentItems, scrollOutItems, totalItems;
    /**
     * Set by a drag and cleared as soon as a load starts.
     */
    Boolean isScrolling = false;
    /**
     * Becomes true on a "No info" reply and blocks further loads until onCreateView runs again. It
     * is unboxed by the scroll test, so it must be set before the listener can fire, which
     * onCreateView does.
     */
    Boolean habis;
    /**
     * The number sent with the next "loadSR" request. It starts at 11 because the first batch goes
     * out with "1", and each send adds 10, so successive sends carry 11, 21, 31.
     */
    int limit = 10 + 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pages, container, false);
        // A view made again, e.g. coming back from the back stack, loads from the start again.
        habis = false;
        isiViewpager.clear();
        contentList.clear();
        limit = 10 + 1;
        viewpager = view.findViewById(R.id.viewpager);
        progressBar = view.findViewById(R.id.progressbar);


        // The callback uses pagerAdapter, which is only assigned below, after execute returns. It
        // therefore relies on the reply being handled after onCreateView has finished setting up
        // the adapter.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // The bare JSON array reply is wrapped as "result" so JSONObject can parse it.
                    // A non-array reply, such as "No info", or a missing key, ends in the catch.
                    // The progress bar is then hidden and what was read is shown.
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
                        isiViewpager.add(cc);
                    }
                    // Notifies once per batch, after all items are appended.
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Items appended before the failing entry stay in isiViewpager, so the pager
                    // is refreshed here as well.
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).execute("load1SR");

        pagerAdapter = new ViewpagerAdapter(isiViewpager, getActivity());
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // First grid batch. Unlike the pager reply, an unreadable reply here only logs the error;
        // the grid keeps whatever was appended and is not notified.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    Log.v("1SR", "masukk " + output);
                    // Same "result" wrapping as the pager reply, so the same reply text gives the
                    // same parse outcome.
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
        }).execute("loadSR", String.valueOf(1));

        //isi recycle
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        loadmore = view.findViewById(R.id.loadmore);
        recyclerView = view.findViewById(R.id.recyclerview);
        // The adapter receives contentList itself, and the callbacks append to that list before
        // calling notifyDataSetChanged.
        recyclerviewAdapter = new RecyclerviewAdapter(getActivity(), contentList);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recyclerviewAdapter);

        // setOnScrollListener replaces any listener set earlier rather than adding one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a drag arms loading; a fling alone does not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The child count covers laid-out views, which includes rows only partly on
                // screen.
                currentItems = gridLayoutManager.getChildCount();
                totalItems = gridLayoutManager.getItemCount();
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();
                // Fires when the last item is laid out, e.g. 6 + 4 == 10. An empty grid gives -1 +
                // 0, so it waits for data. Resetting isScrolling keeps it to one request per drag;
                // after "No info" none is sent.
                if (isScrolling && !habis && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    fetchData();
                }
            }
        });
        return view;
    }

    /**
     * The indicator is hidden by the reply callback, also when the reply can't be read.
     */
    private void fetchData() {
        // The bar is shown before the request goes out, so it stays up while the reply is pending.
        loadmore.setVisibility(View.VISIBLE);
        getMoreData();
    }

    /**
     * Sends "loadSR" with the current limit and then advances it. For example, with limit 11 the
     * request carries "11" and limit becomes 21. A readable reply appends its batch, "No info"
     * ends paging, and an unreadable reply brings limit back to 11 so the next drag asks for that
     * batch again.
     */
    public void getMoreData() {
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // The end marker is matched as exact text before any parsing, because it is
                    // not a JSON array.
                    if (output.equals("No info")) {
                        loadmore.setVisibility(View.GONE);
                        habis=true;
                    } else {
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
                        loadmore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Items parsed before the failing entry stay in contentList. This branch does
                    // not notify the adapter.
                    loadmore.setVisibility(View.GONE);
                    limit -= 10;
                }
            }
        }).execute("loadSR", String.valueOf(limit));
        // Advanced when the request is sent, not when it returns. A second drag before the reply
        // asks for the following page; a reply that can't be read takes it back.
        limit += 10;
    }
}
