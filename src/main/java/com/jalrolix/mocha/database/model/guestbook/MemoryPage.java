/*
 * Describes one guestbook page as exchanged in JSON: identifiers, names, a preview, a background,
 * shared page info and the list of elements on it. Gson fills the annotated fields. revision has
 * no @SerializedName, so Gson uses its field name, and position is transient, so Gson skips it.
 * The copy constructor clones the scalar fields and rebuilds the common info, but leaves the
 * background and element list null, so a copy is a page header without its content.
 */
package com.jalrolix.mocha.database.model.guestbook;

import c.f.b.log.Logger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MemoryPage implements Serializable{
    @SerializedName("page")
    private int page;
    @SerializedName("id_memory")
    private String memoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("assigned")
    private String assigned;
    @SerializedName("preview")
    private String preview;
    @SerializedName("background_info")
    private GuestBookBackground backgroundInfo;

    /**
     * Created up front so getCommonInfo is not null for a page built with either constructor,
     * unless setCommonInfo is later given null.
     */
    @SerializedName("common_info")
    private MemoryCommonInfo commonInfo = new MemoryCommonInfo();

    @SerializedName("objects_info")
    private ArrayList<GuestBookElement> objectsInfo;
    /**
     * Stays -1 until a revision is set or parsed; the copy constructor carries the source's value
     * over.
     */
    private int revision = -1;

    @SerializedName("owner_name")
    private String ownerName;
    /** 0 for the book's main page, whose preview is the book's cover. */
    @SerializedName("type")
    private int type;
    /** The page's place in the current book, from 0; not sent. */
    private transient int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The no-arg constructor runs the field initializers, giving commonInfo a fresh instance and
     * revision -1.
     */
    public MemoryPage(){}

    public String getAssigned() {
        return assigned;
    }

    public GuestBookBackground getBackgroundInfo() {
        return backgroundInfo;
    }

    public String getMemoryId() {
        return memoryId;
    }

    public MemoryCommonInfo getCommonInfo() {
        return commonInfo;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<GuestBookElement> getObjectsInfo() {
        return objectsInfo;
    }

    public int getRevision() {
        return revision;
    }

    public String getPreview() {
        return preview;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public void setBackgroundInfo(GuestBookBackground backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }

    public void setCommonInfo(MemoryCommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setObjectsInfo(ArrayList<GuestBookElement> objectsInfo) {
        this.objectsInfo = objectsInfo;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * With a null source the result is a blank page whose commonInfo is fresh and whose revision
     * is -1. Otherwise backgroundInfo, objectsInfo and position are not copied and stay null, null
     * and 0. commonInfo is rebuilt through its own copy constructor rather than shared with the
     * source.
     */
    public MemoryPage(MemoryPage memoryPage) {
        if(memoryPage != null) {
            this.page = memoryPage.getPage();
            this.memoryId = memoryPage.getMemoryId();
            this.name = memoryPage.getName();
            this.assigned = memoryPage.getAssigned();
            this.preview = memoryPage.getPreview();
            this.commonInfo = new MemoryCommonInfo(memoryPage.getCommonInfo());
            this.revision = memoryPage.getRevision();
            this.ownerName = memoryPage.getOwnerName();
            this.type = memoryPage.getType();
            Logger.info("PAGE", "copy value ownerName: " + memoryPage.getOwnerName());
        }
    }
}
