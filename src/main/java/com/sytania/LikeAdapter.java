/*
 * Shows a list of liked items as cards. Each card gets a cleaned title, its category, its date and
 * an image loaded with Glide. A tap opens either LockscreenActivity or ContentActivity with the
 * item's id in the Intent. The adapter reads the given list on every bind and count, so the owner
 * changes that list and then notifies the adapter.
 */
package com.sytania;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.viewHolder> {
    private Context context;
    /**
     * Held by reference. getItemCount and each bind read it live, so changes the owner makes show
     * after a notify call.
     */
    private List<ContentClass> list;

    public LikeAdapter(Context context, List<ContentClass> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_like, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        String htmlString = list.get(position).getTitleContent();

        htmlString = htmlString.replace("\u0097", "—");
        htmlString = htmlString.replace("\u0096", "–");
        htmlString = htmlString.replace("\u0094", "”");
        htmlString = htmlString.replace("\u0093", "“");
        htmlString = htmlString.replace("\u2026", "...");

        holder.titleLike.setText(htmlString);
        holder.categoryLike.setText(list.get(position).getCategoryContent());
        holder.dateLike.setText(list.get(position).getTglContent());

        // centerCrop fills the ImageView and trims what overflows. Loading into the same ImageView
        // again replaces any earlier request for it.
        Glide.with(context)
                .load(list.get(position).getImgContent())
                .centerCrop()
                .into(holder.imgLike);

        holder.likeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is compared exactly and case-sensitively. Only "LOCKSCREEN" goes to
                // LockscreenActivity, with just the id. Any other category goes to
                // ContentActivity, which also gets the category and the image address. A null
                // category throws on equals.
                if (list.get(position).getCategoryContent().equals("LOCKSCREEN")){
                    Log.v("COBA", list.get(position).getIdContent());
                    Intent intent = new Intent(context, LockscreenActivity.class);
                    intent.putExtra("idContent", list.get(position).getIdContent());
                    context.startActivity(intent);
                } else {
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
     * Looks up the five views once per inflated item, so binds only set their content.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        TextView titleLike, categoryLike, dateLike;
        CardView likeCardView;
        ImageView imgLike;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            titleLike = itemView.findViewById(R.id.titleLike);
            categoryLike = itemView.findViewById(R.id.categoryLike);
            dateLike = itemView.findViewById(R.id.dateLike);
            likeCardView = itemView.findViewById(R.id.likeCardView);
            imgLike = itemView.findViewById(R.id.imgLike);

        }
    }
}
