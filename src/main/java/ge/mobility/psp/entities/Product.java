/*
 * Data holder whose getters and setters read and write the fields one to one, with no parsing or
 * checks. Every String field is null until set, while quantity, a primitive int, starts at 0 in a
 * new instance.
 */
package ge.mobility.psp.entities;

/**
 * Product of a search result or of the cart. Prices and stock are Strings as the server sends
 * them; quantity, the amount in the cart, is an int.
 */
public class Product {
    /**
     * A String too, so two ids must be compared with equals on the text, not with ==.
     */
    private String product_id;
    private String product_name;
    private String product_sku;
    /**
     * Must be parsed before arithmetic: "2.50" parsed to 2.5 times a quantity of 3 gives a line
     * total of 7.5, while null or non-numeric text makes Double.parseDouble throw.
     */
    private String product_price;
    private String product_currency;
    private String product_full_image;
    private String product_thumb_image;
    /**
     * Also text; comparing it with a number, for example to cap quantity, needs the caller to
     * parse it first.
     */
    private String product_in_stock;
    private String category_id;
    private String category_name;
    private String manufacturer;
    private String manufacturer_id;
    private int quantity;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setProduct_currency(String product_currency) {
        this.product_currency = product_currency;
    }

    public void setProduct_full_image(String product_full_image) {
        this.product_full_image = product_full_image;
    }

    public String getProduct_thumb_image() {
        return product_thumb_image;
    }

    public void setProduct_thumb_image(String product_thumb_image) {
        this.product_thumb_image = product_thumb_image;
    }

    public String getProduct_in_stock() {
        return product_in_stock;
    }

    public void setProduct_in_stock(String product_in_stock) {
        this.product_in_stock = product_in_stock;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturer_id(String manufacturer_id) {
        this.manufacturer_id = manufacturer_id;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Accepts any int, zero and negatives included; no bound check against stock happens here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
