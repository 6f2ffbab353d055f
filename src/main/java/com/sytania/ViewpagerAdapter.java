/*
 * Feeds a ViewPager one card page per ContentClass entry, showing the entry's image, title and
 * category, and opening an activity chosen by its category when the card is tapped. Pages are
 * built on demand by instantiateItem and added to the pager container. destroyItem removes them
 * again. The inflated view is itself the page key, which isViewFromObject matches by equality.
 */
package com.sytania;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {

    private List<ContentClass> list;
    private LayoutInflater layoutInflater;
    private Context context;

    public ViewpagerAdapter(List<ContentClass> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The constructor keeps the caller's list reference, so the page count follows that list;
        // PagerAdapter expects notifyDataSetChanged after it changes.
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because the view is added to the container by hand further down,
        // while passing the container still gives it layout params.
        View view = layoutInflater.inflate(R.layout.item_viewpager,container,false);
        ImageView imageView = view.findViewById(R.id.imgCardView);
        Button buttonCategory = view.findViewById(R.id.categoryCardView);
        TextView textView = view.findViewById(R.id.titleCardView);
        CardView cardView = view.findViewById(R.id.headerCardView);

        Glide.with(context).load(list.get(position).getImgContent())
                .centerCrop()
                .into(imageView);
        // Replace Windows-1252 punctuation code points with their Unicode equivalents
        textView.setText(list.get(position).getTitleContent()
                .replace("\u0097", "\u2014")
                .replace("\u0096","\u2013")
                .replace("\u0094","\u201D")
                .replace("\u0093","\u201C")
                .replace("\u2026","...")
        );
        buttonCategory.setText(list.get(position).getCategoryContent());
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category text must be non-null here. "LOCKSCREEN" entries get only their id.
                // Every other category also passes its category and image URL to ContentActivity.
                if (list.get(position).getCategoryContent().equals("LOCKSCREEN")) {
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

        // The view goes in at child index 0 and is returned as the page key, which destroyItem
        // casts back to View.
        container.addView(view,0);
        return view;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own view, so only the same object matches.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
