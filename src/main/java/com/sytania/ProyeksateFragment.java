/*
 * Loads content for one page of the app: a swipeable slider at the top and a two-column grid of
 * cards below it, both filled from JSON replies of BackgroundTask. onCreateView clears the state
 * and starts two requests, "load1PST" for the slider and "loadPST" with argument 1 for the grid.
 * It then wires a scroll listener that, after a drag reaches the end of the grid, calls fetchData
 * and getMoreData to append the next page. Paging state lives in isScrolling, habis and limit and
 * is shared by the listener and these two methods.
 */
package com.sytania;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProyeksateFragment extends Fragment {

    ViewPager viewpager;
    ProgressBar progressBar;
    ViewpagerAdapter pagerAdapter;
    /**
     * The same list object is handed to ViewpagerAdapter below, so the slider callback fills it in
     * place and then only has to notify the adapter.
     */
    List<ContentClass> isiViewpager = new ArrayList<>();

    ProgressBar loadmore;
    RecyclerView recyclerView;
    RecyclerviewAdapter recyclerviewAdapter;
    /**
     * Shared by reference with RecyclerviewAdapter. The first page and every later page are
     * appended here, and nothing is removed until onCreateView runs again.
     */
    List<ContentClass> contentList = new ArrayList<>();

    /**
     * Refreshed from the grid's layout manager on each scroll and used only to tell whether the
     * last item is on screen.
     */
    int currentItems, totalItems, scrollOutItems;
    /**
     * isScrolling is armed by a finger drag and disarmed when a load starts. habis turns true once
     * the server answers "No info" and blocks further loads for this view.
     */
    Boolean isScrolling = false, habis;
    /**
     * Argument sent with the next load-more request. The first page is asked for with 1, so the
     * first scroll load sends 11, the next one 21, and so on.
     */
    int limit = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pages, container, false);

        // A view made again, e.g. coming back from the back stack, loads from the start again.
        habis = false;
        isiViewpager.clear();
        contentList.clear();
        limit = 11;

        /* VIEWPAGER */
        viewpager = root.findViewById(R.id.viewpager);
        progressBar = root.findViewById(R.id.progressbar);

        // The callback uses pagerAdapter, which is assigned a few lines below, so the reply has to
        // be delivered after this method has gone on to set it.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse(){
            @Override
            public void processFinish(String output){
                try {
                    // The response is expected to be a bare JSON array, and wrapping it as
                    // {"result": ...} lets it be read as an object field. Anything else, or an
                    // element missing one of the five keys, throws JSONException. Items added
                    // before the failure are still shown, and the progress bar is hidden.
                    JSONObject jsonObject = new JSONObject("{\"result\":"+output+"}");
                    JSONArray takeArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i<takeArray.length(); i++) {
                        JSONObject takeObject = takeArray.getJSONObject(i);

                        String s_id = takeObject.getString("id");
                        String s_image = takeObject.getString("image");
                        String s_title = takeObject.getString("title");
                        String s_date = takeObject.getString("date");
                        String s_category = takeObject.getString("category");

                        ContentClass cc = new ContentClass(s_id, s_image, s_title, s_date, s_category);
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
        }).execute("load1PST");

        pagerAdapter = new ViewpagerAdapter(isiViewpager, getActivity());
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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


        /* RECYCLERVIEW */
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse(){
            @Override
            public void processFinish(String output){
                try {
                    JSONObject jsonObject = new JSONObject("{\"result\":"+output+"}");
                    JSONArray takeArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i<takeArray.length(); i++) {
                        JSONObject takeObject = takeArray.getJSONObject(i);

                        String s_id = takeObject.getString("id");
                        String s_image = takeObject.getString("image");
                        String s_title = takeObject.getString("title");
                        String s_date = takeObject.getString("date");
                        String s_category = takeObject.getString("category");

                        ContentClass cc = new ContentClass(s_id, s_image, s_title, s_date, s_category);
                        contentList.add(cc);
                    }
                    recyclerviewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("loadPST", String.valueOf(1));

        // Kept final because the scroll listener reads this same manager for its counts.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);

        loadmore = root.findViewById(R.id.loadmore);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerviewAdapter = new RecyclerviewAdapter(getActivity(), contentList);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(recyclerviewAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 6 children shown, the first visible at position 14 and 20
                // items in total, 6 + 14 = 20, so the end has been reached.
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();

                // Both conditions are needed. Without isScrolling, every layout pass that reaches
                // the end would start another request. After "No info" none is sent.
                if(isScrolling && !habis &&(currentItems + scrollOutItems == totalItems)){
                    isScrolling = false;
                    fetchData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only SCROLL_STATE_DRAGGING arms a load. A fling that follows a single drag
                // therefore starts at most one request until the next drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling = true;
                }

            }
        });

        return root;
    }

    /**
     * Shows the bottom indicator first, so that it is visible while getMoreData's request is
     * pending.
     */
    private void fetchData(){
        // Hidden again by the reply, whether "No info", a parsed page or one that can't be read.
        loadmore.setVisibility(View.VISIBLE);
        getMoreData();
    }

    /**
     * Asks for the next page with the current limit and appends the rows to contentList. A reply
     * of exactly "No info" ends paging. A reply that is not an array of objects with all five keys
     * keeps the rows parsed so far but does not notify the adapter.
     */
    public void getMoreData(){
            new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse(){
                @Override
                public void processFinish(String output){
                    // Compared exactly, including case. Any other text goes to the JSON branch.
                    if (output.equals("No info")) {
                        loadmore.setVisibility(View.GONE);
                        habis = true;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject("{\"result\":" + output + "}");
                            JSONArray takeArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < takeArray.length(); i++) {
                                JSONObject takeObject = takeArray.getJSONObject(i);

                                String s_id = takeObject.getString("id");
                                String s_image = takeObject.getString("image");
                                String s_title = takeObject.getString("title");
                                String s_date = takeObject.getString("date");
                                String s_category = takeObject.getString("category");

                                ContentClass cc = new ContentClass(s_id, s_image, s_title, s_date, s_category);
                                contentList.add(cc);
                            }
                            recyclerviewAdapter.notifyDataSetChanged();
                            loadmore.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadmore.setVisibility(View.GONE);
                            // Undoes the +10 added when the request started, so the next drag asks
                            // for the same value again. For example, after sending 11 limit is 21,
                            // and a bad reply sets it back to 11.
                            limit-=10;
                        }
                    }
                }
            }).execute("loadPST", String.valueOf(limit));
        // Incremented as soon as the request starts, not in the callback. A second load that
        // begins before this one returns uses the next value, e.g. 21 while 11 is still pending.
        // A reply that can't be read takes it back.
        limit+=10;
    }

}
