/*
 * Base RecyclerView adapter backed by one list: getItemCount and getItem read it, setDataSet
 * replaces it, addDataSet appends to it, and none of them notify the RecyclerView.
 */
package com.jallefen.wzlife.wzjiaojin.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    List<T> mList = Collections.emptyList();

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Stores the given list itself, so addDataSet later grows the caller's list; it must be
     * modifiable for addDataSet to succeed.
     */
    public void setDataSet(final List<T> mList) {
        this.mList = mList;
    }

    public void addDataSet(final List<T> list) {
        this.mList.addAll(list);
    }

    public T getItem(final int position) {
        return mList.get(position);
    }
}
