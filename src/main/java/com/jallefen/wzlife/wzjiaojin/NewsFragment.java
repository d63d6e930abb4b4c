/*
 * Shows one channel's news list with pull-to-refresh and loading more when the user scrolls to the
 * bottom. Both paths go through onRefresh, and isLoadingMore tells them apart: a refresh clears
 * the lastNewsId cursor and replaces the list, while loading more asks for the items after
 * lastNewsId and shows a progress row at the end of the adapter. The request runs through RxJava
 * on an IO thread with results delivered on the main thread, and setupFocusList applies the
 * result. onStop disposes the pending request and onStart issues it again if a refresh or page
 * load was still showing.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallefen.wzlife.wzjiaojin.adapter.NewsRecyclerAdapter;
import com.jallefen.wzlife.wzjiaojin.model.ContentList;
import com.jallefen.wzlife.wzjiaojin.service.Singleton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NewsRecyclerAdapter mRecyclerAdapter;
    /**
     * Counts the non-empty pages applied; requests page by lastNewsId instead.
     */
    private int page = 1;
    private static final String ARGS_CHANNEL_ID = "channel_id";
    /**
     * True from the moment the bottom is reached until the next page or its error arrives; while
     * true, results are appended rather than replacing the list.
     */
    private boolean isLoadingMore;
    /**
     * Kept so onStop can cancel the request still in flight.
     */
    private Disposable disposable;
    /**
     * newsId of the last item shown, used as the cursor for the next page; null asks for the first
     * page.
     */
    private String lastNewsId;

    /**
     * 创建新闻列表页面
     * @param channelId 对应频道id
     * @return currentNewsFragment
     */
    public static NewsFragment newInstance(String channelId){
        Bundle args = new Bundle();
        args.putString(ARGS_CHANNEL_ID, channelId);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //当前频道下刷新和加载更多初始化
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Disabled until the first load ends, so a pull cannot start a second refresh meanwhile;
        // both result paths enable it again.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh);
        // Posted so the spinner is shown once the view is laid out, then the first page is
        // requested.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        //RecyclerView初始化
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(NewsFragment.this.getActivity()));
        mRecyclerAdapter = new NewsRecyclerAdapter(NewsFragment.this.getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(NewsFragment.this.requireContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //正在加载更多、正在刷新、条目为空或尚未滚动到底部时，不加载
                if (isLoadingMore   || mRecyclerAdapter.getItemCount() == 0
                        || mRecyclerView.canScrollVertically(1)
                        || swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                // Pull-to-refresh is turned off while a page loads, so a refresh cannot replace
                // the list mid-append.
                isLoadingMore = true;
                swipeRefreshLayout.setEnabled(false);
                // Enabling the progress row makes it the last item; with 10 news items the count
                // becomes 11 and the row is inserted at index 10.
                mRecyclerAdapter.setProgressEnabled(true);
                mRecyclerAdapter.notifyItemInserted(mRecyclerAdapter.getItemCount() - 1);
                onRefresh();//新闻分页加载
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // The request was disposed in onStop, so a spinner or progress row still showing means it
        // must be sent again.
        if (swipeRefreshLayout.isRefreshing() || isLoadingMore) {
            onRefresh();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
    @Override
    public void onRefresh() {
        if (!isLoadingMore) { //判断是否刷新还是加载更多，true为加载更多，false为刷新
            lastNewsId = null;
        }
        // Asks for 10 items per page, starting after lastNewsId when loading more.
        disposable = Singleton.INSTANCE.getWebService()
                .getChannelNewsList(getArguments().getString(ARGS_CHANNEL_ID),  10, lastNewsId )
                .subscribeOn(Schedulers.io()) //被观察者elements 执行在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // subscribe 执行在主线程
                .retry(2) //有异常时，最多重新执行 2 次。
                .subscribe(new Consumer<ContentList>() {
                    @Override
                    public void accept(ContentList contentList) throws Exception {
                        NewsFragment.this.setupFocusList(contentList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        // A failed page takes its progress row away, as a returned page does.
                        if (isLoadingMore) {
                            // The progress row is the last item, so its index is the count minus
                            // one.
                            int index = mRecyclerAdapter.getItemCount() - 1;
                            mRecyclerAdapter.setProgressEnabled(false);
                            mRecyclerAdapter.notifyItemRemoved(index);
                        }
                        isLoadingMore = false;
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
    /**
     * 上拉加载、下拉刷新 新闻设置
     * @param list 新闻列表
     */
    private void setupFocusList(ContentList list) {
        // Any reply ends the spinner and allows pulling to refresh again.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        // An empty page ends paging: the progress row is removed and the current items are kept.
        // An empty refresh empties the list.
        if (list.getResult().isEmpty()) {
            if (isLoadingMore) {
                int index = mRecyclerAdapter.getItemCount() - 1;
                mRecyclerAdapter.setProgressEnabled(false);
                mRecyclerAdapter.notifyItemRemoved(index);
            } else {
                mRecyclerAdapter.setDataSet(list.getResult());
                mRecyclerAdapter.notifyDataSetChanged();
            }
            isLoadingMore = false;
            return;
        }
        // The last item's id becomes the cursor, so the next page starts after it.
        lastNewsId = String.valueOf(list.getResult().get(list.getResult().size() - 1).getNewsId());
        int startPosition;
        if (isLoadingMore) {
            // With 10 items plus the progress row, startPosition is 10: the row there is removed
            // and the 10 new items are inserted at positions 10 to 19.
            startPosition = mRecyclerAdapter.getItemCount() - 1;
            mRecyclerAdapter.setProgressEnabled(false);
            mRecyclerAdapter.notifyItemRemoved(startPosition);
            mRecyclerAdapter.addDataSet(list.getResult());
            mRecyclerAdapter.notifyItemRangeInserted(startPosition, list.getResult().size());
            isLoadingMore = false;
        } else {
            mRecyclerAdapter.setDataSet(list.getResult());
            mRecyclerAdapter.notifyDataSetChanged();
        }
        page++;
    }

}
