/*
 * Base adapter that holds its items in one list, counts them and returns them by position;
 * subclasses build on getItem and getItemCount.
 */
package com.jallefen.wzlife.wzjiaojin;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts as an immutable empty list, so addDataSet throws UnsupportedOperationException until
     * setDataSet has supplied a list that can grow.
     */
    List<T> mList = Collections.emptyList();

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setDataSet(List<T> dataSet) {
        mList = dataSet;
    }

    public void addDataSet(List<T> dataSet) {
        mList.addAll(dataSet);
    }

    public T getItem(int position) {
        return mList.get(position);
    }
}
