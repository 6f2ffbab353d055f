/*
 * Shows the user's liked items in a one-column list and pages more in as the user scrolls to the
 * end. onResume clears the shared list and requests the first page with "0". After that, the
 * scroll listener calls getMoreData, which sends the current limit and appends its result to the
 * same list. Both paths parse a bare JSON array of id, image, title, date and category into
 * ContentClass items and notify the adapter. A "No info" reply ends paging through habis, or shows
 * the empty-state text on the first load.
 */
package com.sytania;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeFragment extends Fragment {

    RecyclerView likeRecyclerview;
    LikeAdapter likeAdapter;
    /**
     * Shared by reference with likeAdapter. Every load appends to it and then notifies the
     * adapter.
     */
    ArrayList<ContentClass> likeList = new ArrayList<>();
    TextView textviewLike;
    ProgressBar progressBar, loadmoreLike;
    String idUser;

    /**
     * Value sent with the next getMoreData request. It starts at 10 and moves in steps of 10, so
     * the first scroll-end request sends "10" and leaves it at 20.
     */
    int limit;
    /**
     * Set on a drag and cleared when a page is requested, so one drag asks for at most one page.
     */
    Boolean isScrolling = false;
    int currentItems, totalItems, scrollOutItems;
    /**
     * Becomes true once the server answers "No info" to a getMoreData request. While it is set, no
     * more pages are requested.
     */
    Boolean habis;

    public LikeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_like, container, false);

        habis = false;
        likeRecyclerview = view.findViewById(R.id.likeRecyclerview);
        textviewLike = view.findViewById(R.id.textviewLike);
        loadmoreLike = view.findViewById(R.id.loadmoreLike);
        progressBar = view.findViewById(R.id.progressBar);
        limit = 10;
        // The hosting activity must be a Pages; any other host makes this cast throw
        // ClassCastException.
        idUser = ((Pages) getActivity()).getUserid();

        // A span count of 1 lays the items out as a single column.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        likeAdapter = new LikeAdapter(getActivity(), likeList);
        likeRecyclerview.setLayoutManager(manager);
        likeRecyclerview.setAdapter(likeAdapter);

        likeRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a user drag arms loading, so the end check below does nothing until the
                // user has dragged.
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

                // True when the last item is visible. For example, with 10 items, the first
                // visible at 7 and 3 children on screen, 3 + 7 == 10, so the next page is
                // requested.
                if(isScrolling && (currentItems + scrollOutItems == totalItems)){
                    if (habis == false) {
                        isScrolling = false;
                        loadmoreLike.setVisibility(View.VISIBLE);
                        getMoreData();
                    }
                }
            }
        });

        return view;
    }

    private void getMoreData() {
        // Checked here as well as in the scroll listener, so a call after the last page sends
        // nothing.
        if (habis==false) {
            new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {

                    Log.v("LikeFragment", "search backgroundtask3");
                    if (output.equals("No info")) {
                        loadmoreLike.setVisibility(View.GONE);
                        habis = true;
                        Log.v("LikeFragment", "search habis");
                    } else {
                        try {
                            // The reply is a bare JSON array, and wrapping it as {"result": ...}
                            // lets it be read as the "result" array. A missing key in any item
                            // throws JSONException and ends the loop.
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
                                likeList.add(cc);
                            }

                            // One notify for the whole page, after every item has been added.
                            likeAdapter.notifyDataSetChanged();
                            loadmoreLike.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadmoreLike.setVisibility(View.GONE);
                            limit = limit - 10;
                        }
                    }
                }
            }).execute("loadLike", idUser, String.valueOf(limit));
            // Advanced as soon as the request is sent, not when it returns. A reply that can't be
            // read takes it back, so the next drag asks for the same page again.
            limit=limit+10;
        }
    }

    /**
     * Clears and reloads from the start every time the fragment resumes, with "0" as the third
     * argument, and paging starts again at 10. The empty-state text is shown only when the server
     * answers "No info".
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied and the adapter told before the new request, so old items don't stay
        // on screen while the first page loads.
        likeList.clear();
        limit = 10;
        habis = false;
        likeAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        new BackgroundTask(getActivity(), new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                Log.v("LikeFragment", "output - "+ output);

                // Only this first load shows the empty-state text for "No info". The spinner is
                // hidden on every path.
                if(output.equals("No info")) {
                    textviewLike.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Hidden here so that text left visible by an earlier resume goes away once
                    // items come back.
                    textviewLike.setVisibility(View.GONE);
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
                            likeList.add(cc);
                        }
                        likeAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }).execute("loadLike", idUser, "0");
    }
}
