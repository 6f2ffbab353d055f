package com.sytania;

import android.os.Bundle;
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

/**
 * Shows a pager of featured items above a two-column grid. The grid loads more items each time the
 * user drags to its end. Both lists are filled only from BackgroundTask callbacks.
 */
public class RuangseniFragment extends Fragment {

    int currentItems, scrollOutItems, totalItems;
    ViewpagerAdapter pagerAdapter;
    RecyclerviewAdapter recyclerviewAdapter;
    ProgressBar progressBar, loadmoreRuangseni;
    List<ContentClass> isiViewpager = new ArrayList<>();
    List<ContentClass> contentList = new ArrayList<>();
    RecyclerView ruangseniRecyclerView;
    ViewPager viewpagerRuangseni;
    Boolean isScrolling = false;
    Boolean habis;
    /**
     * Offset sent with the next grid request. The first grid load asks for 1, so later pages ask
     * for 11, 21, 31 and so on, ten apart.
     */
    int limit = 10+1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pages, container, false);
        // A view made again, e.g. coming back from the back stack, loads from the start again.
        habis = false;
        isiViewpager.clear();
        contentList.clear();
        limit = 10+1;
        viewpagerRuangseni = view.findViewById(R.id.viewpager);
        progressBar = view.findViewById(R.id.progressbar);

        // This callback uses pagerAdapter, which is assigned further down. It relies on
        // processFinish running only after onCreateView has set the adapter.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // The reply is a bare JSON array. Wrapping it as the value of "result" lets
                    // JSONObject parse it. A non-array reply, or an item missing any of the five
                    // keys, throws into the catch. The rest of the batch is then dropped, what was
                    // read is shown and the progress bar is hidden.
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
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pagerAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).execute("load1RSK");

        pagerAdapter = new ViewpagerAdapter(isiViewpager, getActivity());
        viewpagerRuangseni.setAdapter(pagerAdapter);

        viewpagerRuangseni.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // First grid page at offset 1. Later pages come from getMoreData, starting at limit.
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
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
        }).execute("loadRSK", String.valueOf(1));

        //GRID
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        loadmoreRuangseni = view.findViewById(R.id.loadmore);
        ruangseniRecyclerView = view.findViewById(R.id.recyclerview);
        recyclerviewAdapter = new RecyclerviewAdapter(getActivity(), contentList);
        ruangseniRecyclerView.setLayoutManager(gridLayoutManager);
        ruangseniRecyclerView.setAdapter(recyclerviewAdapter);


        ruangseniRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms loading; a fling alone never does.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = gridLayoutManager.getChildCount();
                totalItems = gridLayoutManager.getItemCount();
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();
                // True once the last item is laid out. For example, first visible position 6 plus
                // 4 children equals 10 items. An empty grid reports -1 as its first position, so
                // this cannot fire before the first load arrives. Clearing isScrolling first means
                // one drag starts at most one request; after "No info" none is sent.
                if (isScrolling && !habis && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    fetchData();
                }
            }
        });
        return view;
    }

    /**
     * The loading indicator is hidden by the reply callback, on data, on "No info" or on a reply
     * that can't be read.
     */
    private void fetchData() {
        loadmoreRuangseni.setVisibility(View.VISIBLE);
        getMoreData();
    }

    public void getMoreData() {
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // "No info" marks the end of the data. It is not JSON, so it has to be checked
                    // before parsing.
                    if (output.equals("No info")) {
                        loadmoreRuangseni.setVisibility(View.GONE);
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
                        loadmoreRuangseni.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadmoreRuangseni.setVisibility(View.GONE);
                    limit -= 10;
                }
            }
        }).execute("loadRSK", String.valueOf(limit));
        // Advanced as soon as the request is sent, not when it returns. A second drag before the
        // reply therefore asks for the next page rather than the same one. A reply that can't be
        // read takes it back.
        limit += 10;
    }
}
