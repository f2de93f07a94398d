/*
 * Holds the payment form values as plain Strings: each setter stores its argument and each getter
 * returns it unchanged, with no formatting, encoding or checks, and every field stays null until
 * set.
 */
package ge.mobility.psp.entities;

/**
 * Values returned by placeOrder that are posted to the bank payment page. The names follow
 * the setters and getters the callers use, including the spellings merchangName and
 * merchanId.
 */
public class OrderPostParameter {
    /**
     * Address the form is submitted to; method is held beside it as given, with no check that it
     * is a valid HTTP method name.
     */
    private String url;
    private String method;
    private String purchaseDesc;
    /**
     * Kept as text, so an amount like "10.50" reaches the form exactly as it was set, with no
     * rounding or conversion to minor units.
     */
    private String purchaseAmt;
    /**
     * Country and currency codes are stored as given; nothing here checks their length or format.
     */
    private String countryCode;
    private String currencyCode;
    private String merchangName;
    private String merchantUrl;
    private String merchantCity;
    private String merchanId;
    private String proxyLang;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPurchaseDesc() {
        return purchaseDesc;
    }

    public void setPurchaseDesc(String purchaseDesc) {
        this.purchaseDesc = purchaseDesc;
    }

    public String getPurchaseAmt() {
        return purchaseAmt;
    }

    public void setPurchaseAmt(String purchaseAmt) {
        this.purchaseAmt = purchaseAmt;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMerchangName() {
        return merchangName;
    }

    public void setMerchangName(String merchangName) {
        this.merchangName = merchangName;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public String getMerchanId() {
        return merchanId;
    }

    public void setMerchanId(String merchanId) {
        this.merchanId = merchanId;
    }

    public String getProxyLang() {
        return proxyLang;
    }

    public void setProxyLang(String proxyLang) {
        this.proxyLang = proxyLang;
    }
}
