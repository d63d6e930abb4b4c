/*
 * Shows SearchResult items as rows with a title and an image, plus an optional progress-bar row at
 * the end. As in the news adapter, mProgressEnabled adds one position to getItemCount,
 * getItemViewType marks that last position as the progress type, and onBindViewHolder fills only
 * result rows. Tapping a row opens WebViewActivity with that result's title and URL.
 */
package com.jallefen.wzlife.wzjiaojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallefen.wzlife.wzjiaojin.R;
import com.jallefen.wzlife.wzjiaojin.WebViewActivity;
import com.jallefen.wzlife.wzjiaojin.model.SearchResult;

public class SearchResultRecyclerAdapter extends RecyclerAdapter<SearchResult, RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS = 2;

    private final Context context;
    private final LayoutInflater mLayoutInflater;
    private boolean mProgressEnabled;



    public SearchResultRecyclerAdapter(final Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(final int position) {
        // With 4 results and the footer on, the count is 5 and position 4 becomes the progress
        // row.
        if (mProgressEnabled && position + 1 == getItemCount()) {
            return TYPE_PROGRESS;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            // This is this class's own nested NewsViewHolder, bound to the search-result layout
            // ids, not the holder declared in NewsRecyclerAdapter.
            return new NewsViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NewsViewHolder) {
            final SearchResult item = getItem(position);
            final NewsViewHolder itemHolder = (NewsViewHolder) holder;
            itemHolder.titleView.setText(item.getTitle());
            // The image view is never hidden here; each bind starts a new Glide load into it,
            // which replaces whatever request a recycled row held.
            Glide.with(context).load(item.getImageId()).into(itemHolder.imageView);
            itemHolder.view.setOnClickListener(view -> WebViewActivity.startActivity(context, item.getTitle(), item.getUrl()));
        }
    }

    /**
     * Package-private, so only classes in this package can toggle the footer; the RecyclerView is
     * not notified of the count change here.
     */
    void setProgressEnabled(final boolean mProgressEnabled) {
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

        NewsViewHolder(final View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(final View view) {
            super(view);
        }
    }

    private String editTime(String time) {
        try {
            return time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        } catch (Exception e) {
            return time;
        }
    }
}
