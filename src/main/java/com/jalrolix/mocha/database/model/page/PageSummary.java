/*
 * Holds a summary of one page: kind, code, link and position identify it, and title, text, counts,
 * tags, thumbnail, cover, sections and items describe its content. It has no logic beyond storing
 * values. The list fields sections and items start empty, while tags starts null.
 */
package com.jalrolix.mocha.database.model.page;

import java.io.Serializable;
import java.util.ArrayList;

public class PageSummary implements Serializable {
    private int kind;
    private String code;
    private String link;
    /**
     * Has no setter; only the four-argument constructor assigns it, and the no-arg constructor
     * leaves it at 0.
     */
    private int position;
    private String title;
    private String subtitle;
    private String summary;
    /**
     * count and total are stored as given, and nothing here checks that count stays within total.
     */
    private int count;
    private int total;
    /**
     * No default, so getTags returns null until setTags is called; check for null before
     * iterating.
     */
    private ArrayList<String> tags;
    private String thumbnail;
    /**
     * Created empty so getSections and getItems return a list even when nothing was set; calling
     * setSections or setItems with null would undo that.
     */
    private ArrayList<PageSection> sections = new ArrayList<>();
    private ArrayList<PageItem> items = new ArrayList<>();
    private String coverUrl;
    private String ownerId;

    public PageSummary() {
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public ArrayList<PageSection> getSections() {
        return sections;
    }

    public String getLink() {
        return link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public int getKind() {
        return kind;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public String getCode() {
        return code;
    }

    public void setSections(ArrayList<PageSection> sections) {
        this.sections = sections;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setItems(ArrayList<PageItem> items) {
        this.items = items;
    }

    public void setOffset(int offset) {
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Sets only kind, code, link and position; title, counts and the rest keep their defaults
     * until set.
     */
    public PageSummary(int kind, String code, String link, int position) {
        this.kind = kind;
        this.code = code;
        this.link = link;
        this.position = position;
    }
}
