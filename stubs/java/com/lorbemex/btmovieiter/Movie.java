// Stand-in for the maker's movie-source interface (com.lorbemex.btmovieiter): one movie of a list.
package com.lorbemex.btmovieiter;

/** A plain bean (deliberately neither Serializable nor Parcelable: it travels as JSON). */
public class Movie {

    private String name;
    private String detailUrl;
    private String imageUrl;

    public Movie() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
