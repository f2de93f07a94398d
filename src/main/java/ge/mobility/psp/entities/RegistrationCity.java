/*
 * Holds one city's id, local and English names and two flags; every setter stores its value
 * unchanged and only id and name can be read back.
 */
package ge.mobility.psp.entities;

/**
 * City offered for registration and delivery addresses. active and allowsDelivery are the
 * server's 0 or 1 flags.
 */
public class RegistrationCity {
    private int id;
    private String name;
    private String nameEng;
    /**
     * Any int is accepted; nothing here limits active or allowsDelivery to 0 or 1.
     */
    private int active;
    private int allowsDelivery;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAllowsDelivery(int allowsDelivery) {
        this.allowsDelivery = allowsDelivery;
    }
}
