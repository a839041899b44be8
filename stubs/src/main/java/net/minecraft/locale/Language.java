// Stand-in for Minecraft's Language: en_us.json of every namespace, read from the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Language() {
    }

    public static void load(Set<String> namespaces) {
        for (String namespace : namespaces) {
            // Only en_us is read, from the classpath, not resource packs; Minecraft also layers
            // the chosen language over it.
            URL url = Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
            if (url == null) continue;
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                new Gson().fromJson(reader, JsonObject.class).entrySet()
                    .forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    public static String get(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }
}
