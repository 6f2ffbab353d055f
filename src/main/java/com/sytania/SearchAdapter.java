/*
 * Binds a list of ContentClass search results into item_search cards showing title, category and
 * date, and opens a detail screen when a card is tapped. Items whose category is exactly
 * "LOCKSCREEN" open LockscreenActivity with only their id. Every other item opens ContentActivity
 * with its id, category and image.
 */
package com.sytania;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.viewHolder> {
    private Context context;
    /**
     * Kept by reference and read on every bind and count, so changes the caller makes show once it
     * notifies the adapter.
     */
    private List<ContentClass> list;

    public SearchAdapter(Context context, List<ContentClass> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        holder.titleSearch.setText(list.get(position).getTitleContent());
        holder.categorySearch.setText(list.get(position).getCategoryContent());
        holder.dateSearch.setText(list.get(position).getTglContent());
        // A new listener is set on every bind, replacing the one left from the item this recycled
        // view showed before.
        holder.searchCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive match, so a category such as "Lockscreen" goes to
                // ContentActivity.
                if(list.get(position).getCategoryContent().equals("LOCKSCREEN")){
                    Log.v("COBA", list.get(position).getIdContent());
                    Intent intent = new Intent(context, LockscreenActivity.class);
                    intent.putExtra("idContent", list.get(position).getIdContent());
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("idContent", list.get(position).getIdContent());
                    intent.putExtra("categoryContent", list.get(position).getCategoryContent());
                    intent.putExtra("imgContent", list.get(position).getImgContent());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once per inflated card, so binding does no view searches.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        CardView searchCardview;
        TextView titleSearch, categorySearch, dateSearch;

        public viewHolder(View itemView) {
            super(itemView);

            titleSearch = itemView.findViewById(R.id.titleSearch);
            categorySearch = itemView.findViewById(R.id.categorySearch);
            dateSearch = itemView.findViewById(R.id.dateSearch);
            searchCardview = itemView.findViewById(R.id.searchCardView);
        }
    }
}
