package com.telvatro.radiolite.notification.news;

import androidx.annotation.Keep;

/**
 * A news push as sent in the "data" field of a message: Gson fills it from that JSON. Only title
 * and message are needed for a notification; the image and link are optional.
 */
@Keep
public class NewsPayload {
    private String title;
    private String message;
    private String imageURL;
    private String link;

    public NewsPayload() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
