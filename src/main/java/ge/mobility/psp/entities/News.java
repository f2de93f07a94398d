package ge.mobility.psp.entities;

import java.io.Serializable;

/**
 * News item, read from the server or the local database. Serializable because it is passed to
 * the news detail screen.
 */
public class News implements Serializable {
    /**
     * Every field is a String, so the whole object serializes when it is passed between screens.
     */
    private String date;
    private String introText;
    private String title;
    private String image;
    private String content;
    private String link;

    /**
     * For building an item field by field with the setters.
     */
    public News() {
    }

    /**
     * Argument order as the news list uses it: item date, intro (the server's description),
     * title, image url, HTML content and share link.
     */
    public News(String date, String introText, String title, String image, String content, String link) {
        this.date = date;
        this.introText = introText;
        this.title = title;
        this.image = image;
        this.content = content;
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The lower-case "image" in getimage and setimage is the name callers use, so a rename must
     * change the callers too.
     */
    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
