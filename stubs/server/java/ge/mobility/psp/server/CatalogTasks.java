/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * The catalogue tasks: Category.*, product lists, search and details, Store.*, Content.* and
 * content.getPageById.
 */
package ge.mobility.psp.server;

import static ge.mobility.psp.server.ShopData.array;
import static ge.mobility.psp.server.ShopData.intParam;
import static ge.mobility.psp.server.ShopData.isAny;
import static ge.mobility.psp.server.ShopData.page;
import static ge.mobility.psp.server.ShopData.str;
import static ge.mobility.psp.server.ShopServer.ok;

import ge.mobility.psp.server.ShopServer.Refusal;
import ge.mobility.psp.server.ShopServer.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CatalogTasks {

    private final ShopData data;

    CatalogTasks(ShopData data) {
        this.data = data;
    }

    void register(Map<String, Task> tasks) {
        tasks.put("Category.getList", this::categoryList);
        tasks.put("Category.getById", this::categoryById);
        tasks.put("Category.getExclusiveBrandsList", this::exclusiveBrands);
        tasks.put("Product.getList", this::productList);
        tasks.put("Product.search2", this::search);
        tasks.put("Product.getById", this::productById);
        tasks.put("Store.getRegionList", this::storeRegions);
        tasks.put("Store.getCityList", this::storeCities);
        tasks.put("Store.getStoreList", this::stores);
        tasks.put("Content.getPageBySlug", this::pageBySlug);
        tasks.put("content.getPageById", this::pageById);
        tasks.put("Content.getNewsList", this::newsList);
        tasks.put("Content.getNewsById", this::newsById);
        tasks.put("Content.getBannerList", this::banners);
    }

    // ---- categories ----

    /** The children of parentId ("0" or none: the top level). */
    private JSONObject categoryList(JSONObject p) throws Exception {
        String parentId = isAny(str(p, "parentId")) ? "0" : str(p, "parentId");
        if (!parentId.equals("0") && data.find("categories", parentId) == null) {
            throw new Refusal(404, "Category not found: " + parentId);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject category : data.where("categories", "parent_id", parentId)) {
            String id = category.optString("id");
            JSONObject row = new JSONObject();
            row.put("category_id", id);
            row.put("category_name", category.optString("name"));
            row.put("parent_category_id", parentId);
            row.put("parent_category", data.categoryName(parentId));
            row.put("image", category.optString("image"));
            row.put("child_count", String.valueOf(data.where("categories", "parent_id", id).size()));
            rows.put(row);
        }
        return ok(rows);
    }

    private JSONObject categoryById(JSONObject p) throws Exception {
        JSONObject category = data.find("categories", str(p, "id"));
        if (category == null) {
            throw new Refusal(404, "Category not found: " + str(p, "id"));
        }
        String parentId = category.optString("parent_id", "0");
        JSONObject row = new JSONObject();
        row.put("category_id", category.optString("id"));
        row.put("category_name", category.optString("name"));
        row.put("parent_category_id", parentId);
        row.put("parent_category", data.categoryName(parentId));
        row.put("image", category.optString("image"));
        return ok(new JSONArray().put(row));
    }

    private JSONObject exclusiveBrands(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject brand : data.table("exclusive_brands")) {
            JSONObject row = new JSONObject();
            row.put("id", brand.optString("id"));
            row.put("image", brand.optString("image"));
            row.put("title", brand.optString("title"));
            row.put("mf_id", brand.optString("mf_id"));
            row.put("description", brand.optString("description"));
            row.put("category_id", brand.optString("category_id"));
            row.put("content", brand.optString("content"));
            row.put("link", brand.optString("link"));
            rows.put(row);
        }
        return ok(rows);
    }

    // ---- products ----

    /** Sent: categoryId, manufacturerId, start, limit, and orderBy / orderType only when not the default. */
    private JSONObject productList(JSONObject p) throws Exception {
        return ok(findProducts(p, ""));
    }

    /** Sent: keyword, manufacturerId, categoryId, start, limit, orderBy, orderType (all but keyword may be missing). */
    private JSONObject search(JSONObject p) throws Exception {
        return ok(findProducts(p, str(p, "keyword")));
    }

    private JSONArray findProducts(JSONObject p, String keyword) throws Exception {
        String categoryId = str(p, "categoryId");
        String manufacturerId = str(p, "manufacturerId");
        if (!isAny(categoryId) && data.find("categories", categoryId) == null) {
            throw new Refusal(404, "Category not found: " + categoryId);
        }
        if (!isAny(manufacturerId) && data.find("manufacturers", manufacturerId) == null) {
            throw new Refusal(404, "Manufacturer not found: " + manufacturerId);
        }
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject product : data.table("products")) {
            if (!isAny(categoryId) && !inCategory(product.optString("category_id"), categoryId)) {
                continue;
            }
            if (!isAny(manufacturerId) && !product.optString("manufacturer_id").equals(manufacturerId)) {
                continue;
            }
            if (needle.length() > 0 && !matches(product, needle)) {
                continue;
            }
            found.add(product);
        }

        String orderBy = str(p, "orderBy").length() == 0 ? "product_name" : str(p, "orderBy");
        String field;
        if (orderBy.equals("product_name")) {
            field = "name";
        } else if (orderBy.equals("product_price")) {
            field = "price";
        } else if (orderBy.equals("product_id")) {
            field = "id";
        } else if (orderBy.equals("product_sku")) {
            field = "sku";
        } else {
            throw new Refusal(400, "Unknown orderBy: " + orderBy);
        }
        sort(found, field, !field.equals("name") && !field.equals("sku"), descending(p));

        JSONArray rows = new JSONArray();
        for (JSONObject product : page(found, intParam(p, "start", 0), intParam(p, "limit", 0))) {
            rows.put(data.productSummary(product, null));
        }
        return rows;
    }

    /** Whether categoryId is ancestorId or one of its descendants. */
    private boolean inCategory(String categoryId, String ancestorId) {
        String id = categoryId;
        for (int depth = 0; depth < 32 && !isAny(id); depth++) {
            if (id.equals(ancestorId)) {
                return true;
            }
            JSONObject category = data.find("categories", id);
            id = category == null ? "" : category.optString("parent_id");
        }
        return false;
    }

    private boolean matches(JSONObject product, String needle) {
        JSONObject manufacturer = data.find("manufacturers", product.optString("manufacturer_id"));
        String text = product.optString("name") + " " + product.optString("sku") + " "
                + product.optString("short_desc") + " "
                + (manufacturer == null ? "" : manufacturer.optString("name"));
        return text.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** Sent: id, userId (empty when signed out, then is_favorite is "0"). */
    private JSONObject productById(JSONObject p) throws Exception {
        JSONObject product = data.find("products", str(p, "id"));
        if (product == null) {
            throw new Refusal(404, "Product not found: " + str(p, "id"));
        }
        String userId = str(p, "userId");
        JSONObject manufacturer = data.find("manufacturers", product.optString("manufacturer_id"));
        boolean favourite = data.favourites.containsKey(userId)
                && data.favourites.get(userId).contains(product.optString("id"));

        JSONObject row = data.productSummary(product, null);
        row.put("product_desc", product.optString("desc"));
        row.put("product_short_desc", product.optString("short_desc"));
        row.put("link", product.optString("link"));
        row.put("mf_url", manufacturer == null ? "" : manufacturer.optString("url"));
        row.put("isInRecipes", product.optString("in_recipes", "0"));
        row.put("is_favorite", favourite ? "1" : "0");
        JSONArray stores = new JSONArray();
        JSONArray storeIds = product.optJSONArray("stores");
        for (int i = 0; storeIds != null && i < storeIds.length(); i++) {
            JSONObject store = data.find("stores", storeIds.optString(i));
            if (store != null) {
                JSONObject s = new JSONObject();
                s.put("longitude", store.optString("longitude"));
                s.put("latitude", store.optString("latitude"));
                s.put("address", store.optString("address"));
                s.put("name_ka", store.optString("name_ka"));
                s.put("tel", store.optString("tel"));
                stores.put(s);
            }
        }
        row.put("stores", stores);
        return ok(new JSONArray().put(row));
    }

    // ---- stores ----

    private JSONObject storeRegions(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject region : data.table("regions")) {
            rows.put(new JSONObject().put("id", region.optInt("id")).put("name", region.optString("name")));
        }
        return ok(rows);
    }

    /** Cities of regionId, or all for 0. */
    private JSONObject storeCities(JSONObject p) throws Exception {
        String regionId = str(p, "regionId");
        if (!isAny(regionId) && data.find("regions", regionId) == null) {
            throw new Refusal(404, "Region not found: " + regionId);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject city : data.table("cities")) {
            if (isAny(regionId) || city.optString("region_id").equals(regionId)) {
                rows.put(new JSONObject().put("id", city.optString("id"))
                        .put("name_ka", city.optString("name_ka"))
                        .put("name_en", city.optString("name_en")));
            }
        }
        return ok(rows);
    }

    /** Stores of cityId, or all for none / 0. */
    private JSONObject stores(JSONObject p) throws Exception {
        String cityId = str(p, "cityId");
        if (!isAny(cityId) && data.find("cities", cityId) == null) {
            throw new Refusal(404, "City not found: " + cityId);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject store : data.table("stores")) {
            if (isAny(cityId) || store.optString("city_id").equals(cityId)) {
                JSONObject row = new JSONObject();
                for (String key : new String[] {"id", "name_en", "name_ka", "text_en", "text_ka",
                        "longitude", "latitude", "address", "tel"}) {
                    row.put(key, store.optString(key));
                }
                rows.put(row);
            }
        }
        return ok(rows);
    }

    // ---- content ----

    private JSONObject pageBySlug(JSONObject p) throws Exception {
        List<JSONObject> pages = data.where("pages", "slug", str(p, "slug"));
        if (pages.isEmpty()) {
            throw new Refusal(404, "Page not found: " + str(p, "slug"));
        }
        JSONObject page = pages.get(0);
        JSONObject row = new JSONObject();
        row.put("id", page.optString("id"));
        row.put("title", page.optString("title"));
        row.put("description", page.optString("description"));
        row.put("content", page.optString("content"));
        row.put("image", page.optString("image"));
        row.put("link", page.optString("link"));
        return ok(new JSONArray().put(row));
    }

    /** The app asks for an exclusive brand's page by the brand's id; plain pages are found by id too. */
    private JSONObject pageById(JSONObject p) throws Exception {
        String id = str(p, "id");
        JSONObject page = data.find("exclusive_brands", id);
        if (page == null) {
            page = data.find("pages", id);
        }
        if (page == null) {
            throw new Refusal(404, "Page not found: " + id);
        }
        JSONObject row = new JSONObject();
        row.put("id", page.optString("id"));
        row.put("title", page.optString("title"));
        row.put("description", page.optString("description"));
        row.put("content", page.optString("content"));
        row.put("image", page.optString("image"));
        row.put("big_image", page.optString("big_image", page.optString("image")));
        row.put("link", page.optString("link"));
        return ok(new JSONArray().put(row));
    }

    /** Newest first; the answer also has "count", the number of all news. */
    private JSONObject newsList(JSONObject p) throws Exception {
        List<JSONObject> news = new ArrayList<JSONObject>(data.table("news"));
        sort(news, "date", false, true);
        JSONArray rows = new JSONArray();
        for (JSONObject item : page(news, intParam(p, "start", 0), intParam(p, "limit", 0))) {
            rows.put(newsRow(item));
        }
        return ok(rows).put("count", news.size());
    }

    private JSONObject newsById(JSONObject p) throws Exception {
        JSONObject item = data.find("news", str(p, "id"));
        if (item == null) {
            throw new Refusal(404, "News not found: " + str(p, "id"));
        }
        return ok(new JSONArray().put(newsRow(item)));
    }

    private JSONObject newsRow(JSONObject item) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", item.optString("id"));
        row.put("itemdate", item.optString("date"));
        row.put("title", item.optString("title"));
        row.put("description", item.optString("description"));
        row.put("content", item.optString("content"));
        row.put("image", item.optString("image"));
        row.put("link", item.optString("link"));
        return row;
    }

    private JSONObject banners(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject banner : data.table("banners")) {
            JSONObject row = new JSONObject();
            for (String key : new String[] {"id", "title", "description", "big_image", "product_id",
                    "link", "mf_id"}) {
                row.put(key, banner.optString(key));
            }
            rows.put(row);
        }
        return ok(rows);
    }

    // ---- sorting, shared with the gift lists ----

    /** orderType "DESC" (any case) or else ascending; anything but ASC/DESC is refused. */
    static boolean descending(JSONObject p) throws Refusal {
        String type = str(p, "orderType");
        if (type.length() == 0 || type.equalsIgnoreCase("ASC")) {
            return false;
        }
        if (type.equalsIgnoreCase("DESC")) {
            return true;
        }
        throw new Refusal(400, "Unknown orderType: " + type);
    }

    static void sort(List<JSONObject> rows, final String field, final boolean numeric, boolean descending) {
        Comparator<JSONObject> order = new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (numeric) {
                    return Double.compare(a.optDouble(field, 0), b.optDouble(field, 0));
                }
                return a.optString(field).compareToIgnoreCase(b.optString(field));
            }
        };
        Collections.sort(rows, descending ? order.reversed() : order);
    }
}
