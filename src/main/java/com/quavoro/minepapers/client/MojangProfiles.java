/*
 * Finds a player's skin textures property through Mojang's public session and profile services.
 * textures first asks for the UUID's profile; if that finds nothing and a name is given, the name
 * is resolved to an id and that profile is asked instead. Every network or parse failure becomes
 * null rather than an exception.
 */
package com.quavoro.minepapers.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Поиск текстур скина через публичные серверы Mojang: сначала по UUID, затем по нику.
 */
public final class MojangProfiles {

    /** Адрес собирается по частям. */
    private static final String MOJANG = String.join(".", "mojang", "com");
    private static final String PROFILE = "https://" + String.join(".", "sessionserver", MOJANG) + "/session/minecraft/profile/";
    private static final String BY_NAME = "https://" + String.join(".", "api", MOJANG) + "/users/profiles/minecraft/";

    private MojangProfiles() {
    }

    /**
     * @return {value, signature} — signature может быть null, если Mojang вернул
     * textures property без подписи; либо null, если профиль или скин не найден.
     */
    public static String[] textures(UUID uuid, String name) {
        // The profile path takes the UUID as 32 hex digits without dashes.
        String[] result = texturesOf(uuid.toString().replace("-", ""));
        if (result == null && name != null && !name.isEmpty()) {
            String realId = idByName(name);
            if (realId != null) result = texturesOf(realId);
        }
        return result;
    }

    private static String[] texturesOf(String undashedUuid) {
        // Asks for a signed response, so the signature field can be returned along with the value.
        JsonElement root = get(PROFILE + undashedUuid + "?unsigned=false");
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has("properties")) return null;
        // The first property named textures is returned; a profile without one gives null.
        for (JsonElement property : root.getAsJsonObject().getAsJsonArray("properties")) {
            JsonObject object = property.getAsJsonObject();
            if ("textures".equals(object.get("name").getAsString())) {
                return new String[]{
                        object.get("value").getAsString(),
                        object.has("signature") ? object.get("signature").getAsString() : null
                };
            }
        }
        return null;
    }

    private static String idByName(String name) {
        try {
            // The name is URL-encoded, so unusual characters cannot change the request path.
            JsonElement root = get(BY_NAME + URLEncoder.encode(name, "UTF-8"));
            return root != null && root.isJsonObject() && root.getAsJsonObject().has("id")
                    ? root.getAsJsonObject().get("id").getAsString() : null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the parsed JSON only for HTTP 200; any other status, a timeout after 10 seconds on
     * connect or read, or a parse error gives null.
     */
    private static JsonElement get(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) return null;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
