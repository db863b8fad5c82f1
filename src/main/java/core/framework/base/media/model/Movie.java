/*
 * Holds one movie's id, name, link, picture path and poster path as plain mutable strings, each
 * read and written through its own getter and setter.
 */
package core.framework.base.media.model;

import java.io.Serializable;

/**
 * A movie of the app's film catalogue: its id, name, page and pictures.
 */
public class Movie implements Serializable {
    /**
     * All fields start null and no setter checks its value, so code that reads a movie must allow
     * any of them to be missing.
     */
    private String id;
    private String name;
    private String link;
    private String imagePath;
    private String posterPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }
}
