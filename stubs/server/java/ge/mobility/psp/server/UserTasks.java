/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * The account tasks: User.* (sign-in, registration by SMS code, passwords, delivery addresses,
 * cities) and Push.addDevice. The order history tasks are in CartTasks.
 */
package ge.mobility.psp.server;

import static ge.mobility.psp.server.ShopData.str;
import static ge.mobility.psp.server.ShopServer.ok;

import ge.mobility.psp.server.ShopServer.Refusal;
import ge.mobility.psp.server.ShopServer.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserTasks {

    /** The app's own rule (RegisterUserFragment.isValidPassword): more than 4 characters. */
    private static final int MIN_PASSWORD = 5;

    private final ShopData data;

    UserTasks(ShopData data) {
        this.data = data;
    }

    void register(Map<String, Task> tasks) {
        tasks.put("User.authorize", this::authorize);
        tasks.put("User.getByEmail", this::byEmail);
        tasks.put("User.sendRegistrationSMSCode", this::sendRegistrationCode);
        tasks.put("User.register", this::registerUser);
        tasks.put("User.resetPassword", this::resetPassword);
        tasks.put("User.confirmPasswordReset", this::confirmPasswordReset);
        tasks.put("User.changePassword", this::changePassword);
        tasks.put("User.getCityList", this::cities);
        tasks.put("User.getDeliveryAddressList", this::addresses);
        tasks.put("User.editDeliveryAddress", this::editAddress);
        tasks.put("User.deleteDeliveryAddress", this::deleteAddress);
        tasks.put("Push.addDevice", this::addDevice);
    }

    // ---- sign-in ----

    private JSONObject authorize(JSONObject p) throws Exception {
        String email = str(p, "email");
        String password = p.optString("password", "");
        if (email.length() == 0 || password.length() == 0) {
            throw new Refusal(400, "Email and password are required", new JSONObject());
        }
        JSONObject user = data.userByEmail(email);
        if (user == null) {
            throw new Refusal(404, "User not found", new JSONObject());
        }
        if (!user.optString("password").equals(password)) {
            throw new Refusal(401, "Wrong password", new JSONObject());
        }
        return ok(userJson(user));
    }

    private JSONObject byEmail(JSONObject p) throws Exception {
        JSONObject user = data.userByEmail(str(p, "email"));
        if (user == null) {
            throw new Refusal(404, "User not found", new JSONObject());
        }
        return ok(userJson(user));
    }

    /** The user as User.authorize returns it; the password goes out only as its MD5 hash. */
    private JSONObject userJson(JSONObject user) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", user.optString("id"));
        row.put("name", user.optString("name"));
        row.put("username", user.optString("username", user.optString("email")));
        row.put("email", user.optString("email"));
        row.put("password", md5(user.optString("password")));
        row.put("last_name", user.optString("last_name"));
        row.put("mobile", user.optString("mobile"));
        row.put("address", user.optString("address"));
        row.put("city", data.cityName(user.optString("city_id")));
        row.put("city_id", user.optString("city_id", "0"));
        row.put("zip", user.optString("zip"));
        return row;
    }

    // ---- registration ----

    private JSONObject sendRegistrationCode(JSONObject p) throws Exception {
        String phone = str(p, "phone");
        if (phone.length() < 4) {
            throw new Refusal(400, "Invalid phone number");
        }
        if (!data.where("users", "mobile", phone).isEmpty()) {
            throw new Refusal(409, "This phone number is already registered");
        }
        String code = data.newCode(4);
        data.registrationCodes.put(phone, code);
        data.sms(phone, "registration code " + code);
        return ok("SMS code sent to " + phone + " (stand-in server: the code is " + code + ")",
                new JSONArray());
    }

    /** Sent: email, name, surname, password, phone, smsCode. */
    private JSONObject registerUser(JSONObject p) throws Exception {
        for (String field : new String[] {"email", "name", "surname", "password", "phone", "smsCode"}) {
            if (str(p, field).length() == 0) {
                throw new Refusal(400, "Missing " + field, new JSONObject());
            }
        }
        String email = str(p, "email");
        String phone = str(p, "phone");
        String password = p.optString("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(400, "Invalid email", new JSONObject());
        }
        if (password.length() < MIN_PASSWORD) {
            throw new Refusal(400, "The password must have at least " + MIN_PASSWORD + " characters",
                    new JSONObject());
        }
        if (data.userByEmail(email) != null) {
            throw new Refusal(409, "A user with this email already exists", new JSONObject());
        }
        String code = data.registrationCodes.get(phone);
        if (code == null) {
            throw new Refusal(400, "No SMS code was sent to " + phone, new JSONObject());
        }
        if (!code.equals(str(p, "smsCode"))) {
            throw new Refusal(401, "Wrong SMS code", new JSONObject());
        }
        data.registrationCodes.remove(phone);

        JSONObject user = new JSONObject();
        user.put("id", data.nextId("users", 1));
        user.put("email", email);
        user.put("username", email);
        user.put("password", password);
        user.put("name", str(p, "name"));
        user.put("last_name", str(p, "surname"));
        user.put("mobile", phone);
        user.put("address", "");
        user.put("city_id", 0);
        user.put("zip", "");
        data.table("users").add(user);
        return ok("Registration successful", userJson(user));
    }

    // ---- passwords ----

    private JSONObject resetPassword(JSONObject p) throws Exception {
        JSONObject user = data.userByEmail(str(p, "email"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        String code = data.newCode(4);
        data.resetCodes.put(user.optString("email").toLowerCase(Locale.ROOT), code);
        data.sms(user.optString("mobile"), "password reset code " + code);
        return ok("SMS code sent to the phone number given at registration (stand-in server: the code is "
                + code + ")", new JSONArray());
    }

    /** Checks the code and sends a new password by SMS. */
    private JSONObject confirmPasswordReset(JSONObject p) throws Exception {
        JSONObject user = data.userByEmail(str(p, "email"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        String key = user.optString("email").toLowerCase(Locale.ROOT);
        String code = data.resetCodes.get(key);
        if (code == null) {
            throw new Refusal(400, "No password reset was requested for this email");
        }
        if (!code.equals(str(p, "smsCode"))) {
            throw new Refusal(401, "Wrong SMS code");
        }
        data.resetCodes.remove(key);
        String password = data.newCode(6);
        user.put("password", password);
        data.sms(user.optString("mobile"), "your new password is " + password);
        return ok("A new password was sent by SMS (stand-in server: the password is " + password + ")",
                new JSONArray());
    }

    /** Sent: id, oldPassword, newPassword. */
    private JSONObject changePassword(JSONObject p) throws Exception {
        JSONObject user = data.userById(str(p, "id"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        if (!user.optString("password").equals(p.optString("oldPassword"))) {
            throw new Refusal(401, "The old password is wrong");
        }
        String password = p.optString("newPassword", "");
        if (password.length() < MIN_PASSWORD) {
            throw new Refusal(400, "The password must have at least " + MIN_PASSWORD + " characters");
        }
        user.put("password", password);
        return ok("Password changed", new JSONArray());
    }

    // ---- cities and delivery addresses ----

    private JSONObject cities(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject city : data.table("cities")) {
            JSONObject row = new JSONObject();
            row.put("id", city.optInt("id"));
            row.put("name", city.optString("name_ka"));
            row.put("name_eng", city.optString("name_en"));
            row.put("is_active", city.optInt("is_active"));
            row.put("allows_delivery", city.optInt("allows_delivery"));
            rows.put(row);
        }
        return ok(rows);
    }

    private JSONObject addresses(JSONObject p) throws Exception {
        JSONObject user = data.userById(str(p, "id"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject address : data.where("addresses", "user_id", user.optString("id"))) {
            JSONObject row = new JSONObject();
            row.put("user_info_id", address.optString("id"));
            row.put("user_id", address.optInt("user_id"));
            row.put("address_name", address.optString("address_name"));
            row.put("first_name", address.optString("first_name"));
            row.put("last_name", address.optString("last_name"));
            row.put("phone", address.optString("phone"));
            row.put("address", address.optString("address"));
            row.put("city", data.cityName(address.optString("city_id")));
            row.put("city_id", address.optString("city_id"));
            rows.put(row);
        }
        return ok(rows);
    }

    /** Sent: userInfoId ("0" adds a new address), id (the user), addressName, name, surname, address, phone, cityId. */
    private JSONObject editAddress(JSONObject p) throws Exception {
        JSONObject user = data.userById(str(p, "id"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        for (String field : new String[] {"addressName", "name", "surname", "address", "phone"}) {
            if (str(p, field).length() == 0) {
                throw new Refusal(400, "Missing " + field);
            }
        }
        JSONObject city = data.find("cities", str(p, "cityId"));
        if (city == null) {
            throw new Refusal(404, "City not found: " + str(p, "cityId"));
        }
        if (city.optInt("allows_delivery") != 1) {
            throw new Refusal(400, "There is no delivery to " + city.optString("name_en"));
        }

        JSONObject address;
        String userInfoId = str(p, "userInfoId");
        if (ShopData.isAny(userInfoId)) {
            address = new JSONObject();
            address.put("id", data.nextId("addresses", 1));
            address.put("user_id", user.optInt("id"));
            data.table("addresses").add(address);
        } else {
            address = data.find("addresses", userInfoId);
            if (address == null) {
                throw new Refusal(404, "Address not found: " + userInfoId);
            }
            if (!address.optString("user_id").equals(user.optString("id"))) {
                throw new Refusal(403, "The address belongs to another user");
            }
        }
        address.put("address_name", str(p, "addressName"));
        address.put("first_name", str(p, "name"));
        address.put("last_name", str(p, "surname"));
        address.put("address", str(p, "address"));
        address.put("phone", str(p, "phone"));
        address.put("city_id", city.optInt("id"));
        return ok("Address saved", new JSONObject().put("user_info_id", address.optString("id")));
    }

    private JSONObject deleteAddress(JSONObject p) throws Exception {
        String userInfoId = str(p, "userInfoId");
        Iterator<JSONObject> rows = data.table("addresses").iterator();
        while (rows.hasNext()) {
            if (rows.next().optString("id").equals(userInfoId)) {
                rows.remove();
                return ok("Address deleted", new JSONArray());
            }
        }
        throw new Refusal(404, "Address not found: " + userInfoId);
    }

    // ---- push ----

    /** Sent: regId, device ("android"). */
    private JSONObject addDevice(JSONObject p) throws Exception {
        String regId = str(p, "regId");
        if (regId.length() == 0) {
            throw new Refusal(400, "Missing regId");
        }
        data.devices.put(regId, str(p, "device"));
        return ok("Device registered", new JSONArray());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
