/*
 * Builds the lockscreen screen from two lists. A ViewPager is filled from a "load1Lockscreen"
 * request. A two-column grid is filled from "loadLockscreen" with "1", then gets more pages as the
 * user scrolls to its end. Each response is a bare JSON array of id, image, title, date and
 * category, turned into ContentClass items and appended to the list its adapter holds. Paging
 * shares limit, isScrolling and habis: a drag arms the end check, reaching the last item calls
 * fetchData, and each getMoreData request sends limit and raises it by 10 until the server answers
 * "No info".
 */
package com.sytania;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockscreenFragment extends Fragment {

    ViewPager viewpagerLockscreen;
    ViewpagerAdapter pagerAdapter;
    /**
     * Backs pagerAdapter; only the "load1Lockscreen" response adds to it.
     */
    List<ContentClass> isiViewpager = new ArrayList<>();
    RecyclerView lockscreenRecyclerView;
    RecyclerviewAdapter recyclerviewAdapter;
    /**
     * Backs recyclerviewAdapter; the first grid page and every later page are appended here.
     */
    List<ContentClass> contentList = new ArrayList<>();
    ProgressBar progressBar, loadmoreLockscreen;

    /**
     * Set by a drag and cleared when a page is requested, so one drag asks for at most one page.
     */
    Boolean isScrolling = false;
    int currentItems, totalItems, scrollOutItems;
    /**
     * Value sent with the next getMoreData request: 11 first, then 21, 31 and so on.
     */
    int limit = 11;
    Boolean habis;

    public LockscreenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pages, container, false);

        // Set to true once the server answers "No info". A view made again, e.g. coming back
        // from the back stack, loads from the start again.
        habis = false;
        // These lists are fields that outlive the view, so they are emptied before new data is
        // added.
        isiViewpager.clear();
        contentList.clear();
        limit = 11;
        viewpagerLockscreen = view.findViewById(R.id.viewpager);
        progressBar = view.findViewById(R.id.progressbar);

        // This callback uses pagerAdapter, which is assigned just below, so it must be set before
        // the response is delivered.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                Log.v("LockscreenFragment", "output - "+ output);

                try {
                    // The response is a bare JSON array, wrapped so it can be read as the "result"
                    // array. On a JSONException what was read is shown and the progress bar is
                    // hidden.
                    JSONObject jsonObject = new JSONObject("{\"result\":" + output + "}");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String idContent = jsonObject2.getString("id");
                        String imgContent = jsonObject2.getString("image");
                        String titleContent = jsonObject2.getString("title");
                        String tglContent = jsonObject2.getString("date");
                        String categoryContent = jsonObject2.getString("category");

                        ContentClass cc = new ContentClass(idContent, imgContent, titleContent, tglContent, categoryContent);
                        isiViewpager.add(cc);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).execute("load1Lockscreen");
        // The adapter gets the same isiViewpager instance the callback fills, so a notify is
        // enough to show new pages.
        pagerAdapter = new ViewpagerAdapter(isiViewpager, getActivity());
        viewpagerLockscreen.setAdapter(pagerAdapter);
        // All three callbacks are empty, so page changes start no work.
        viewpagerLockscreen.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // The first grid page is requested with "1". Like the pager request, this callback uses
        // recyclerviewAdapter, which is created further down and must exist before the reply
        // arrives. A JSONException here only prints the stack trace.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                try {
                    JSONObject jsonObject = new JSONObject("{\"result\":" + output + "}");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String idContent = jsonObject2.getString("id");
                        String imgContent = jsonObject2.getString("image");
                        String titleContent = jsonObject2.getString("title");
                        String tglContent = jsonObject2.getString("date");
                        String categoryContent = jsonObject2.getString("category");

                        ContentClass cc = new ContentClass(idContent, imgContent, titleContent, tglContent, categoryContent);
                        contentList.add(cc);
                    }
                    recyclerviewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("loadLockscreen", String.valueOf(1));

        // Footer spinner, shown while a later page is loading.
        loadmoreLockscreen = view.findViewById(R.id.loadmore);
        lockscreenRecyclerView = view.findViewById(R.id.recyclerview);
        recyclerviewAdapter = new RecyclerviewAdapter(getActivity(), contentList);

        // A span count of 2 puts the items in two columns.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        lockscreenRecyclerView.setLayoutManager(manager);
        lockscreenRecyclerView.setAdapter(recyclerviewAdapter);

        lockscreenRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a drag sets the flag, so the end check below does nothing until the user
                // has dragged.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();

                // True when the last item is visible. For example, with 2 columns, 12 items, first
                // visible at 8 and 4 children, 8 + 4 == 12. After "No info" nothing is fetched.
                if(isScrolling && !habis && (currentItems + scrollOutItems == totalItems)){
                        isScrolling = false;
                        fetchData();
                }
            }
        });

        return view;
    }

    /**
     * Shows the footer spinner, which getMoreData hides when its response arrives, readable or not.
     */
    private void fetchData() {
        loadmoreLockscreen.setVisibility(View.VISIBLE);
        getMoreData();
    }

    /**
     * Sends limit and raises it by 10 before the reply arrives. It has no habis check of its own,
     * because the scroll listener checks habis before calling fetchData.
     */
    public void getMoreData() {

            new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {

                    // "No info" marks the end of the list: the footer is hidden and no more pages
                    // are requested.
                    if (output.equals("No info")) {
                        loadmoreLockscreen.setVisibility(View.GONE);
                        habis = true;
                    } else {
                        try {
                            // The same wrapping as above reads the bare array as the "result"
                            // array.
                            JSONObject jsonObject = new JSONObject("{\"result\":" + output + "}");
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String idContent = jsonObject2.getString("id");
                                String imgContent = jsonObject2.getString("image");
                                String titleContent = jsonObject2.getString("title");
                                String tglContent = jsonObject2.getString("date");
                                String categoryContent = jsonObject2.getString("category");

                                ContentClass cc = new ContentClass(idContent, imgContent, titleContent, tglContent, categoryContent);
                                contentList.add(cc);
                            }

                            // One notify after the whole page is appended.
                            recyclerviewAdapter.notifyDataSetChanged();
                            loadmoreLockscreen.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadmoreLockscreen.setVisibility(View.GONE);
                            limit=limit-10;
                        }
                    }
                }
            }).execute("loadLockscreen", String.valueOf(limit));
            // Advanced once the request is sent, so the next call asks for the following value. A
            // response that can't be read takes it back.
            limit=limit+10;
        }

}
