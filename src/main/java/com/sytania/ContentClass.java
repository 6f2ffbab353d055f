/*
 * Holds five strings fixed in the constructor, with only getters, so an item never changes after
 * it is built from a reply row, as SearchFragment does.
 */
package com.sytania;

/**
 * One item of a list reply: its id, image address, title, date and category.
 */
public class ContentClass {

    /**
     * All five are kept exactly as the reply gave them; the date is not parsed.
     */
    private String idContent, imgContent, titleContent, tglContent, categoryContent;

    public ContentClass(String idContent, String imgContent, String titleContent, String tglContent, String categoryContent) {
        this.idContent = idContent;
        this.imgContent = imgContent;
        this.titleContent = titleContent;
        this.tglContent = tglContent;
        this.categoryContent = categoryContent;
    }

    public String getIdContent() {
        return idContent;
    }

    public String getImgContent() {
        return imgContent;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public String getTglContent() {
        return tglContent;
    }

    public String getCategoryContent() {
        return categoryContent;
    }
}
