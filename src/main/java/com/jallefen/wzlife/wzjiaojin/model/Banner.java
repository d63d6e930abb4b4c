package com.jallefen.wzlife.wzjiaojin.model;

import java.util.List;

/**
 * The banner's items and the time in milliseconds between slides; 0 means no auto play.
 */
public class Banner {
    private List<Content> result;
    private int slideTime;

    public List<Content> getResult() {
        return result;
    }

    public int getSlideTime() {
        return slideTime;
    }
}
