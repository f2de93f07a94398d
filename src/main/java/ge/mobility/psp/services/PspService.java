/*
 * Wraps the calls the Android client makes to its shop server. Each public method builds a JSON
 * payload, adds the shared secretKey under "key", and turns it into a form field called params:
 * the JSON is Base64-encoded, passed through MCrypt, and hex-encoded. That field is POSTed to
 * BASE_URL plus index.php?task=<Controller.action>. The reply body is parsed as JSON: its status
 * field (200 meaning success) and msg field decide the outcome, and its data field, an array or an
 * object, is copied into entity objects such as ProductInfo, Store or Gift. Depending on the
 * method, results come back wrapped in Response with status and msg, as a raw JSONObject, as a
 * plain list or value, or as a DataException. Callers share one instance from getInstance, no call
 * order is required, and every method opens its own DefaultHttpClient and blocks until the server
 * answers.
 */
package ge.mobility.psp.services;

import android.util.Base64;
import android.util.Log;

import ge.mobility.psp.entities.Banner;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.BrandDetail;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Category;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.GiftHistory;
import ge.mobility.psp.entities.Hotline;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.entities.OrderHistory;
import ge.mobility.psp.entities.OrderPostParameter;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.entities.Region;
import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.entities.RegistrationCity;
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.entities.Ticket;
import ge.mobility.psp.entities.User;
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.utils.MCrypt;
import ge.mobility.psp.utils.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton gateway object. Its instance state is the mcrypt field, the final secretKey and the
 * slug set by the constructor. Every other object a request needs is built inside the method that
 * sends it.
 */
public class PspService {

	// the psp.baseUrl system property points the app at another server, such as the stand-in in stubs/server
	public static final String BASE_URL = System.getProperty("psp.baseUrl", "https://shop.example/mob/");
	/**
	 * Set by getInstance the first time it finds null and never reassigned in this class, so the
	 * first PspService built stays in use for the life of the class.
	 */
	private static PspService instance;

	/**
	 * Shared MCrypt used by the methods that do not declare a local one. Each of those methods
	 * assigns a fresh instance here before encrypting. The remaining methods shadow this field
	 * with a local MCrypt variable and leave it untouched.
	 */
	private MCrypt mcrypt;
	/**
	 * Placed under "key" in every request payload before encoding and encryption, so changing it
	 * changes what every endpoint receives.
	 */
	private final String secretKey = "YOUR_SECRET_KEY";

	/**
	 * Protected, so code outside this package and its subclasses can obtain an instance only
	 * through getInstance. The body only sets the slug that getPrivacyPolicy sends.
	 */
	protected PspService() {
		PRIVACY_POLICY_SLUG = "privacy-policy";
	}

	/**
	 * Returns the shared instance, creating it with the protected constructor on the first call.
	 * Later calls return that same object.
	 */
	public static PspService getInstance() {
		if (instance == null) {
			instance = new PspService();
		}
		return instance;
	}

	/**
	 * Page slug sent by getPrivacyPolicy. It is declared without an initializer, so its value
	 * comes only from the constructor.
	 */
	private String PRIVACY_POLICY_SLUG;

	/**
	 * Fetches the exclusive brand list from Category.getExclusiveBrandsList with a payload holding
	 * only the key. Network, protocol and parse errors propagate as the declared checked
	 * exceptions. A body status other than 200 yields an empty list with the server's status and
	 * msg. Each data element must carry all eight mapped keys, because getString throws
	 * JSONException on a missing one and aborts the whole call.
	 */
	public ge.mobility.psp.utils.Response<ArrayList<Brand>> getExclusiveBrands()
			throws JSONException, ClientProtocolException, IOException {

		// Starts empty and is returned as is when status is not 200, so the Response never holds a
		// null list here.
		ArrayList<Brand> brands = new ArrayList<Brand>();
		// This local MCrypt shadows the mcrypt field, so encryption in this method touches no
		// shared state.
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Category.getExclusiveBrandsList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			// A JSONException while building the payload is only printed, not rethrown, so the
			// request still goes out with whatever keys were added before the failure.
			json.put("key", secretKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			// Encoding chain: payload JSON text, then UTF-8 bytes, then Base64 text via
			// encodeBase64, then mcrypt.encrypt, then MCrypt.bytesToHex. If any step throws, the
			// trace is printed and javaEncryptedData is still null when it is added as params
			// below.
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole request rides in this one form field named params. The only other value the
		// server gets is the task in the URL query.
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// execute blocks until the server replies. The HTTP status code is never inspected
		// anywhere in this class; only the JSON status field in the body decides success.
		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		// The body is decoded as UTF-8 and must be a JSON object with status and msg. Anything
		// else makes the parsing below throw JSONException out to the caller.
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		// The full reply body is written to the Android log under the tag Brands before it is
		// parsed.
		Log.i("Brands", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		// Only a body status of exactly 200 triggers parsing of data. For any other value the list
		// stays empty, so callers must check status to tell an error from a list that is genuinely
		// empty.
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			// Brand fields come from short server keys: image goes to image_url, title to
			// brand_title, mf_id to brand_mfId and link to web_url. Elements are added in the
			// order the server lists them.
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Brand mybrand = new Brand();
				mybrand.setId(jsonResult.getString("id"));
				mybrand.setImage_url(jsonResult.getString("image"));
				mybrand.setBrand_title(jsonResult.getString("title"));
				mybrand.setBrand_mfId(jsonResult.getString("mf_id"));
				mybrand.setBrand_description(jsonResult
						.getString("description"));
				mybrand.setCategory_id(jsonResult.getString("category_id"));
				mybrand.setBrand_content(jsonResult.getString("content"));
				mybrand.setWeb_url(jsonResult.getString("link"));
				brands.add(mybrand);

			}
		}
		// The list is never null. It is empty for a non-200 status or an empty data array, and
		// status tells those two cases apart.
		return new Response<ArrayList<Brand>>(brands, status, msg);
	}

	/**
	 * Lists stores for one city through Store.getStoreList, sending id as cityId. It follows the
	 * same contract as getExclusiveBrands: checked exceptions for transport or parse failures, and
	 * an empty list with the server status for non-200 replies.
	 */
	public Response<ArrayList<Store>> getPharmacyList(String id)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Store> stores = new ArrayList<Store>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Store.getStoreList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("cityId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("pharmacy", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				// Each store entry carries names and texts in two language variants
				// (name_en/name_ka, text_en/text_ka). Coordinates and phone number are kept as the
				// strings the server sends, not converted to numbers.
				Store store = new Store();
				store.setId(jsonResult.getString("id"));
				store.setName_en(jsonResult.getString("name_en"));
				store.setName_ka(jsonResult.getString("name_ka"));
				store.setText_en(jsonResult.getString("text_en"));
				store.setText_ka(jsonResult.getString("text_ka"));

				store.setLongitude(jsonResult.getString("longitude"));
				store.setLatitude(jsonResult.getString("latitude"));
				store.setAddress(jsonResult.getString("address"));
				store.setTel(jsonResult.getString("tel"));
				stores.add(store);

			}
		}
		return new Response<ArrayList<Store>>(stores, status, msg);
	}

	/**
	 * Pages through products of a category and manufacturer via Product.getList. start and limit
	 * are sent as the strings given. The two ordering arguments are filtered before sending, and
	 * orderType and orderBy must not be null because equals is called on them.
	 */
	public Response<ArrayList<ProductInfo>> getProductList(String categoryid,
			String manufacturerId, String start, String limit, String orderBy,
			String orderType) throws ClientProtocolException, IOException,
			JSONException {

		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.getList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		Log.i("price", orderBy );
		Log.i("price", orderType );
		Log.i("price", start );
		Log.i("price", limit );

		try {
			json.put("key", secretKey);
			json.put("categoryId", categoryid);
			json.put("manufacturerId", manufacturerId);
			json.put("start", start);
			json.put("limit", limit);
			// orderType is sent only when it equals "DESC" exactly, a case-sensitive match. Any
			// other value, such as "ASC" or "desc", leaves the orderType key out of the payload.
			if (orderType.equals("DESC")) {json.put("orderType", orderType);}
			
			// orderBy is likewise included only when it is "product_price". Every other value
			// leaves the orderBy key out of the payload entirely.
			if (orderBy.equals("product_price")) {
				json.put("orderBy", orderBy);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("productiiiiiii", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		// Each element becomes a ProductInfo whose fields are all strings. product_price, for
		// example, keeps the raw text from the reply, and the price is also written to the log for
		// every element.
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				ProductInfo product = new ProductInfo();
				product.setProduct_id(jsonResult.getString("product_id"));
				product.setProduct_name(jsonResult.getString("product_name"));
				product.setProduct_in_stock(jsonResult
						.getString("product_in_stock"));
				product.setProduct_sku(jsonResult.getString("product_sku"));
				product.setProduct_thumb_image(jsonResult
						.getString("product_thumb_image"));
				product.setProduct_full_image(jsonResult
						.getString("product_full_image"));
				product.setProduct_currency(jsonResult
						.getString("product_currency"));
				product.setProduct_price(jsonResult.getString("product_price"));
				Log.i("price", jsonResult.getString("product_price"));
				product.setCategory_id(jsonResult.getString("category_id"));
				product.setCategory_name(jsonResult.getString("category_name"));
				product.setManufacturer_id(jsonResult
						.getString("manufacturer_id"));
				product.setManufacturer(jsonResult.getString("manufacturer"));

				products.add(product);
			}
		}

		return new Response<ArrayList<ProductInfo>>(products, status, msg);
	}

	/**
	 * Loads product detail from Product.getById, sending the product id and userId. Unlike the
	 * list methods, every field here is optional: each key is read only when has() reports it, so
	 * a sparse reply gives a ProductInfo with unset fields instead of a JSONException. The result
	 * is null when status is not 200 or data is empty.
	 */
	public Response<ProductInfo> getProductInfoById(String productid,
			String userid) throws JSONException, ParseException, IOException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		ArrayList<Store> stores = new ArrayList<Store>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.getById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", productid);
			json.put("userId", userid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("productisinfo", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		// Stays null unless status is 200 and data holds at least one element, which lets the
		// caller detect "no product" from the Response data.
		ProductInfo product = null;
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");

			// If data holds several elements, each pass builds a new ProductInfo and overwrites
			// product, so the last element is the one returned.
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				product = new ProductInfo();
				if (jsonResult.has("product_id")) {
					product.setProduct_id(jsonResult.getString("product_id"));
				}
				if (jsonResult.has("product_desc")) {
					product.setProduct_desc(jsonResult
							.getString("product_desc"));
				}
				if (jsonResult.has("product_name")) {
					product.setProduct_name(jsonResult
							.getString("product_name"));
				}
				if (jsonResult.has("product_in_stock")) {
					product.setProduct_in_stock(jsonResult
							.getString("product_in_stock"));
				}
				if (jsonResult.has("product_sku")) {
					product.setProduct_sku(jsonResult.getString("product_sku"));
				}
				if (jsonResult.has("product_thumb_image")) {
					product.setProduct_thumb_image(jsonResult
							.getString("product_thumb_image"));
				}
				if (jsonResult.has("product_full_image")) {
					product.setProduct_full_image(jsonResult
							.getString("product_full_image"));
				}
				if (jsonResult.has("product_currency")) {
					product.setProduct_currency(jsonResult
							.getString("product_currency"));
				}
				if (jsonResult.has("product_price")) {
					product.setProduct_price(jsonResult
							.getString("product_price"));
				}
				if (jsonResult.has("category_id")) {
					product.setCategory_id(jsonResult.getString("category_id"));
				}
				if (jsonResult.has("category_name")) {
					product.setCategory_name(jsonResult
							.getString("category_name"));
				}
				if (jsonResult.has("manufacturer_id")) {
					product.setManufacturer_id(jsonResult
							.getString("manufacturer_id"));
				}
				if (jsonResult.has("manufacturer")) {
					product.setManufacturer(jsonResult
							.getString("manufacturer"));
				}

				if (jsonResult.has("link")) {
					product.setLink(jsonResult.getString("link"));
				}
				if (jsonResult.has("mf_url")) {
					product.setMf_url(jsonResult.getString("mf_url"));
				}
				if (jsonResult.has("isInRecipes")) {
					product.setIsInRecipes(jsonResult
							.getString("isInRecipes"));
				}
				if (jsonResult.has("product_short_desc")) {
					product.setProduct_shortDesc(jsonResult
							.getString("product_short_desc"));
				}
				if (jsonResult.has("is_favorite")) {
					product.setFavourite(jsonResult
							.getString("is_favorite"));
				}
				// Store entries go into the stores list declared at the top of the method. Stores
				// from every data element therefore accumulate in that one list rather than
				// starting fresh per element.
				if (jsonResult.has("stores")) {
					JSONArray storesarray = jsonResult.getJSONArray("stores");
					product.setStores(stores);
					if (storesarray.length() > 0) {
						for (int j = 0; j < storesarray.length(); j++) {
							JSONObject storeObj = storesarray.getJSONObject(j);
							if (storeObj instanceof JSONObject) {
								Store store = new Store();
								// Nested stores carry fewer fields than the entries from
								// Store.getStoreList. Only the coordinates, address, name_ka and
								// tel are read, and each only when present.
								if (storeObj.has("longitude")) {
									store.setLongitude(storeObj.getString("longitude"));
								}
								if (storeObj.has("latitude")) {
									store.setLatitude(storeObj.getString("latitude"));
								}
								if (storeObj.has("address")) {
									store.setAddress(storeObj.getString("address"));
								}
								if (storeObj.has("name_ka")) {
									store.setName_ka(storeObj.getString("name_ka"));
								}
								if (storeObj.has("tel")) {
									store.setTel(storeObj.getString("tel"));
								}
								stores.add(store);
							}
						}
					}
				}

			}
		}

		return new Response<ProductInfo>(product, status, msg);
	}

	/**
	 * Lists the child categories of parentid via Category.getList. child_count is stored as the
	 * server's string, so callers that need a number must parse it themselves.
	 */
	public Response<ArrayList<CategoryChild>> getCategoryList(String parentid)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<CategoryChild> categories = new ArrayList<CategoryChild>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Category.getList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("parentId", parentid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("responseeeeeee", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		// Every element must contain all six mapped keys, including parent_category and image; one
		// missing key throws JSONException and discards the categories parsed so far.
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				CategoryChild category = new CategoryChild();
				category.setCategory_id(jsonResult.getString("category_id"));
				category.setCategory_name(jsonResult
						.getString("category_name"));
				category.setParent_category_id(jsonResult
						.getString("parent_category_id"));
				category.setParent_category(jsonResult
						.getString("parent_category"));
				category.setImage(jsonResult.getString("image"));
				category.setChild_count(jsonResult.getString("child_count"));
				categories.add(category);
			}
		}

		return new Response<ArrayList<CategoryChild>>(categories, status, msg);
	}

	/**
	 * Fetches one category by id from Category.getById into a Category. This is the only mapping
	 * in this class that converts ids to Integer. Only data[0] is read. An empty data array makes
	 * getJSONObject(0) throw JSONException, and a non-numeric id string makes Integer.valueOf
	 * throw NumberFormatException, which is unchecked and not declared.
	 */
	public Response<Category> searchForCategoryById(String id)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<Category> categories = new ArrayList<Category>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Category.getById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("category is ..", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		Category category = null;
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			// Any further elements in data are ignored; the category comes from the first one
			// only.
			JSONObject jsonResult = jsonarr.getJSONObject(0);
			category = new Category();
			// Example: category_id "12" becomes Integer 12, while a value such as "12a" throws
			// NumberFormatException out of the method. parent_category_id goes through the same
			// conversion below.
			category.setCategoryId(Integer.valueOf(jsonResult
					.getString("category_id")));
			category.setCategoryName(jsonResult.getString("category_name"));
			category.setParentCategoryName(jsonResult
					.getString("parent_category"));
			category.setParentCategoryId(Integer.valueOf(jsonResult
					.getString("parent_category_id")));
			category.setImage(jsonResult.getString("image"));
		}

		return new Response<Category>(category, status, msg);
	}

	/**
	 * Keyword search via Product.search2 with manufacturer, category, paging and ordering
	 * arguments, all sent without the filtering getProductList applies. Transport failures are
	 * caught inside, so only JSONException can reach the caller.
	 */
	public Response<ArrayList<Product>> searchForProduct2(String keyword,
			String manufacturer, String categoryId, String start, String limit,
			String orderBy, String orderType) throws JSONException {
		ArrayList<Product> products = new ArrayList<Product>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.search2");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("keyword", keyword);
			json.put("manufacturerId", manufacturer);
			json.put("categoryId", categoryId);
			json.put("start", start);
			json.put("limit", limit);
			json.put("orderBy", orderBy);
			json.put("orderType", orderType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response;
		// These defaults are what the caller receives when execute or reading the body fails,
		// because the catch blocks below only print the trace. Example: no network gives an empty
		// list, status 0 and msg null.
		int status = 0;
		String msg = null;
		try {
			// Unlike the earlier methods, execute sits inside a try here, so
			// ClientProtocolException and IOException never reach the caller.
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			JSONObject akjson = new JSONObject(resultRequest);
			status = akjson.getInt("status");
			msg = akjson.getString("msg");
			if (status == 200) {
				JSONArray jsonarr = akjson.getJSONArray("data");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonResult = jsonarr.getJSONObject(i);
					Product product = new Product();
					product.setProduct_name(jsonResult
							.getString("product_name"));
					product.setProduct_currency(jsonResult
							.getString("product_currency"));
					product.setProduct_id(jsonResult.getString("product_id"));
					product.setProduct_sku(jsonResult.getString("product_sku"));
					product.setProduct_price(jsonResult
							.getString("product_price"));
					product.setProduct_full_image(jsonResult
							.getString("product_full_image"));
					product.setProduct_thumb_image(jsonResult
							.getString("product_thumb_image"));
					product.setProduct_in_stock(jsonResult
							.getString("product_in_stock"));
					product.setCategory_id(jsonResult.getString("category_id"));
					product.setCategory_name(jsonResult
							.getString("category_name"));
					product.setManufacturer(jsonResult
							.getString("manufacturer"));
					product.setManufacturer_id(jsonResult
							.getString("manufacturer_id"));
					products.add(product);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new Response<ArrayList<Product>>(products, status, msg);
	}

	/**
	 * Turns the JSON text into UTF-8 bytes and then Base64 text, which is the input mcrypt.encrypt
	 * receives in every request. With Base64.DEFAULT the output is wrapped into lines and ends
	 * with a newline, so those characters are part of what gets encrypted. Changing the flags
	 * would change every payload the server receives.
	 */
	private String encodeBase64(String message) {
		byte[] messageBytes = null;
		try {
			// UTF-8 keeps any non-ASCII characters in payload values, such as names or comments,
			// intact before Base64.
			messageBytes = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(messageBytes, Base64.DEFAULT);
	}

	/**
	 * Authenticates with email and password via User.authorize. On status 200, data is a single
	 * object, so the returned list holds exactly one User; otherwise it is empty. Transport errors
	 * are caught and give an empty list with status 0 and msg null, while a JSONException from
	 * parsing propagates.
	 */
	public Response<List<User>> LogUserIn(String email, String password)
			throws JSONException {

		List<User> users = new ArrayList<User>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.authorize");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("email", email);
			json.put("password", password);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response;
		int status = 0;
		String msg = null;
		try {
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			JSONObject akjson = new JSONObject(resultRequest);
			status = akjson.getInt("status");
			msg = akjson.getString("msg");
			// All eleven keys, from id through zip and including password and city_id, must be
			// present in data. A missing one throws JSONException out of the method, because only
			// transport exceptions are caught here.
			if (status == 200) {
				// For this endpoint data is an object, not the array most endpoints return, so
				// getJSONObject is used and getJSONArray would throw.
				JSONObject data = akjson.getJSONObject("data");
				User user = new User();

				user.setId(data.getString("id"));
				user.setName(data.getString("name"));
				user.setUsername(data.getString("username"));
				user.setEmail(data.getString("email"));
				user.setPassword(data.getString("password"));
				user.setLast_name(data.getString("last_name"));
				user.setMobile(data.getString("mobile"));
				user.setAddress(data.getString("address"));
				user.setCity(data.getString("city"));
				user.setCity_id(data.getString("city_id"));
				user.setZip(data.getString("zip"));

				users.add(user);

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new Response<List<User>>(users, status, msg);

	}

	/**
	 * Registers a user via User.register, using a payload the caller builds. The caller's
	 * JSONObject gets the "key" entry added in place before encryption. Any failure, from
	 * encryption to parsing, gives null. Otherwise the raw reply comes back with status, msg and
	 * data left for the caller to read.
	 */
	public JSONObject postData(JSONObject json) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.register");
		// Assigns the shared field rather than a local, replacing whatever instance an earlier
		// call stored there.
		mcrypt = new MCrypt();
		JSONObject js = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
			// put changes the argument itself. If the caller sends the same JSONObject twice, it
			// already contains key, and put simply replaces the value.
			json.put("key", secretKey);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			js = new JSONObject(resultRequest);
		} catch (Exception e) {
		}
		// Null if any step threw, including when the body is not valid JSON. Otherwise this is the
		// parsed reply, whatever its status.
		return js;

	}

	/**
	 * Requests the page whose slug is PRIVACY_POLICY_SLUG from Content.getPageBySlug, the same
	 * task getAboutUsContent calls with a caller-given slug. Returns the raw reply without
	 * checking status, or null if anything fails.
	 */
	public JSONObject getPrivacyPolicy() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Content.getPageBySlug");
		mcrypt = new MCrypt();
		JSONObject js = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);

			// The slug comes from the field set in the constructor, so every call asks for the
			// same page.
			json.put("slug", PRIVACY_POLICY_SLUG);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			js = new JSONObject(resultRequest);
			Log.i("responce", resultRequest);
		} catch (Exception e) {
		}
		return js;
	}

	/**
	 * Pages the news list from Content.getNewsList. offset and count are put as JSON numbers,
	 * whereas the other paging methods here send strings. Example: offset 0 and count 10 serialize
	 * as 0 and 10, not "0" and "10". The reply is returned raw, or null on any failure.
	 */
	public JSONObject getNews(int offset, int count) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Content.getNewsList");
		mcrypt = new MCrypt();
		JSONObject js = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("start", offset);
			json.put("limit", count);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			Log.i("news list", resultRequest);
			js = new JSONObject(resultRequest);
		} catch (Exception e) {
		}
		return js;

	}

	/**
	 * Fetches one news item by id and language from Content.getNewsById and maps data[0] into a
	 * News. Every failure reaches the caller as DataException: a non-200 status carries the server
	 * msg, and transport or parse errors carry the original exception's message.
	 */
	public News getNewsById(int id, String lang) throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Content.getNewsById");
		mcrypt = new MCrypt();
		// Created before the try, but the method returns it only after all six fields are set; any
		// failure throws instead of returning a half-filled News.
		News news = new News();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("id", id);
			json.put("lang", lang);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			// Whether or not the catch-all below rewraps it, the caller ends up with a
			// DataException whose message is the server's msg.
			if (status != 200) {
				throw new DataException(js.getString("msg"));
			}
			// Only the first element of data is used. An empty array throws JSONException, which
			// becomes a DataException.
			JSONObject jsonResult = js.getJSONArray("data").getJSONObject(0);

			// News fields come from itemdate, image, description (as the intro text), title,
			// content and link. The date stays the server's string.
			news.setDate(jsonResult.getString("itemdate"));
			news.setimage(jsonResult.getString("image"));
			news.setIntroText(jsonResult.getString("description"));
			news.setTitle(jsonResult.getString("title"));
			news.setContent(jsonResult.getString("content"));
			news.setLink(jsonResult.getString("link"));

		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}
		return news;
	}

	/**
	 * Looks up a user by email via User.getByEmail and returns the raw reply, or null on any
	 * failure. Status checks are left to the caller.
	 */
	public JSONObject getUserInfoByEmail(String email) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.getByEmail");
		mcrypt = new MCrypt();
		JSONObject js = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("email", email);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			Log.i("userInfo", resultRequest);
			js = new JSONObject(resultRequest);
		} catch (Exception e) {
		}
		return js;
	}

	/**
	 * Loads the user's cart from Product.getCartItems. The reply's status is never checked; data
	 * is read directly. Any exception stops parsing and returns the items built so far, which is
	 * an empty list when the request or the first element fails.
	 */
	public List<Product> getCartItems(String userId) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.getCartItems");
		mcrypt = new MCrypt();
		List<Product> cartItems = new ArrayList<Product>();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("userId", userId);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			JSONObject js = new JSONObject(resultRequest);
			// getJSONArray throws if data is absent or is not an array. The catch-all at the end
			// then returns the list as it stands, so the method never throws.
			JSONArray jsonarr = js.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				Product itemInfo = new Product();
				JSONObject cartItem = jsonarr.getJSONObject(i);
				// Each cart element wraps its product in an array under product, and only index 0
				// is read. Example: {"quantity":2,"product":[{...}]} gives a Product with quantity
				// 2 and the fields of that first inner object.
				JSONArray productArray = cartItem.getJSONArray("product");
				JSONObject jsonItem = productArray.getJSONObject(0);

				// The quantity is read with getInt from the enclosing cart element, the same
				// object held in cartItem, not from the inner product.
				itemInfo.setQuantity(jsonarr.getJSONObject(i).getInt(
						"quantity"));
				itemInfo.setProduct_id(jsonItem.getString("product_id"));
				itemInfo.setProduct_name(jsonItem.getString("product_name"));
				itemInfo.setProduct_in_stock(jsonItem
						.getString("product_in_stock"));
				itemInfo.setProduct_thumb_image(jsonItem
						.getString("product_thumb_image"));
				itemInfo.setProduct_price(jsonItem.getString("product_price"));
				itemInfo.setProduct_currency(jsonItem
						.getString("product_currency"));
				itemInfo.setManufacturer(jsonItem.getString("manufacturer"));
				cartItems.add(itemInfo);
			}

		} catch (Exception e) {
		}
		return cartItems;
	}

	/**
	 * Asks Product.getShippingOptionsList for the options that match a purchase amount, sent as
	 * the string amount. A non-200 status, a null body, I/O failures and parse errors all raise
	 * DataException. A ClientProtocolException, which happens before any parsing, instead ends the
	 * method with an empty list.
	 */
	public List<ShippingOption> getShippingOptionsList(String perchaseAmmount)
			throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.getShippingOptionsList");
		mcrypt = new MCrypt();
		List<ShippingOption> shippingOptions = new ArrayList<ShippingOption>();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("amount", perchaseAmmount);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			// EntityUtils.toString returns null when the entity has no content stream, and that
			// case is reported the same way as a failed connection.
			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			} else {
				// Reached only for status 200. Each element must hold all five rate keys, or the
				// JSONException becomes DataException and the options parsed so far are discarded.
				JSONArray jsonarr = js.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonResult = jsonarr.getJSONObject(i);
					ShippingOption shippingOption = new ShippingOption();

					shippingOption.setShippingRateId(jsonResult
							.getInt("shipping_rate_id"));
					shippingOption.setShippingRateName(jsonResult
							.getString("shipping_rate_name"));
					shippingOption.setShippingRateValue(jsonResult
							.getString("shipping_rate_value"));
					// The price bounds are read with getDouble, so both 50 and "50.5" parse. A
					// non-numeric bound throws JSONException, which the catch-all turns into
					// DataException.
					shippingOption.setShippingRatePriceFrom(jsonResult
							.getDouble("shipping_rate_price_from"));
					shippingOption.setShippingRatePriceTo(jsonResult
							.getDouble("shipping_rate_price_to"));

					shippingOptions.add(shippingOption);
				}
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			// ClientProtocolException is a subclass of IOException and is caught by the empty
			// clause just before this one. This clause therefore covers the remaining I/O
			// failures, such as timeouts or refused connections.
			throw new DataException("Connection error");
		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}
		return shippingOptions;
	}

	/**
	 * Lists a user's saved delivery addresses via User.getDeliveryAddressList, sending userId
	 * under "id". The error handling matches getShippingOptionsList: DataException for most
	 * failures, an empty list after a ClientProtocolException.
	 */
	public List<UserDeliveryAddress> getDeliveryAddressList(String userId)
			throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.getDeliveryAddressList");
		mcrypt = new MCrypt();
		List<UserDeliveryAddress> userAddresses = new ArrayList<UserDeliveryAddress>();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("id", userId);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			} else {
				JSONArray jsonarr = js.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonResult = jsonarr.getJSONObject(i);
					UserDeliveryAddress userAddress = new UserDeliveryAddress();
					userAddress.setUserInfoId(jsonResult
							.getString("user_info_id"));
					// user_id is read with getInt, while user_info_id and city_id stay strings. A
					// non-numeric user_id throws and ends the whole call as DataException.
					userAddress.setUserId(jsonResult.getInt("user_id"));
					userAddress.setAddressName(jsonResult
							.getString("address_name"));
					userAddress
							.setLastName(jsonResult.getString("last_name"));
					userAddress.setFirstName(jsonResult
							.getString("first_name"));
					userAddress.setPhone(jsonResult.getString("phone"));
					userAddress.setAddress(jsonResult.getString("address"));
					userAddress.setCity(jsonResult.getString("city"));
					userAddress.setCityId(jsonResult.getString("city_id"));

					userAddresses.add(userAddress);
				}

			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}
		return userAddresses;
	}

	/**
	 * Saves one delivery address via User.editDeliveryAddress. The payload keys differ from some
	 * argument names: userId goes as id, while name, surname, address, phone and cityId keep their
	 * names. Returns nothing; a normal return means either a 200 reply or a
	 * ClientProtocolException, which also ends the method without an exception.
	 */
	public void editDeliveryAddress(String userInfoId, String userId,
			String addressName, String name, String surname, String address,
			String phone, String cityId) throws DataException {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.editDeliveryAddress");
		mcrypt = new MCrypt();

		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("userInfoId", userInfoId);
			json.put("id", userId);
			json.put("addressName", addressName);
			json.put("name", name);
			json.put("surname", surname);
			json.put("address", address);
			json.put("phone", phone);
			json.put("cityId", cityId);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			// Only status and msg are read; any data in the reply is ignored.
			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}

	}

	/**
	 * Replaces the server-side cart via Product.updateCart with the given products and their
	 * quantities. Returns a Response with null data. status starts at -1, so a
	 * ClientProtocolException leaves -1 and msg null, while an I/O error raises DataException.
	 */
	public Response<String> updateCart(String userId, List<Product> products)
			throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.updateCart");
		mcrypt = new MCrypt();
		int status = -1;
		String msg = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			JSONObject productArray = new JSONObject();

			// Builds a JSON object keyed by product id whose values are quantity strings. Example:
			// products 15 with quantity 2 and 7 with quantity 1 give {"15":"2","7":"1"}. Two
			// entries with the same id keep only the later quantity, because put replaces the
			// earlier value.
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				// getQuantity is an int and is turned into its decimal string, so quantity 3 is
				// sent as "3".
				productArray.put(product.getProduct_id(),
						Integer.toString(product.getQuantity()));
			}

			json.put("key", secretKey);
			json.put("userId", userId);
			// An empty cart is sent as an empty JSON array [] rather than an empty object {}, so
			// the productArray key is present in both cases.
			if (productArray.length() != 0)
				json.put("productArray", productArray);
			else
				json.put("productArray", new JSONArray());

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			// status and msg are stored before the non-200 check, so the Response built at the end
			// carries the server's values whenever control reaches it.
			status = js.getInt("status");
			msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {

		}

		// The data slot is always null; callers read the outcome from status, where -1 means no
		// reply was parsed.
		return new Response<String>(null, status, msg);

	}

	/**
	 * Removes one product from the user's cart via Product.deleteFromCart, sending itemId as
	 * productId. status and msg are handled as in updateCart, starting from -1 and null.
	 */
	public Response<String> deleteItemFromCart(String userId, String itemId)
			throws DataException {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.deleteFromCart");
		mcrypt = new MCrypt();
		int status = -1;
		String msg = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();

			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("productId", itemId);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			status = js.getInt("status");
			msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {

		}

		return new Response<String>(null, status, msg);
	}

	/**
	 * Places an order for userId via Product.placeOrder, with the chosen userInfoId,
	 * shippingOptionId and a free-text comment. On success it returns an OrderPostParameter
	 * holding the url, method and merchant fields the server provides. A ClientProtocolException
	 * returns null, and every other failure raises DataException.
	 */
	public OrderPostParameter placeOrder(String userInfoId,
			String shippingOptionId, String userId, String comment)
			throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.placeOrder");
		mcrypt = new MCrypt();
		// Stays null unless a reply with status 200 is fully parsed, so a null return comes only
		// from the ClientProtocolException path.
		OrderPostParameter orderPostParameter = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();

			json.put("key", secretKey);
			json.put("userInfoId", userInfoId);
			json.put("shippingOptionId", shippingOptionId);
			json.put("userId", userId);
			json.put("comment", comment);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			} else {
				// The data object must contain all eleven keys read below, from url and method to
				// the purchase, currency and merchant fields. getString throws on any missing key,
				// and the result is DataException.
				orderPostParameter = new OrderPostParameter();
				JSONObject data = js.getJSONObject("data");
				orderPostParameter.setUrl(data.getString("url"));
				orderPostParameter.setMethod(data.getString("method"));
				orderPostParameter.setPurchaseDesc(data.getString("PurchaseDesc"));
				orderPostParameter.setPurchaseAmt(data.getString("PurchaseAmt"));
				orderPostParameter.setCountryCode(data.getString("CountryCode"));
				orderPostParameter.setCurrencyCode(data.getString("CurrencyCode"));
				orderPostParameter.setMerchangName(data.getString("MerchantName"));
				orderPostParameter.setMerchantUrl(data.getString("MerchantURL"));
				orderPostParameter.setMerchantCity(data.getString("MerchantCity"));
				orderPostParameter.setMerchanId(data.getString("MerchantID"));
				// The dotted name is looked up as a single literal key in data, not as a path into
				// nested objects.
				orderPostParameter.setProxyLang(data.getString("xDDDSProxy.Language"));
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}

		return orderPostParameter;
	}

	/**
	 * Adds productId to the favourites of userId via Product.addToFavorites and returns only the
	 * body's status as an Integer, for example 200 on success. Transport and parse errors
	 * propagate as the declared exceptions.
	 */
	public Integer addTofavourites(String productId, String userId)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.addToFavorites");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("productId", productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		Log.i("addfavorites", resultRequest);
		return status;
	}

	/**
	 * Sets a product's cart quantity via Product.editCart, sending quantityCount as the string
	 * quantity. Returns a Response with null data plus the server status and msg; transport and
	 * parse errors propagate.
	 */
	public Response<String> addToCart(String productId, String quantityCount,
			String userId) throws ClientProtocolException, IOException,
			JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.editCart");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("productId", productId);
			json.put("quantity", quantityCount);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		Log.i("addfavorites", resultRequest);

		return new Response<String>(null, status, msg);
	}

	/**
	 * Pages the user's favourite products from Product.getFavoriteList, using start and limit
	 * strings and sending id as userId. Each element maps to ProductInfo with the same twelve keys
	 * as getProductList entries.
	 */
	public Response<ArrayList<ProductInfo>> getFavouritesList(String id,
			String start, String limit) throws ClientProtocolException,
			IOException, JSONException {

		ArrayList<ProductInfo> favourites = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.getFavoriteList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", id);
			json.put("start", start);
			json.put("limit", limit);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("favoritebisList", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		// On a non-200 status the list stays empty and data is not touched, so an error reply
		// without data still parses.
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				ProductInfo favourite = new ProductInfo();
				favourite.setProduct_id(jsonResult.getString("product_id"));
				favourite.setProduct_name(jsonResult.getString("product_name"));
				favourite.setProduct_in_stock(jsonResult
						.getString("product_in_stock"));
				favourite.setProduct_sku(jsonResult.getString("product_sku"));
				favourite.setProduct_thumb_image(jsonResult
						.getString("product_thumb_image"));
				favourite.setProduct_full_image(jsonResult
						.getString("product_full_image"));
				favourite.setProduct_currency(jsonResult
						.getString("product_currency"));
				favourite
						.setProduct_price(jsonResult.getString("product_price"));
				favourite.setCategory_id(jsonResult.getString("category_id"));
				favourite
						.setCategory_name(jsonResult.getString("category_name"));
				favourite.setManufacturer_id(jsonResult
						.getString("manufacturer_id"));
				favourite
						.setManufacturer(jsonResult.getString("manufacturer"));

				favourites.add(favourite);
			}
		}

		return new Response<ArrayList<ProductInfo>>(favourites, status, msg);
	}

	/**
	 * Removes productId from the favourites of user id via Product.deleteFromFavorites and returns
	 * the body status as an Integer.
	 */
	public Integer deleteFromFavourites(String id, String productId)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Product.deleteFromFavorites");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", id);
			json.put("productId", productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return status;
	}

	/**
	 * Attaches a card to a user via Card.addCard, sending id, pid and userId as given, and returns
	 * only the body status. The reply is also logged under the tag mycard.
	 */
	public Integer addCard(String id, String pid, String userId)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.addCard");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("pid", pid);
			json.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("mycard", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return status;
	}

	/**
	 * Lists a user's cards from Card.getCardList, sending id as userId. Status handling follows
	 * the other list methods.
	 */
	public Response<ArrayList<Card>> getCardList(String id)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Card> mycards = new ArrayList<Card>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.getCardList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("mycard", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Card mycard = new Card();
				// The server keys id, pid and userid map to card_id, personal_id and user_id.
				// cl_name, priority, bonus and tickets are copied as strings.
				mycard.setCard_id(jsonResult.getString("id"));
				mycard.setPersonal_id(jsonResult.getString("pid"));
				mycard.setCl_name(jsonResult.getString("cl_name"));
				mycard.setUser_id(jsonResult.getString("userid"));
				mycard.setPriority(jsonResult.getString("priority"));
				mycard.setBonus(jsonResult.getString("bonus"));
				mycard.setTickets(jsonResult.getString("tickets"));
				mycards.add(mycard);
			}
		}

		return new Response<ArrayList<Card>>(mycards, status, msg);
	}

	/**
	 * Marks cardId as the user's main card via Card.setMainCard. The Response data is the literal
	 * "success" whatever the body's status, so callers must judge the outcome from status.
	 */
	public Response<String> setMainCard(String userId, String cardId)
			throws ClientProtocolException, IOException, JSONException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.setMainCard");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("id", cardId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		Log.i("ActivateCard", resultRequest);

		// "success" is fixed here and does not depend on status or msg, which are passed through
		// unchanged.
		return new Response<String>("success", status, msg);

	}

	/**
	 * Deletes a user's card via Card.deleteCard. Like setMainCard, it returns "success" as data
	 * whatever the status, with the server's status and msg alongside.
	 */
	public Response<String> deleteMyCard(String userId, String cardId)
			throws ClientProtocolException, IOException, JSONException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.deleteCard");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("userId", userId);
			json.put("id", cardId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		Log.i("ActivateCard", resultRequest);

		return new Response<String>("success", status, msg);

	}

	/**
	 * Loads a content page by id from content.getPageById into a BrandDetail. The data is null
	 * when status is not 200.
	 */
	public Response<BrandDetail> getBrandsDetaisl(String id)
			throws ClientProtocolException, IOException, JSONException {

		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "content.getPageById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("ActivateCard", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		BrandDetail brandDetail = null;
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			// Only data[0] is read. An empty array, or a missing one of the six keys image, title,
			// link, big_image, description and content, throws JSONException to the caller.
			JSONObject jsonObj = jsonarr.getJSONObject(0);
			brandDetail = new BrandDetail();
			brandDetail.setImage(jsonObj.getString("image"));
			brandDetail.setTitle(jsonObj.getString("title"));
			brandDetail.setLink(jsonObj.getString("link"));
			brandDetail.setBig_image(jsonObj.getString("big_image"));
			brandDetail.setDescription(jsonObj.getString("description"));
			brandDetail.setContent(jsonObj.getString("content"));

		}

		return new Response<BrandDetail>(brandDetail, status, msg);

	}

	/**
	 * Fetches the content page whose slug is key from Content.getPageBySlug and maps data[0] into
	 * a Hotline, which is null when status is not 200.
	 */
	public Response<Hotline> getAboutUsContent(String key, String lang)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Content.getPageBySlug");
		mcrypt = new MCrypt();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);

			json.put("slug", key);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike most methods, this step is not wrapped in a try, so an MCrypt failure goes
		// straight to the caller through throws Exception, along with form-encoding errors.
		String javaEncryptedData = MCrypt.bytesToHex(mcrypt
				.encrypt(encodeBase64(json.toString())));

		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		httpPost.setEntity(new UrlEncodedFormEntity(nvps));

		HttpResponse response;

		response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject js = new JSONObject(resultRequest);
		int status = js.getInt("status");
		String msg = js.getString("msg");
		Hotline hotline = null;
		if (status == 200) {
			JSONArray jsonarr = js.getJSONArray("data");
			JSONObject jsonResult = jsonarr.getJSONObject(0);
			hotline = new Hotline();
			hotline.setContent(jsonResult.getString("content"));
			hotline.setTitle(jsonResult.getString("title"));
			hotline.setLink(jsonResult.getString("link"));
			hotline.setImage(jsonResult.getString("image"));
			hotline.setDescription(jsonResult.getString("description"));
		}
		return new Response<Hotline>(hotline, status, msg);

	}

	/**
	 * Lists banners from Content.getBannerList. The payload carries only the secret key. Each
	 * banner can reference a product_id, an mf_id and a link, all kept as strings.
	 */
	public Response<ArrayList<Banner>> getBannerList(String key)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Banner> banners = new ArrayList<Banner>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Content.getBannerList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("Banner", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");

			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Banner banner = new Banner();
				banner.setId(jsonResult.getString("id"));
				banner.setTitle(jsonResult.getString("title"));
				banner.setDescription(jsonResult.getString("description"));
				banner.setBig_image(jsonResult.getString("big_image"));
				banner.setProduct_id(jsonResult.getString("product_id"));
				banner.setLink(jsonResult.getString("link"));
				banner.setMf_id(jsonResult.getString("mf_id"));

				banners.add(banner);

			}
		}

		return new Response<ArrayList<Banner>>(banners, status, msg);
	}

	/**
	 * Lists the tickets for a card via Card.getTicketList. The argument named key is sent under
	 * "id", while the secret key travels separately under "key".
	 */
	public Response<ArrayList<Ticket>> getTickets(String key)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Ticket> tickets = new ArrayList<Ticket>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.getTicketList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		Log.i("Tickets", resultRequest);
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {

				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Ticket ticket = new Ticket();

				ticket.setTicket_id(jsonResult.getString("ticket_id"));
				// Key lookups are case-sensitive: Apt, Kod_apt and OperDate begin with capitals in
				// the reply, and lower-case variants would throw JSONException.
				ticket.setApt(jsonResult.getString("Apt"));
				ticket.setKod_apt(jsonResult.getString("Kod_apt"));
				ticket.setOperDate(jsonResult.getString("OperDate"));

				tickets.add(ticket);

			}
		}

		return new Response<ArrayList<Ticket>>(tickets, status, msg);
	}

	/**
	 * Loads the cities offered at registration from User.getCityList. A ClientProtocolException
	 * returns an empty list, and every other failure, including a non-200 status, raises
	 * DataException.
	 */
	public List<RegistrationCity> getCityList() throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.getCityList");
		mcrypt = new MCrypt();
		List<RegistrationCity> cities = new ArrayList<RegistrationCity>();

		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			} else {
				JSONArray jsonarr = js.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonResult = jsonarr.getJSONObject(i);
					RegistrationCity city = new RegistrationCity();
					city.setId(jsonResult.getInt("id"));
					city.setName(jsonResult.getString("name"));
					city.setNameEng(jsonResult.getString("name_eng"));
					// is_active and allows_delivery are read with getInt and stored as the
					// integers the server sends; a non-numeric value aborts the call as
					// DataException.
					city.setActive(jsonResult.getInt("is_active"));
					city.setAllowsDelivery(jsonResult.getInt("allows_delivery"));

					cities.add(city);
				}
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {
			throw new DataException(e.getMessage());
		}

		return cities;
	}

	/**
	 * Asks User.sendRegistrationSMSCode to send a code to phone. The method returns null whenever
	 * it finishes normally. The outcome shows only in whether a DataException is thrown, for a
	 * null body, a non-200 status or an I/O error. Protocol errors and other exceptions end the
	 * method quietly with null.
	 */
	public String sendRegistrationSMSCode(String phone) throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.sendRegistrationSMSCode");
		mcrypt = new MCrypt();

		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();
			json.put("key", secretKey);
			json.put("phone", phone);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			int status = js.getInt("status");
			String msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			} else {
				// For status 200 the data array is only fetched and not mapped; a reply whose data
				// is not an array still throws JSONException, which the catch-all below ends
				// quietly.
				JSONArray jsonarr = js.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {

				}
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (DataException e) {
			throw e;
		} catch (Exception e) {

		}

		// Null is the only value this method returns.
		return null;
	}

	/**
	 * Starts a password reset for email via User.resetPassword. The Response data is null, and
	 * only status and msg report the result.
	 */
	public Response<String> resetPassword(String email)
			throws ClientProtocolException, IOException, JSONException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.resetPassword");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("email", email);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return new Response<String>(null, status, msg);
	}

	/**
	 * Sends email and smsCode to User.confirmPasswordReset. As with resetPassword, the Response
	 * has null data and carries the server status and msg.
	 */
	public Response<String> confirmPasswordReset(String email, String smsCode)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.confirmPasswordReset");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("email", email);
			json.put("smsCode", smsCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return new Response<String>(null, status, msg);
	}

	/**
	 * Changes the password of userId via User.changePassword, sending the id with oldPassword and
	 * newPassword. Returns null data with the server status and msg.
	 */
	public Response<String> changePassword(String userId, String oldPass,
			String newPass) throws ClientProtocolException, IOException,
			JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.changePassword");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", userId);
			json.put("oldPassword", oldPass);
			json.put("newPassword", newPass);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return new Response<String>(null, status, msg);
	}

	/**
	 * Lists a user's past orders from User.getOrderHistory into OrderHistory objects. order_total
	 * is read as a double and order_id as an int; the other fields stay strings.
	 */
	public Response<List<OrderHistory>> getOrderHistory(String userId)
			throws ClientProtocolException, IOException, JSONException {
		List<OrderHistory> histories = new ArrayList<OrderHistory>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.getOrderHistory");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		// data is parsed before status is read. A reply without a data array therefore throws
		// JSONException whatever its status, and the list is filled even when status is not 200.
		JSONArray jsonarr = akjson.getJSONArray("data");
		for (int i = 0; i < jsonarr.length(); i++) {

			JSONObject jsonResult = jsonarr.getJSONObject(i);
			OrderHistory history = new OrderHistory();
			history.setOrderTotal(jsonResult.getDouble("order_total"));
			history.setPayDate(jsonResult.getString("paydate"));
			history.setOrderDate(jsonResult.getString("order_date"));
			history.setOrderId(jsonResult.getInt("order_id"));
			history.setAddress(jsonResult.getString("address"));
			history.setOrderStatus(jsonResult.getString("order_status"));
			history.setOrderStatusName(jsonResult.getString("order_status_name"));

			histories.add(history);
		}
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		return new Response<List<OrderHistory>>(histories, status, msg);
	}

	/**
	 * Loads the products of one order from User.getOrderById. data is an object whose products
	 * array holds entries made of a quantity string and a product array, and every product inside
	 * an entry gets that entry's quantity.
	 */
	public Response<List<ProductInfo>> getOrderById(int orderId)
			throws ClientProtocolException, IOException, JSONException {
		List<OrderHistory> histories = new ArrayList<OrderHistory>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.getOrderById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			// orderId is an int, so it is serialized as a JSON number, unlike the string ids most
			// other methods send.
			json.put("orderId", orderId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		List<ProductInfo> products = new ArrayList<ProductInfo>();

		JSONObject akjson = new JSONObject(resultRequest);

		JSONObject jsonObj = akjson.getJSONObject("data");

		JSONArray productarray = jsonObj.getJSONArray("products");
		for (int i = 0; i < productarray.length(); i++) {

			JSONArray jsonprod = productarray.getJSONObject(i).getJSONArray(
					"product");
			// Example: {"quantity":"3","product":[A,B]} gives ProductInfo objects for A and B,
			// each with quantity "3".
			String quantity = productarray.getJSONObject(i).getString(
					"quantity");

			for (int j = 0; j < jsonprod.length(); j++) {
				JSONObject jsonResult = jsonprod.getJSONObject(j);
				ProductInfo product = new ProductInfo();
				// The quantity is set before the product's own fields, and it is shared by every
				// product in the same entry.
				product.setQuantity(quantity);
				product.setProduct_id(jsonResult.getString("product_id"));
				product.setProduct_name(jsonResult.getString("product_name"));
				product.setProduct_in_stock(jsonResult
						.getString("product_in_stock"));
				product.setProduct_sku(jsonResult.getString("product_sku"));
				product.setProduct_thumb_image(jsonResult
						.getString("product_thumb_image"));
				product.setProduct_full_image(jsonResult
						.getString("product_full_image"));
				product.setProduct_currency(jsonResult
						.getString("product_currency"));
				product.setProduct_price(jsonResult.getString("product_price"));
				Log.i("price", jsonResult.getString("product_price"));
				product.setCategory_id(jsonResult.getString("category_id"));
				product.setCategory_name(jsonResult.getString("category_name"));
				product.setManufacturer_id(jsonResult
						.getString("manufacturer_id"));
				product.setManufacturer(jsonResult.getString("manufacturer"));

				products.add(product);
			}
		}

		// status and msg are read after the products, from fresh parses of the same body. A body
		// without data.products therefore fails before its status is ever seen.
		int status = new JSONObject(resultRequest).getInt("status");
		String msg = new JSONObject(resultRequest).getString("msg");
		return new Response<List<ProductInfo>>(products, status, msg);
	}

	/**
	 * Lists the cities of a store region via Store.getCityList. Each city carries an id and names
	 * in two language variants.
	 */
	public Response<ArrayList<City>> getStoreCityList(int id)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<City> cities = new ArrayList<City>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Store.getCityList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			// id is an int here, so regionId goes out as a JSON number.
			json.put("regionId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				City mycity = new City();
				mycity.setId(jsonResult.getString("id"));
				mycity.setName_ka(jsonResult.getString("name_ka"));
				mycity.setName_en(jsonResult.getString("name_en"));

				cities.add(mycity);
			}
		}

		return new Response<ArrayList<City>>(cities, status, msg);

	}

	/**
	 * Lists store regions from Store.getRegionList. Every failure after the payload is built
	 * becomes DataException, including encryption errors. An exception without a message yields a
	 * DataException whose message is null.
	 */
	public Response<ArrayList<Region>> getPharmacyRegionList()
			throws DataException {
		ArrayList<Region> regions = new ArrayList<Region>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Store.getRegionList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			// Here encryption failure stops the method before any request is sent, rather than
			// sending a null params value.
			throw new DataException(e.getMessage());
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response;
		int status = 0;
		String msg = null;
		try {
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");
			JSONObject akjson = new JSONObject(resultRequest);
			status = akjson.getInt("status");
			msg = akjson.getString("msg");

			if (status == 200) {
				JSONArray jsonarr = akjson.getJSONArray("data");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonResult = jsonarr.getJSONObject(i);
					Region region = new Region();
					region.setId(jsonResult.getInt("id"));
					region.setName(jsonResult.getString("name"));

					regions.add(region);
				}
			}
		} catch (Exception e) {
			// Parse errors such as a non-numeric id are rewrapped too, so the method's only
			// checked exception is DataException.
			throw new DataException(e.getMessage());
		}
		return new Response<ArrayList<Region>>(regions, status, msg);

	}

	/**
	 * Pages the gifts of a category via Gift.getList, sending id as categoryId along with start,
	 * limit, orderBy and orderType as given.
	 */
	public Response<ArrayList<Gift>> getGiftsList(String id, String start,
			String limit, String orderBy, String orderType)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Gift> gifts = new ArrayList<Gift>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("categoryId", id);
			json.put("start", start);
			json.put("limit", limit);
			json.put("orderBy", orderBy);
			json.put("orderType", orderType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Gift gift = new Gift();

				gift.setId(jsonResult.getString("id"));
				gift.setGift_code(jsonResult.getString("gift_code"));
				gift.setTitle(jsonResult.getString("title"));
				gift.setImage(jsonResult.getString("image"));
				gift.setDescription(jsonResult.getString("description"));
				gift.setCategory_id(jsonResult.getString("category_id"));
				gift.setPrice(jsonResult.getString("price"));
				gift.setShare_link(jsonResult.getString("share_link"));

				gifts.add(gift);

			}
		}

		return new Response<ArrayList<Gift>>(gifts, status, msg);
	}

	/**
	 * Lists gift categories from Gift.getCategoryList, reusing the Brand type.
	 */
	public Response<ArrayList<Brand>> getGiftCategories()
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Brand> categories = new ArrayList<Brand>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getCategoryList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Brand category = new Brand();

				category.setId(jsonResult.getString("id"));
				// The server's name is stored as brand_title next to the id; the other Brand
				// fields are left unset for callers of this method.
				category.setBrand_title(jsonResult.getString("name"));

				categories.add(category);

			}
		}

		return new Response<ArrayList<Brand>>(categories, status, msg);
	}

	/**
	 * Loads one gift by id from Gift.getById into a Gift, which is null when status is not 200.
	 */
	public Response<Gift> getGiftDetail(String id)
			throws ClientProtocolException, IOException, JSONException {

		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		Gift gift = null;
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			// Only data[0] is read, and share_link is not among the seven fields copied, unlike in
			// the gift list methods.
			JSONObject jsonResult = jsonarr.getJSONObject(0);
			gift = new Gift();
			gift.setId(jsonResult.getString("id"));
			gift.setGift_code(jsonResult.getString("gift_code"));
			gift.setTitle(jsonResult.getString("title"));
			gift.setImage(jsonResult.getString("image"));
			gift.setDescription(jsonResult.getString("description"));
			gift.setCategory_id(jsonResult.getString("category_id"));
			gift.setPrice(jsonResult.getString("price"));

		}

		return new Response<Gift>(gift, status, msg);
	}

	/**
	 * Fetches recommended gifts for a card via Gift.getRecommendedGifts, sending id as cardId and
	 * limit as given. Each element maps to Gift with the same eight keys as getGiftsList.
	 */
	public Response<ArrayList<Gift>> getRecomendedGifts(String id,
			String limit) throws ClientProtocolException, IOException,
			JSONException {

		ArrayList<Gift> giftProducts = new ArrayList<Gift>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getRecommendedGifts");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("cardId", id);
			json.put("limit", limit);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Gift gift = new Gift();
				gift.setId(jsonResult.getString("id"));
				gift.setGift_code(jsonResult.getString("gift_code"));
				gift.setTitle(jsonResult.getString("title"));
				gift.setImage(jsonResult.getString("image"));
				gift.setDescription(jsonResult.getString("description"));
				gift.setCategory_id(jsonResult.getString("category_id"));
				gift.setPrice(jsonResult.getString("price"));
				gift.setShare_link(jsonResult.getString("share_link"));

				giftProducts.add(gift);
			}
		}

		return new Response<ArrayList<Gift>>(giftProducts, status, msg);
	}

	/**
	 * Reads one card attribute from Card.getCardInfo. The Response data is the TYP_CARD string, or
	 * null when status is not 200.
	 */
	public Response<String> getCardInfo(String id)
			throws ClientProtocolException, IOException, JSONException {

		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Card.getCardInfo");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		String typ = null;
		if (status == 200) {
			JSONObject data = akjson.getJSONObject("data");
			// data is an object for this endpoint; getJSONArray would throw here.
			typ = data.getString("TYP_CARD");
		}
		return new Response<String>(typ, status, msg);
	}

	/**
	 * Deletes the address identified by userInfoId via User.deleteDeliveryAddress; the payload
	 * carries no user id. status starts at -1 and stays there if a protocol error stops the call
	 * before the reply is parsed.
	 */
	public Response<String> deleteDeliveryAddress(String userInfoId)
			throws DataException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "User.deleteDeliveryAddress");
		mcrypt = new MCrypt();
		// These starting values are returned unchanged whenever the reply never gets parsed.
		int status = -1;
		String msg = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			JSONObject json = new JSONObject();

			json.put("key", secretKey);
			json.put("userInfoId", userInfoId);

			String javaEncryptedData = MCrypt.bytesToHex(mcrypt
					.encrypt(encodeBase64(json.toString())));

			nvps.add(new BasicNameValuePair("params", javaEncryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response;
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultRequest = EntityUtils.toString(entity, "UTF-8");

			if (resultRequest == null) {
				throw new DataException("Connection error");
			}

			JSONObject js = new JSONObject(resultRequest);
			status = js.getInt("status");
			msg = js.getString("msg");
			if (status != 200) {
				throw new DataException(msg);
			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			throw new DataException("Connection error");
		} catch (Exception e) {

		}

		return new Response<String>(null, status, msg);
	}

	/**
	 * Sets a gift's quantity in a gift cart via Gift.editCart. The gift cart methods identify the
	 * owner by cardId rather than userId.
	 */
	public Response<String> addGiftToCart(String giftId, String quantity,
			String cardId) throws ClientProtocolException, IOException,
			JSONException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.editCart");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("giftId", giftId);
			json.put("cardId", cardId);
			json.put("quantity", quantity);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		Log.i("addfavorites", resultRequest);

		return new Response<String>(null, status, msg);
	}

	/**
	 * Lists the gifts in the gift cart of card id from Gift.getCartItems, including each gift's
	 * quantity string. Unlike getCartItems, it checks status and lets errors propagate.
	 */
	public Response<ArrayList<Gift>> getCartGiftsList(String id)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<Gift> giftProducts = new ArrayList<Gift>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getCartItems");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("cardId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Gift gift = new Gift();

				gift.setId(jsonResult.getString("id"));
				gift.setGift_code(jsonResult.getString("gift_code"));
				gift.setTitle(jsonResult.getString("title"));
				gift.setImage(jsonResult.getString("image"));
				gift.setDescription(jsonResult.getString("description"));
				gift.setCategory_id(jsonResult.getString("category_id"));
				gift.setPrice(jsonResult.getString("price"));
				gift.setQuantity(jsonResult.getString("quantity"));

				giftProducts.add(gift);
			}
		}

		return new Response<ArrayList<Gift>>(giftProducts, status, msg);
	}

	/**
	 * Removes giftId from the gift cart of cardId via Gift.deleteFromCart. The Response data is
	 * null, and the reply is logged under the same tag as addGiftToCart.
	 */
	public Response<String> deleteFromGiftsCart(String giftId, String cardId)
			throws ClientProtocolException, IOException, JSONException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.deleteFromCart");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("giftId", giftId);
			json.put("cardId", cardId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		Log.i("addfavorites", resultRequest);

		return new Response<String>(null, status, msg);
	}

	/**
	 * Lists gift regions from Gift.getRegionList into City objects.
	 */
	public Response<ArrayList<City>> getRegionList()
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<City> cities = new ArrayList<City>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getRegionList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				City mycity = new City();
				mycity.setId(jsonResult.getString("id"));
				// The single name field goes into name_ka and name_en stays unset, so code that
				// shows name_en gets nothing for these entries.
				mycity.setName_ka(jsonResult.getString("name"));
				cities.add(mycity);
			}
		}

		return new Response<ArrayList<City>>(cities, status, msg);

	}

	/**
	 * Lists the areas of a region via Gift.getAreaList, sending id as regionId.
	 */
	public Response<ArrayList<RegionArea>> getAreaList(String id)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<RegionArea> areas = new ArrayList<RegionArea>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getAreaList");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("regionId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				RegionArea area = new RegionArea();
				area.setId(jsonResult.getString("id"));
				area.setRegion_id(jsonResult.getString("region_id"));
				area.setName(jsonResult.getString("name"));
				// shipping_time stays the server's string and is not parsed into a duration.
				area.setShipping_time(jsonResult.getString("shipping_time"));
				areas.add(area);
			}
		}

		return new Response<ArrayList<RegionArea>>(areas, status, msg);

	}

	/**
	 * Lists the clinics of one area via Gift.getClinicListByAreaId, sending id as areaId. Each
	 * clinic keeps its area_id, id, name and tel as strings.
	 */
	public Response<ArrayList<Clinic>> getClinicList(String id)
			throws ClientProtocolException, IOException, JSONException {

		ArrayList<Clinic> clinics = new ArrayList<Clinic>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getClinicListByAreaId");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("areaId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");

		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				Clinic clinic = new Clinic();
				clinic.setArea_id(jsonResult.getString("area_id"));
				clinic.setId(jsonResult.getString("id"));
				clinic.setName(jsonResult.getString("name"));
				clinic.setTel(jsonResult.getString("tel"));
				clinics.add(clinic);
			}
		}

		return new Response<ArrayList<Clinic>>(clinics, status, msg);
	}

	/**
	 * Places a gift order for cardId and clinicId via Gift.placeOrder. Only status and msg come
	 * back, with null data.
	 */
	public Response<String> placeGiftsOrder(String cardId, String clinicId)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.placeOrder");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("cardId", cardId);
			json.put("clinicId", clinicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		return new Response<String>(null, status, msg);
	}

	/**
	 * Lists a card's gift orders from Gift.getOrderHistory. order_id, card_id, clinic_id,
	 * order_date, status and total_price all stay strings.
	 */
	public Response<ArrayList<GiftHistory>> getGiftOrderHistory(String id)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<GiftHistory> history = new ArrayList<GiftHistory>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getOrderHistory");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("cardId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		String msg = akjson.getString("msg");

		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonResult = jsonarr.getJSONObject(i);
				GiftHistory historyItem = new GiftHistory();
				historyItem.setOrder_id(jsonResult.getString("order_id"));
				historyItem.setCard_id(jsonResult.getString("card_id"));
				historyItem.setClinic_id(jsonResult.getString("clinic_id"));
				historyItem.setOrder_date(jsonResult.getString("order_date"));
				historyItem.setStatus(jsonResult.getString("status"));
				historyItem.setTotal_price(jsonResult.getString("total_price"));

				history.add(historyItem);
			}
		}

		return new Response<ArrayList<GiftHistory>>(history, status, msg);
	}

	/**
	 * Loads one gift order from Gift.getOrderById. Only data[0] is read, and its gifts array
	 * becomes the list.
	 */
	public Response<ArrayList<Gift>> getOrderHistoryDeatilById(String id)
			throws JSONException, ClientProtocolException, IOException {

		ArrayList<Gift> giftHistoryItems = new ArrayList<Gift>();
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Gift.getOrderById");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("orderId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// clinic starts null and is set only for status 200. It is passed as the third argument of
		// Response, in place of the server msg, which this method does not read.
		String clinic = null;
		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		int status = akjson.getInt("status");
		if (status == 200) {
			JSONArray jsonarr = akjson.getJSONArray("data");
			JSONObject jsonResult = jsonarr.getJSONObject(0);
			// Each gift in the order carries id, gift_code, title, image, price and quantity.
			// description and category_id are not read here.
			clinic = jsonResult.getString("clinic");
			JSONArray giftsArray = jsonResult.getJSONArray("gifts");
			for (int i = 0; i < giftsArray.length(); i++) {
				JSONObject jsGift = giftsArray.getJSONObject(i);
				Gift gift = new Gift();
				gift.setId(jsGift.getString("id"));
				gift.setGift_code(jsGift.getString("gift_code"));
				gift.setTitle(jsGift.getString("title"));
				gift.setImage(jsGift.getString("image"));
				gift.setPrice(jsGift.getString("price"));
				gift.setQuantity(jsGift.getString("quantity"));
				giftHistoryItems.add(gift);
			}
		}
		// When status is not 200, the list is empty and the msg slot holds null.
		return new Response<ArrayList<Gift>>(giftHistoryItems, status, clinic);
	}

	/**
	 * Registers a push token via Push.addDevice. Nothing is returned, but the reply must still
	 * parse as JSON with a status field, or JSONException reaches the caller.
	 */
	public void AddDevice(String token) throws JSONException,
			ClientProtocolException, IOException {
		MCrypt mcrypt = new MCrypt();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL + "index.php?task="
				+ "Push.addDevice");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		JSONObject json = new JSONObject();
		try {
			json.put("key", secretKey);
			json.put("regId", token);
			// The device type is fixed to "android"; only the token varies between calls.
			json.put("device", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String javaEncryptedData = null;
		try {
			javaEncryptedData = MCrypt.bytesToHex(mcrypt.encrypt(encodeBase64(
					json.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", javaEncryptedData));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		String resultRequest = EntityUtils.toString(entity, "UTF-8");
		JSONObject akjson = new JSONObject(resultRequest);
		// The status is read only as part of parsing; its value does not change what this method
		// does.
		int status = akjson.getInt("status");

	}

}
