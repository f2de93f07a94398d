package ge.mobility.psp.entities;

/**
 * City or region of the store and gift lists. For gift regions only id and name_ka are filled.
 */
public class City {
    private String id;
    private String name_ka;
    private String name_en;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For gift regions this is the only name that is filled, and name_en stays null.
     */
    public String getName_ka() {
        return name_ka;
    }

    public void setName_ka(String name_ka) {
        this.name_ka = name_ka;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }
}
