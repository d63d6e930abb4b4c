package com.jallefen.wzlife.wzjiaojin.model;

import java.util.List;

/**
 * One page of a channel's news.
 */
public class ContentList {
    private List<Content> result;

    public List<Content> getResult() {
        return result;
    }
}
