/*
 * Binds ContentClass items to card views in a grid. The image is loaded with Glide, a few
 * punctuation characters in the title are replaced, English month names in the date are swapped
 * for Indonesian ones, and the category is shown as it is. Tapping a card opens LockscreenActivity
 * when the category is "LOCKSCREEN" and ContentActivity otherwise, passing the item's id.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy. Rows the caller appends show up once it notifies this
     * adapter, since getItemCount reads the size each time.
     */
    private List<ContentClass> list;

    public RecyclerviewAdapter(Context context, List<ContentClass> contentList) {
        this.context = context;
        this.list = contentList;
    }

    /**
     * Holds the card's child views so that each bind reuses them instead of looking them up again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgContent;
        TextView titleContent, categoryContent, tglContent;
        CardView contentCardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgContent = itemView.findViewById(R.id.imgContent);
            titleContent = itemView.findViewById(R.id.titleContent);
            categoryContent = itemView.findViewById(R.id.categoryContent);
            tglContent = itemView.findViewById(R.id.tglContent);
            contentCardView = itemView.findViewById(R.id.contentCardView);
        }
    }

    @Override
    public RecyclerviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_content, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerviewAdapter.MyViewHolder holder, int position) {
        // centerCrop fills the image view and trims whatever overflows it.
        Glide.with(context).load(list.get(position).getImgContent()).centerCrop().into(holder.imgContent);
        // map Windows-1252 punctuation codes to their Unicode characters
        String title = list.get(position).getTitleContent();
        title = title.replace("\u0097", "\u2014");
        title = title.replace("\u0096", "\u2013");
        title = title.replace("\u0094", "\u201d");
        title = title.replace("\u0093", "\u201c");
        // Unlike the lines above, this one turns the single ellipsis character into three separate
        // dots.
        title = title.replace("\u2026", "...");
        holder.titleContent.setText(title);

        String dateNIndo = list.get(position).getTglContent();
        // The date must have at least three space-separated words with the month second. Fewer
        // words throw ArrayIndexOutOfBoundsException, and words after the third are dropped. Each
        // kept word is followed by a space, the last one included.
        String[] dateSList = dateNIndo.split(" ");
        String dateCorrIndo = "";
        for(int i = 0; i<3; i++){
            // Months not listed here, April, September and November among them, are kept as they
            // are.
            if(i==1){
                if(dateSList[i].equals("January")){
                    dateSList[i] = "Januari";
                } else if(dateSList[i].equals("February")){
                    dateSList[i] = "Februari";
                } else if(dateSList[i].equals("March")){
                    dateSList[i] = "Maret";
                } else if(dateSList[i].equals("May")){
                    dateSList[i] = "Mei";
                } else if(dateSList[i].equals("June")){
                    dateSList[i] = "Juni";
                } else if(dateSList[i].equals("July")){
                    dateSList[i] = "Juli";
                } else if(dateSList[i].equals("August")){
                    dateSList[i] = "Agustus";
                } else if(dateSList[i].equals("October")){
                    dateSList[i] = "Oktober";
                } else if(dateSList[i].equals("December")){
                    dateSList[i] = "Desember";
                }
            }
            dateCorrIndo += dateSList[i] + " ";
        }
        holder.tglContent.setText(dateCorrIndo);
        holder.categoryContent.setText(list.get(position).getCategoryContent());

        // The listener reads the item at the position this card was bound with.
        holder.contentCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is exact and case-sensitive. LOCKSCREEN items pass only the id, while
                // the others also pass the category and the image.
                if(list.get(position).getCategoryContent().equals("LOCKSCREEN")){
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
}
