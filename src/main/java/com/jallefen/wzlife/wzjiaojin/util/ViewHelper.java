package com.jallefen.wzlife.wzjiaojin.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.jallefen.wzlife.wzjiaojin.WebViewActivity;
import com.jallefen.wzlife.wzjiaojin.service.Singleton;

import java.util.List;
import java.util.function.Function;

/**
 * Links entry views to their pages. Each label is a key of Singleton.INSTANCE.getConfig(), and a
 * click opens that label's URL in WebViewActivity.
 */
public class ViewHelper {

    /**
     * Every child of parent is one entry group; labelOf reads its label.
     */
    public static void addEntryLink(ViewGroup parent, Function<ViewGroup, String> labelOf) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup entry = (ViewGroup) parent.getChildAt(i);
            link(entry, labelOf.apply(entry));
        }
    }

    /**
     * Every child of parent is one row; columnsOf gives each clickable column with its label.
     */
    public static void addEntryLinkForMultiColumn(ViewGroup parent, Function<ViewGroup, List<Pair<View, String>>> columnsOf) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            for (Pair<View, String> column : columnsOf.apply((ViewGroup) parent.getChildAt(i))) {
                link(column.first, column.second);
            }
        }
    }

    private static void link(View view, String label) {
        String url = Singleton.INSTANCE.getConfig().get(label).second;
        view.setOnClickListener(v -> WebViewActivity.startActivity(v.getContext(), label, url));
    }
}
