package ge.mobility.psp.entities;

/**
 * Region of the pharmacy region list.
 */
public class Region {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
