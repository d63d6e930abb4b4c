/*
 * Filters a fixed table of entries, from Singleton's config, as the user types in the search box.
 * Each text change rebuilds the result list from every title that contains the typed text and
 * hands it to the adapter, together with the two values stored for that title. Setting the text to
 * empty at the end of onCreate runs the filter once with no text, which every title contains, so
 * the screen opens listing all entries. onCreate also starts the push SDK with the app's push
 * service classes.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.jallefen.wzlife.wzjiaojin.adapter.SearchResultRecyclerAdapter;
import com.jallefen.wzlife.wzjiaojin.model.SearchResult;
import com.jallefen.wzlife.wzjiaojin.service.Singleton;
import com.jallefen.wzlife.wzjiaojin.util.PushIntentService;
import com.jallefen.wzlife.wzjiaojin.util.PushService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SearchResultRecyclerAdapter adapter = new SearchResultRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Push setup uses the application context, so the SDK does not keep a reference to this
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        // 入口名称与链接配置表
        Map<String, Pair<Integer, String>> entryUrlMap = Singleton.INSTANCE.getConfig();

        TextView searchView = findViewById(R.id.search_view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new list on each change, so results never carry over from earlier text.
                List<SearchResult> list = new ArrayList<>();
                for (String title : entryUrlMap.keySet()) {
                    // A case-sensitive substring test; empty text matches every title.
                    if (title.contains(s)) { //筛选名称包含关键字的条目
                        Pair<Integer, String> pair = entryUrlMap.get(title);
                        list.add(new SearchResult(title, pair.first, pair.second));
                    }
                }
                // The whole data set is replaced and redrawn on every keystroke.
                adapter.setDataSet(list);
                adapter.notifyDataSetChanged();
            }
        });
        // Fires afterTextChanged with empty text, filling the list with every entry.
        searchView.setText("");

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(SearchActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(SearchActivity.this);
    }
}
