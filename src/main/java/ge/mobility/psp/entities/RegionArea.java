/*
 * Data holder for one area whose four fields are all Strings, region_id and shipping_time
 * included, stored exactly as set; id and name are the values a list reads back through getters.
 */
package ge.mobility.psp.entities;

/**
 * Area of a gift region, where clinics are listed.
 */
public class RegionArea {
    private String id;
    private String region_id;
    private String name;
    private String shipping_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }
}
