// Stand-in for the platform's server side: the in-memory state of the API stand-in, seeded from
// stubs/api/seed.json ("{base}" in it becomes the server's base URL). Tests read what the server
// issued here and reset it.
package stubs.api;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiStubState {

    public static final String SEED = "/stubs/api/seed.json";
    /** Seed parts by area, stubs/api/seed-<part>.json, merged over the seed in this order: their keys are
     *  added or replace the seed's, and their "users" are added, or their fields put into the seed user of the
     *  same mobile. */
    static final String[] PARTS = {"home", "account", "invest", "transfer", "attorn", "goods", "enterprise", "records",
            "risk", "settings", "system"};

    private final String baseUrl;
    /** The seed data as loaded (banners, ...). */
    public JSONObject data;
    /** Users by mobile. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** SMS codes sent, by mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Image codes issued, by uniqueSign. */
    public final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** Signed-in sessions: token -> mobile. A token per login or register; logout removes it. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    // account: the depository bank's requests by requestNo (Depository)
    public final Map<String, JSONObject> depository = new ConcurrentHashMap<>();
    // invest: the users' investments, seed "investments": {transId, mobile (the owner), projectNo, amount,
    // investTime} and, for a bought transfer, {transferNo, price}. A transfer moves one by its mobile and amount.
    public final java.util.List<JSONObject> investments = new java.util.concurrent.CopyOnWriteArrayList<>();
    // SMS codes of operations (transfers and any other area's verifyType)
    /** SMS codes sent for an operation, by verifyType + " " + mobile. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();

    // system: update, push, log service
    /** Log groups posted to the log service, in order. */
    public final java.util.List<JSONObject> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The endpoints asked, in order. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Push registrations (the fields sent, with the user's mobile), by device token. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    // settings: files the stand-in serves under /files/ (uploads, generated documents), by path
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    ApiStubState(String baseUrl) {
        this.baseUrl = baseUrl;
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        data = read(SEED);
        JSONArray seedUsers = data.optJSONArray("users");
        try {
            merge(seedUsers);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("cannot merge the seed parts", e);
        }
        users.clear();
        smsCodes.clear();
        imageCodes.clear();
        tokens.clear();
        depository.clear();
        investments.clear();
        for (int i = 0; data.optJSONArray("investments") != null && i < data.optJSONArray("investments").length(); i++) {
            investments.add(data.optJSONArray("investments").optJSONObject(i));
        }
        verifyCodes.clear();
        logs.clear();
        devices.clear();
        requests.clear();
        files.clear();
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.optJSONObject(i);
            users.put(user.optString("mobile"), user);
        }
    }

    private void merge(JSONArray seedUsers) throws org.json.JSONException {
        for (String name : PARTS) {
            JSONObject part = ApiStubState.class.getResource("/stubs/api/seed-" + name + ".json") == null
                    ? new JSONObject() : read("/stubs/api/seed-" + name + ".json");
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("users")) {
                    data.put(key, part.get(key));
                }
            }
            JSONArray partUsers = part.optJSONArray("users");
            for (int i = 0; partUsers != null && i < partUsers.length(); i++) {
                JSONObject user = partUsers.getJSONObject(i);
                JSONObject same = null;
                for (int j = 0; j < seedUsers.length() && same == null; j++) {
                    same = user.optString("mobile").equals(seedUsers.getJSONObject(j).optString("mobile"))
                            ? seedUsers.getJSONObject(j) : null;
                }
                if (same == null) {
                    seedUsers.put(user);
                }
                for (Iterator<String> keys = user.keys(); same != null && keys.hasNext(); ) {
                    String key = keys.next();
                    same.put(key, user.get(key));
                }
            }
        }
    }

    private JSONObject read(String resource) {
        try {
            String text = new String(ApiStubServer.readAll(ApiStubState.class.getResourceAsStream(resource)),
                    StandardCharsets.UTF_8);
            return new JSONObject(text.replace("{base}", baseUrl));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** Publishes a client version: updateVersion offers it to older apps, its package is served under /files/app/. */
    public synchronized void publishVersion(int versionId, String versionName, boolean forced, String content)
            throws org.json.JSONException {
        String path = "app/daokoudai-" + versionName + ".apk";
        files.put(path, ("daokoudai " + versionName + " (" + versionId + ")").getBytes(StandardCharsets.UTF_8));
        data.put("clientVersion", new JSONObject().put("versionId", versionId).put("versionName", versionName)
                .put("forceUpdate", forced).put("content", content).put("url", url("files/" + path)));
    }

    /** The server's address of a path, e.g. url("static/a.png"). */
    public String url(String path) {
        return baseUrl + path;
    }

    /** Starts a session for the user of this mobile and gives its token. */
    public String newToken(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        return token;
    }

    /** Sends a new 6-digit SMS code for the operation (verifyType) to the mobile; a later one replaces it. */
    public String sendVerifyCode(String verifyType, String mobile) {
        String code = ApiEndpoints.random("0123456789", 6);
        verifyCodes.put(verifyType + " " + mobile, code);
        return code;
    }

    /** The SMS code last sent for the operation to the mobile, or null. */
    public String verifyCode(String verifyType, String mobile) {
        return verifyCodes.get(verifyType + " " + mobile);
    }

    /** The user of a live token, or null for an unknown or revoked one. */
    public JSONObject userOfToken(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }
}
