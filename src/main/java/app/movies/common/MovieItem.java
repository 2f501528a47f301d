/*
 * One movie as the list screens parse it from an element of the "kalbe" array: eight string
 * fields, each set from the element's key of the same meaning. It is Serializable, so a list of
 * movies can travel in a fragment's arguments.
 */
package app.movies.common;

import java.io.Serializable;

public class MovieItem implements Serializable {
    private String id;
    private String name;
    private String rating;
    private String content;
    private String thumbnail;
    private String description;
    private String detail;
    private String year;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
