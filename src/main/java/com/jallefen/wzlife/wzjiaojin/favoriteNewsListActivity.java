/*
 * Shows the signed-in user's favorite news as a paged list, loads the pages from a favorites
 * endpoint, and lets the user select rows and delete them. onCreate reads the openId from
 * SharedPreferences, and getNews then requests page currentPage; the reply is parsed into Content
 * objects, and on the UI thread the first page creates MyAdapter while later pages are appended to
 * it. Scrolling to the end while the list is idle calls getNews again, and isLoading blocks a
 * second request until loadComplete runs. A long press or the edit menu item switches to
 * multi-select, where row taps fill list_delete; the delete button sends those ids through
 * deleteItem and removes them from the shared list, and cancel rebuilds the adapter without
 * checkboxes.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jallefen.wzlife.wzjiaojin.Bean.ErrorContent;
import com.jallefen.wzlife.wzjiaojin.model.Content;
import com.jallefen.wzlife.wzjiaojin.util.NetUtils;
import com.jallefen.wzlife.wzjiaojin.util.UiUtil;
import com.jallefen.wzlife.wzjiaojin.widgets.MyImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

public class favoriteNewsListActivity extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener{


    /**
     * After the first page arrives, this is the same list object the adapter holds, so adding or
     * removing here changes the rows shown.
     */
    private List<Content> firstlist = new ArrayList<Content>();
    private MyAdapter adapter;
    /**
     * Rows the user has ticked in multi-select; the delete button reads it in deleteItem before it
     * empties it.
     */
    private List<Content> list_delete = new ArrayList<Content>();
    /**
     * Shared mode flag read by the adapter's constructor, updateView and row click handler, so it
     * must be set before those run.
     */
    private boolean isMultiSelect = false;
    private LinearLayout linearLayout;
    /**
     * Passed as the adapter's flag to mean no row starts checked, because the constructor only
     * checks a flag of zero or more.
     */
    private static final int NOSELECT_STATE = -1;
    private Button bt_cancel, bt_delete;
    private TextView tv_sum;
    private ListView listView;
    private LayoutInflater inflater;
    private View loadmoreView;
    private ErrorContent err;
    private String openId;

    /**
     * Written by onScroll and read by onScrollStateChanged; the two are equal when the last row,
     * counting the footer, is on screen.
     */
    public int last_index;
    public int total_index;
    /**
     * Set when a page request starts from scrolling and cleared in loadComplete, so one scroll
     * stop cannot start overlapping requests.
     */
    private boolean isLoading = false;

    /**
     * The server page to ask for next; getNews raises it only when a reply holds at least one
     * item, so an empty or failed page is asked for again.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_news_list);

        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        String openid = sp.getString("openId", null);
        String mobile = sp.getString("mobile", null);

        // Without an openId or a mobile number the screen stops here with a toast, and no views,
        // listeners or requests are set up.
        if (openid == null){
            UiUtil.showToast(this, getResources().getString(R.string.needlogin));
            return;
        } else {
            if (mobile == null){
                UiUtil.showToast(this, getResources().getString(R.string.needmobile));
                return;
            } else {
                openId = openid;
            }
        }

        listView = findViewById(R.id.listView1);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_delete = findViewById(R.id.bt_delete);
        tv_sum = findViewById(R.id.tv_sum);
        linearLayout = findViewById(R.id.linearLayout);

        bt_cancel.setOnClickListener(this);
        bt_delete.setOnClickListener(this);

        // A null adapter tells the reply handler in getNews that the next page is the first one
        // and must build the adapter.
        adapter = null;
        getNews();
        setTitle(R.string.myfavor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inflater = LayoutInflater.from(favoriteNewsListActivity.this);
        // The footer is inflated without a parent and used as a loading indicator that the reply
        // handler hides or removes.
        loadmoreView = inflater.inflate(R.layout.load_more, null);
        listView.setOnScrollListener(this);

        // The footer is added before setAdapter, as older ListView versions require, and the false
        // argument keeps it from being selectable.
        listView.addFooterView(loadmoreView, null, false);
        listView.setAdapter(adapter);




    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: with rows 5 to 10 visible, 5 + 6 = 11, and with ten rows plus the footer
        // totalItemCount is also 11, so the list is at its end.
        last_index = firstVisibleItem + visibleItemCount;
        total_index = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is requested only after scrolling stops at the end and no earlier request is
        // still pending.
        if (last_index == total_index && scrollState == SCROLL_STATE_IDLE && !isLoading) {
            // 翻页!
            isLoading = true;
            // 显示出下方的loading
            loadmoreView.setVisibility(View.VISIBLE);
            getNews();
        }
    }

    public void loadComplete() {

        // 重置 isLoading
        isLoading = false;
        // This makes the action bar run onCreateOptionsMenu again once a page has been handled.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorite, menu);
        // The menu holds the edit item that onOptionsItemSelected turns into multi-select mode.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home){
            finish();
            return true;
        }

        switch (item.getItemId()){
            case R.id.action_edit:
                // Nothing to select before the first reply, or when the screen stopped in onCreate.
                if (adapter == null) {
                    break;
                }
                isMultiSelect = true;

                list_delete.clear();
                linearLayout.setVisibility(View.VISIBLE);
                tv_sum.setText(getResources().getString(R.string.totalselected)+list_delete.size()+getResources().getString(R.string.item));
                // Every current row is marked as showing its checkbox unchecked, and list_delete
                // starts empty.
                for (int i=0;i<adapter.list.size();i++){
                    adapter.isCheckBoxVisible.put(i, View.VISIBLE);
                    adapter.isChecked.put(i, false);
                }
                adapter.updateView();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the delete request from list_delete, so it must run before onClick empties that list;
     * it returns true once the request has been started, whatever the server later replies.
     */
    public boolean deleteItem(){


        String newsIds = "";
        try {
            for (Content con:list_delete
                    ) {
                // Each selected id becomes a repeated array-style query parameter; for ids 7 and 9
                // the text is "&newsIds%5B%5D=7&newsIds%5B%5D=9".
                newsIds += "&newsIds"+ URLEncoder.encode("[", "utf-8")+ URLEncoder.encode("]", "utf-8")+"="+con.getNewsId();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The ids and openId travel in the query string, so the posted map below stays empty.
        String Url = "https://api.news-service.example/port1/deleteFavorite?token=YOUR_API_TOKEN"+newsIds+"&openId="+openId;
        ConcurrentSkipListMap<String, String> datas = new ConcurrentSkipListMap<String, String>();
        NetUtils netUtils = NetUtils.getInstance();

        // err is a field shared with the getNews callbacks; each failure sets it before posting
        // the toast that reads it.
        err = null;

        netUtils.postDataAsynToNet(Url, datas, new NetUtils.MyNetCall() {
            @Override
            public void failed(Call call, IOException e) {

                err = new ErrorContent();
                err.setErrorContent(getResources().getString(R.string.connectfailed));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showToast(favoriteNewsListActivity.this, err.getErrorContent());
                    }
                });

            }

            @Override
            public void success(Call call, Response response) throws IOException {
            }

        });
        return true;
    }

    /**
     * Requests page currentPage of pageSize items for the stored openId; the reply is parsed off
     * the UI thread and applied to the list inside runOnUiThread.
     */
    public void getNews(){
        String Url = "https://api.news-service.example/port1/favoriteNewsList?token=YOUR_API_TOKEN"+
                "&currentPage="+currentPage+
                "&pageSize="+pageSize+
                "&openId="+openId;
        ConcurrentSkipListMap<String, String> datas = new ConcurrentSkipListMap<String, String>();
        NetUtils netUtils = NetUtils.getInstance();
        // Filled by the network callback and then handed to the UI thread; on the first page it
        // becomes firstlist itself.
        List<Content> res =  new ArrayList<>();
        netUtils.postDataAsynToNet(Url, datas, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {

                // Only an HTTP 200 reply is read, and its body must be a top-level JSON array; any
                // other status fails as a lost connection does.
                // Gson's getAsJsonArray throws IllegalStateException on any other shape.
                if (response.code() == 200){
                    String str = response.body().string();
                    Gson gson = new Gson();
                    JsonArray array = new JsonParser().parse(str).getAsJsonArray();

                    for (final JsonElement item:array){
                        Content mContent = gson.fromJson(item,Content.class);
                        res.add(mContent);
                    }

                    // Only a non-empty page moves the counter forward, so after an empty page the
                    // next scroll asks for the same page again.
                    if (res.size() > 0){
                        currentPage++;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null){
                                // The adapter keeps a reference to this list rather than a copy,
                                // which is why firstlist and adapter.list stay the same object.
                                firstlist = res;
                                adapter = new MyAdapter(favoriteNewsListActivity.this, firstlist, NOSELECT_STATE);
                                listView.setAdapter(adapter);
                                // With pageSize 10, a first reply of 10 or fewer items hides the
                                // loading footer; the first page is not followed by loadComplete.
                                if (firstlist.size() <= pageSize){
                                    loadmoreView.setVisibility(View.GONE);
                                } else {
                                    loadmoreView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!res.isEmpty()){
                                    // updateView appends the new items to adapter.list, which is
                                    // firstlist, so the loop below finds them already present and
                                    // adds nothing more.
                                    adapter.updateView(res);

                                    for (Content con:res
                                         ) {

                                        if (!firstlist.contains(con)){
                                            firstlist.add(con);
                                        }
                                    }
                                } else {
                                    // An empty later page means there is nothing more to load, so
                                    // the footer is hidden and removed from the list.
                                    loadmoreView.setVisibility(View.GONE);
                                    listView.removeFooterView(loadmoreView);
                                }

                                loadComplete();

                            }
                        }
                    });
                } else {
                    // A non-200 status goes through the same failure path, so the user sees the
                    // connection toast and isLoading is cleared.
                    failed(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The message is stored in err on the callback thread and read by the runnable
                // posted to the UI thread.
                err = new ErrorContent();
                err.setErrorContent(getResources().getString(R.string.connectfailed));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),err.getErrorContent(),Toast.LENGTH_SHORT).show();
                        // The footer stops showing loading, and the next scroll to the end asks
                        // for the page again.
                        loadmoreView.setVisibility(View.GONE);
                        loadComplete();
                    }
                });
            }
        });
    }

    /**
     * Keeps, by row position, whether each checkbox is visible and checked; getView reads both
     * maps for every row, so each row index needs an entry in them.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Content> list;
        private HashMap<Integer, Integer> isCheckBoxVisible;
        private HashMap<Integer, Boolean> isChecked;


        @SuppressLint("UseSparseArrays")
        public MyAdapter(Context context, List<Content> list, int flag) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            isCheckBoxVisible = new HashMap<Integer, Integer>();
            isChecked = new HashMap<Integer, Boolean>();

            if (isMultiSelect){
                for (int i = 0; i < list.size(); i++) {
                    isCheckBoxVisible.put(i, View.VISIBLE);
                    isChecked.put(i, false);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    isCheckBoxVisible.put(i, View.INVISIBLE);
                    isChecked.put(i, false);
                }
            }

            if (isMultiSelect){
                if(flag >= 0){
                    isChecked.put(flag, true);
                }
            }

        }


        /**
         * Hides and unchecks every row, then redraws; onClick uses it after a delete.
         */
        public void clearSelected(){
            for (int i = 0; i < list.size(); i++) {
                isCheckBoxVisible.put(i, View.INVISIBLE);
                isChecked.put(i, false);
            }
            notifyDataSetChanged();
        }



        /**
         * Uses equals through indexOf, so the first matching row is found, or -1 when the item is
         * not in the list.
         */
        public int getPosition(Content item) {
            return list.indexOf(item);
        }

        /**
         * 设置该位置指向的对象为选中状态
         *
         * @param position 列表中的位置
         */
        public void setChecked(int position) {
            // Has no effect outside multi-select mode or for a negative position.
            if(isMultiSelect){
                if(position >= 0){
                    isChecked.put(position, true);

                }
            }
        }


        public void setChecked(Content record, boolean isChecked) {

            // A record not in the list gives -1 and leaves the map unchanged.
            int pos = getPosition(record);

            if (pos >= 0)
                this.isChecked.put(pos, isChecked);
        }



        /**
         * Appends only items not already in the list, and gives each new row a checkbox state that
         * matches the current mode; for example, with A and B shown, a page of B and C adds C at
         * index 2.
         */
        public void updateView(List<Content> mList) {
            if (mList != null && mList.size() > 0) {
                boolean ischanged = false;
                for (Content item : mList) {
                    if (!this.list.contains(item)) {
                        this.list.add(item);
                        int pos = this.list.size() - 1;
                        if (isMultiSelect) {
                            isCheckBoxVisible.put(pos, View.VISIBLE);
                        }else{
                            isCheckBoxVisible.put(pos, View.INVISIBLE);
                        }
                        isChecked.put(pos, false);

                        ischanged = true;
                    }
                }

                // The list is redrawn only when at least one row was added.
                if (ischanged) {
                    notifyDataSetChanged();
                }
            }
        }

        public void updateView() {
            notifyDataSetChanged();
        }



        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id, so ids follow the row's current place in the
            // list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated only when there is none to reuse, and the
            // ViewHolder kept in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_favorite_news, null);
                viewHolder.news_image = convertView.findViewById(R.id.news_image);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.time = convertView.findViewById(R.id.time);

                viewHolder.cb = convertView.findViewById(R.id.cb_select);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Content con = this.list.get(position);
            Glide.with(convertView.getContext()).load(con.getGuideImage()).into(viewHolder.news_image);
            viewHolder.time.setText(con.getPubDate());
            viewHolder.title.setText(con.getTitle());

            // The checkbox state comes from the maps on every bind, because a recycled view may
            // still show another row's state.
            viewHolder.cb.setChecked(isChecked.get(position));
            viewHolder.cb.setVisibility(isCheckBoxVisible.get(position));

            convertView.setOnLongClickListener(new onMyLongClick(position, list));
            // The title opens the news detail; because the title handles its own click, tapping it
            // does not reach the row toggle below.
            viewHolder.title.setOnClickListener(new onMyClick(convertView.getContext(),con));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside multi-select a row tap does nothing; inside it, the tap flips the
                    // checkbox, the adapter's map and list_delete together, then updates the
                    // count.
                    if (isMultiSelect){
                        if (viewHolder.cb.isChecked()) {
                            viewHolder.cb.setChecked(false);
                            adapter.setChecked(con, false);
                            list_delete.remove(con);
                        } else {
                            viewHolder.cb.setChecked(true);
                            adapter.setChecked(con, true);
                            list_delete.add(con);
                        }
                        tv_sum.setText(getResources().getString(R.string.totalselected)+list_delete.size()+getResources().getString(R.string.item));
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public MyImageView news_image;
            public TextView time;
            public TextView title;
            public CheckBox cb;
        }

        class onMyLongClick implements View.OnLongClickListener {
            private int position;
            private List<Content> list;
            public onMyLongClick(int position,List<Content> list) {
                this.position = position;
                this.list = list;
            }

            @Override
            public boolean onLongClick(View v) {
                // A long press enters multi-select with only the pressed row in list_delete, shows
                // every checkbox unchecked, and then checks that row so the screen matches
                // list_delete.
                isMultiSelect = true;
                list_delete.clear();
                list_delete.add(list.get(position));
                linearLayout.setVisibility(View.VISIBLE);
                tv_sum.setText(getResources().getString(R.string.totalselected)+list_delete.size()+getResources().getString(R.string.item));
                for (int i = 0; i < list.size(); i++) {
                    adapter.isCheckBoxVisible.put(i, View.VISIBLE);
                    adapter.isChecked.put(i, false);
                }
                adapter.setChecked(position);
                adapter.updateView();
                // Returning true consumes the long press, so no row click fires after it.
                return true;
            }
        }
        class onMyClick implements View.OnClickListener{
            private Content content;
            private Context context;
            public onMyClick(Context context,Content content){
                this.content = content;
                this.context = context;
            }

            @Override
            public void onClick(View v) {
                // The row's Content object is passed to NewsDetailActivity.startActivity.
                NewsDetailActivity.startActivity(context, content);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                isMultiSelect = false;
                list_delete.clear();

                // A fresh adapter over the same firstlist, built after isMultiSelect is cleared,
                // hides every checkbox and clears every check.
                adapter = new MyAdapter(this,firstlist,NOSELECT_STATE);
                listView.setAdapter(adapter);

                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_delete:
                // deleteItem runs before the loop below, because the loop empties list_delete,
                // which deleteItem reads to build the id list.
                isMultiSelect = false;
                deleteItem();

                while (!list_delete.isEmpty()){
                    Content con = list_delete.remove(0);

                    for (int i=0;i < firstlist.size(); i++ ){
                        // equals finds the selected item in the shared list; only its first match
                        // is removed, and the loop then moves on to the next selected item.
                        if(firstlist.get(i).equals(con)){
                            firstlist.remove(i);
                            adapter.isCheckBoxVisible.remove(i);
                            adapter.isChecked.remove(i);
                            break;
                        }
                    }
                }
                // getNews asks for the next page here (currentPage is not reset), and
                // clearSelected then hides the checkboxes and redraws the shorter list.
                getNews();
                adapter.clearSelected();
                linearLayout.setVisibility(View.GONE);
                break;

        }
    }

}
