/*
 * Shows a list of news Content items in a RecyclerView and can add a loading row after the last
 * item. When progress is enabled, getItemCount adds one slot and getItemViewType marks that final
 * slot as the progress type. onCreateViewHolder and onBindViewHolder then choose the layout for
 * each row and fill only the news rows. Binding a news row loads its guide image with Glide,
 * shortens the publish time, and opens a detail screen when the row is tapped.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallefen.wzlife.wzjiaojin.model.Content;

public class NewsRecyclerAdapter extends RecyclerAdapter<Content, RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private boolean mProgressEnabled;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS = 2;
    private final Context context;
    NewsRecyclerAdapter(Context context) {
        this.context=context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With progress enabled and three items, the count is four, so position 3 (3 + 1 == 4)
        // becomes the loading row.
        if (mProgressEnabled && position + 1 == getItemCount()) {
            return TYPE_PROGRESS;
        }
        return TYPE_ITEM;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        if (viewType == TYPE_ITEM) {
            view = mLayoutInflater.inflate(R.layout.item_news, parent, false);
            return new NewsViewHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {

            final Content item = getItem(position);
            NewsViewHolder holder1 = ((NewsViewHolder) holder);
            // Holders are reused, so the image must be set both ways: without the VISIBLE branch,
            // a recycled row that once had no image would stay hidden.
            if (TextUtils.isEmpty(item.getGuideImage())){
                holder1.imageView.setVisibility(View.GONE);
            }else{
                holder1.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getGuideImage()).into(holder1.imageView);
            }
            holder1.titleView.setText(item.getTitle());
            holder1.timeView.setText(editTime(item.getPubDate()));
            // item is final, so the lambda keeps the Content bound at this moment for this row.
            holder1.view.setOnClickListener(view -> NewsDetailActivity.startActivity(context,item));
        }
    }

    void setProgressEnabled(boolean progressEnabled) {
        mProgressEnabled = progressEnabled;
    }
    @Override
    public int getItemCount() {
        // The extra slot has no entry in the list behind it, so getItem must not be called for it;
        // onBindViewHolder avoids that through its instanceof check.
        return super.getItemCount() + (mProgressEnabled ? 1 : 0);
    }

    private String editTime(String time) {
        try {
            // Keeps the text between the first '-' and the last ':'; for a value shaped like
            // "Y-MM-DD hh:mm:ss" the result is "MM-DD hh:mm". With no ':', lastIndexOf gives -1
            // and substring throws, so the raw string is returned, and a null time is returned as
            // null.
            return time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        }catch (Exception e){
            return time;
        }
    }
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView timeView;
        private final View view;
        NewsViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.news_image);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
        }
    }
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
