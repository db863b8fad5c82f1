package app.base.core.movie.model;

import java.io.Serializable;

/** A short clip of a film (trailer, extract): its id, name and page link. */
public class Clip implements Serializable {
    private String id;
    private String name;
    private String link;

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
}
