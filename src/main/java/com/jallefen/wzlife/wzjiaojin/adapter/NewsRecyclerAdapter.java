/*
 * Binds news Content items to RecyclerView rows and can add one extra progress-bar row at the end.
 * The extra row exists only while setProgressEnabled(true) is in effect: getItemCount adds one
 * slot, getItemViewType marks the last position as the progress type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only news rows. Tapping a news row opens
 * NewsDetailActivity for that row's item.
 */
package com.jallefen.wzlife.wzjiaojin.adapter;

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
import com.jallefen.wzlife.wzjiaojin.NewsDetailActivity;
import com.jallefen.wzlife.wzjiaojin.R;
import com.jallefen.wzlife.wzjiaojin.model.Content;

public class NewsRecyclerAdapter extends RecyclerAdapter<Content, RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS = 2;

    private final Context context;
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, one position past the data list is used for the progress footer; the setter does
     * not notify the RecyclerView, so the caller must report the change in count.
     */
    private boolean mProgressEnabled;


    public NewsRecyclerAdapter(final Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(final int position) {
        // With 10 items and the footer on, getItemCount is 11, so position 10 is the progress row
        // and positions 0 to 9 stay news rows.
        if (mProgressEnabled && position + 1 == getItemCount()) {
            return TYPE_PROGRESS;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Any view type other than TYPE_ITEM gets the progress layout.
        if (viewType == TYPE_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.item_news, parent, false);
            return new NewsViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Progress rows carry no data, so only news holders are bound; their position always lies
        // inside the data list because the footer takes the last slot.
        if (holder instanceof NewsViewHolder) {
            final Content item = getItem(position);
            final NewsViewHolder itemHolder = (NewsViewHolder) holder;
            // Rows are recycled, so visibility is set in both branches; a null or empty image URL
            // hides the image instead of leaving the previous row's picture on screen.
            if (TextUtils.isEmpty(item.getGuideImage())) {
                itemHolder.imageView.setVisibility(View.GONE);
            } else {
                itemHolder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getGuideImage()).into(itemHolder.imageView);
            }
            itemHolder.titleView.setText(item.getTitle());
            itemHolder.timeView.setText(editTime(item.getPubDate()));
            // The lambda captures this row's item, so rebinding a recycled holder replaces the
            // listener with one for the new item.
            itemHolder.view.setOnClickListener(view -> NewsDetailActivity.startActivity(context, item));
        }
    }

    public void setProgressEnabled(final boolean mProgressEnabled) {
        this.mProgressEnabled = mProgressEnabled;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (mProgressEnabled ? 1 : 0);
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView timeView;

        NewsViewHolder(final View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.news_image);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * Keeps the text after the first '-' and before the last ':', so a value shaped like Y-M-D
     * h:m:s becomes M-D h:m; when there is no ':' the substring call throws and the raw string is
     * returned unchanged.
     */
    private String editTime(String time) {
        try {
            return time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        } catch (Exception e) {
            return time;
        }
    }
}
