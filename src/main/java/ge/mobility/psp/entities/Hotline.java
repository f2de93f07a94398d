package ge.mobility.psp.entities;

/**
 * Content page fetched by slug, such as the about text or the delivery terms; content is HTML.
 */
public class Hotline {
    /**
     * Only content has a getter. Title, link, image and description are written here but never
     * read back from this class.
     */
    private String content;
    private String title;
    private String link;
    private String image;
    private String description;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
