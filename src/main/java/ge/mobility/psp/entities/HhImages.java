package ge.mobility.psp.entities;

import java.io.Serializable;

/**
 * File paths of one image attached to a health history record. Lists of these are stored
 * Java-serialized in the database, so changing the fields breaks reading stored records.
 */
public class HhImages implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape. Even adding a
     * member can then stop stored lists from being read.
     */
    private String original;
    private String thumbnailBig;
    private String thumbnailSmall;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setThumbnailBig(String thumbnailBig) {
        this.thumbnailBig = thumbnailBig;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }
}
