/*
 * Fills the news detail screen from a Content passed as a serializable intent extra. startActivity
 * is the entry point that packs the item under the private key, and onCreate reads it back under
 * the same key. Precondition: the intent must carry that extra, because content is used without a
 * null check.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jallefen.wzlife.wzjiaojin.model.Content;

/**
 * Shows one news item: its title, publication time and guide image.
 */
public class NewsDetailActivity extends AppCompatActivity {
    private static final String EXTRA_CONTENT = "content";

    public static void startActivity(Context context, Content content) {
        context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra(EXTRA_CONTENT, content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Content content = (Content) getIntent().getSerializableExtra(EXTRA_CONTENT);
        ((TextView) findViewById(R.id.title)).setText(content.getTitle());
        ((TextView) findViewById(R.id.time)).setText(content.getPubDate());
        // Glide loads the guide image URL asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(content.getGuideImage()).into((ImageView) findViewById(R.id.news_image));
    }
}
