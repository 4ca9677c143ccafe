// Stand-in for the platform's server side: the in-memory state of the API stand-in, seeded from
// stubs/api/seed.json ("{base}" in it becomes the server's base URL). Tests read what the server
// issued here and reset it.
package stubs.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiStubState {

    public static final String SEED = "/stubs/api/seed.json";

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

    ApiStubState(String baseUrl) {
        this.baseUrl = baseUrl;
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        try {
            String text = new String(ApiStubServer.readAll(ApiStubState.class.getResourceAsStream(SEED)),
                    StandardCharsets.UTF_8);
            data = new JSONObject(text.replace("{base}", baseUrl));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        users.clear();
        smsCodes.clear();
        imageCodes.clear();
        tokens.clear();
        JSONArray seedUsers = data.optJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.optJSONObject(i);
            users.put(user.optString("mobile"), user);
        }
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
