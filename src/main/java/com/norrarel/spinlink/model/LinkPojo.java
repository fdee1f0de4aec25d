/*
 * Holds the fields of one link with plain getters and setters. view is a boxed Long, so a stored
 * link without a count reads as null, while time is a primitive long that reads as 0 when absent.
 * linkId has a setter, so it can be filled from the database key rather than from a stored field.
 */
package com.norrarel.spinlink.model;

/**
 * One reward link as stored under links/<key>. The no-argument constructor is for the database
 * mapping.
 */
public class LinkPojo {

    private String linkId;
    private String gameId;
    private String title;
    private String url;
    private long time;
    private String date;
    private Long view;

    public LinkPojo() {
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getView() {
        return view;
    }

    public void setView(Long view) {
        this.view = view;
    }
}
