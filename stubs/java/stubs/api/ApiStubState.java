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

    /** The user of a live token, or null for an unknown or revoked one. */
    public JSONObject userOfToken(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }
}
