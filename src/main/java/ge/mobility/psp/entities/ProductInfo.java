/*
 * Carries one product's details from parsing to the screens that show them: each setter stores its
 * argument and each getter returns the field, with no conversion, defaults or validation. Every
 * field, the store list included, is null until set, so readers must allow for null.
 */
package ge.mobility.psp.entities;

import java.util.ArrayList;

/**
 * Product of a product list or of the product detail request. The favourite and isInRecipes
 * flags are Strings, "1" meaning yes; stores lists the pharmacies that have the product.
 */
public class ProductInfo {
    private String product_id;
    private String product_name;
    /**
     * Full description; product_shortDesc below is held separately and neither is derived from the
     * other.
     */
    private String product_desc;
    private String product_shortDesc;
    private String product_in_stock;
    private String product_sku;
    private String product_thumb_image;
    private String product_full_image;
    /**
     * Stored next to product_price and never combined with it here, so a price shown with its
     * currency is joined by the caller.
     */
    private String product_currency;
    private String product_price;
    private String category_id;
    private String category_name;
    private String manufacturer_id;
    private String manufacturer;
    private String link;
    private String mf_url;
    private String isInRecipes;
    /**
     * Tested as text, "1".equals(getFavourite()) is true only for exactly "1"; null, "0" and
     * "true" all count as no, while the reversed call getFavourite().equals("1") throws on null.
     */
    private String favourite;
    /**
     * Null until setStores; the getter returns this same list, so adding or removing Store items
     * through it changes this product's list.
     */
    private ArrayList<Store> stores;
    /**
     * A String here, unlike the int quantity of Product, so "2" must be parsed before arithmetic,
     * and Integer.parseInt throws NumberFormatException on null or empty text.
     */
    private String quantity;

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

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_shortDesc() {
        return product_shortDesc;
    }

    public void setProduct_shortDesc(String product_shortDesc) {
        this.product_shortDesc = product_shortDesc;
    }

    public void setProduct_in_stock(String product_in_stock) {
        this.product_in_stock = product_in_stock;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getProduct_thumb_image() {
        return product_thumb_image;
    }

    public void setProduct_thumb_image(String product_thumb_image) {
        this.product_thumb_image = product_thumb_image;
    }

    public String getProduct_full_image() {
        return product_full_image;
    }

    public void setProduct_full_image(String product_full_image) {
        this.product_full_image = product_full_image;
    }

    public void setProduct_currency(String product_currency) {
        this.product_currency = product_currency;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setManufacturer_id(String manufacturer_id) {
        this.manufacturer_id = manufacturer_id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMf_url(String mf_url) {
        this.mf_url = mf_url;
    }

    /**
     * Same "1"-means-yes convention as favourite; the value is returned exactly as set.
     */
    public String getIsInRecipes() {
        return isInRecipes;
    }

    public void setIsInRecipes(String isInRecipes) {
        this.isInRecipes = isInRecipes;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
