package com.jallefen.wzlife.wzjiaojin.model;

import java.io.Serializable;

/**
 * One news item, as the news server and the favourites server send it. pubDate reads
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Content implements Serializable {
    private long newsId;
    private String title;
    private String guideImage;
    private String pubDate;

    public long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getGuideImage() {
        return guideImage;
    }

    public String getPubDate() {
        return pubDate;
    }
}
