/*
 * Plain holder for a brand page's six strings, filled through setters. link and description can be
 * set but have no getters, so readers of this class see only image, title, big_image and content.
 */
package ge.mobility.psp.entities;

/**
 * Content page of one brand: images, title and HTML content.
 */
public class BrandDetail {
    private String image;
    /**
     * Unset fields stay null. The class does no checks, so the getters return exactly what the
     * setters received, including null.
     */
    private String title;
    private String link;
    private String big_image;
    private String description;
    private String content;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
