package com.jallefen.wzlife.wzjiaojin.model;

/**
 * An entry that matched the search: its label, icon and page.
 */
public class SearchResult {
    private final String title;
    private final Integer imageId;
    private final String url;

    public SearchResult(String title, Integer imageId, String url) {
        this.title = title;
        this.imageId = imageId;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }
}
