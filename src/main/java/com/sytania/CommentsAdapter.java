/*
 * Turns a list of CommentClass rows into scrolling views. RecyclerView asks onCreateViewHolder for
 * new rows, and each one inflates item_comment and caches its four views in a viewHolder.
 * onBindViewHolder then reuses those holders, copying in the fields of the comment at the given
 * position. getItemCount reads the shared list live, so the count follows whatever the caller has
 * added before its notify call.
 */
package com.sytania;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Binds the comments of an item into item_comment rows. It keeps the caller's list, so the caller
 * notifies it after adding to that list.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.viewHolder> {
    private Context context;
    private List<CommentClass> list;

    public CommentsAdapter(Context context, List<CommentClass> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        CommentClass comment = list.get(position);
        holder.nameComment.setText(comment.getName());
        holder.isiComment.setText(comment.getComment());
        holder.dateComment.setText(comment.getDate());
        // Only a non-empty address is handed to Glide, which loads it off the main thread and
        // crops it to fill the view.
        if (!comment.getImageUrl().equals("")) {
            Glide.with(context).load(comment.getImageUrl()).centerCrop().into(holder.imgComment);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        ImageView imgComment;
        TextView nameComment, isiComment, dateComment;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            imgComment = itemView.findViewById(R.id.imgComment);
            nameComment = itemView.findViewById(R.id.nameComment);
            isiComment = itemView.findViewById(R.id.isiComment);
            dateComment = itemView.findViewById(R.id.dateComment);
        }
    }
}
