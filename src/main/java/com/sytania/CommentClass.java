package com.sytania;

/**
 * One row of the "loadComments" reply: the commenter's picture and name, the comment and its date.
 */
public class CommentClass {

    private String imageUrl, name, comment, date;

    public CommentClass(String imageUrl, String name, String comment, String date) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.comment = comment;
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
