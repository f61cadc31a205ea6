/*
 * Loads the settings from a pretty-printed JSON file in the loader's config directory, creating
 * that file with defaults when it is absent. A file that can't be read or parsed is overwritten
 * with defaults. Preset names from a parsed file are trimmed, and null or blank names fall back to
 * the default names.
 */
package com.garnovel.keybindsync.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.garnovel.keybindsync.client.KeybindSyncConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class KeybindSyncConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "garnovel_keybindsync.json";

    /**
     * These initializers double as defaults: Gson builds through the no-arg constructor, so keys
     * missing from the file keep these values.
     */
    public boolean enabled = true;
    public boolean syncOnWorldJoin = true;
    public String dungeonPreset = "Click to Move";
    public String firstPersonPreset = "WASD";

    public static KeybindSyncConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

        if (!Files.exists(path)) {
            KeybindSyncConfig defaults = new KeybindSyncConfig();
            defaults.save(path);
            return defaults;
        }

        try {
            KeybindSyncConfig config = GSON.fromJson(Files.readString(path), KeybindSyncConfig.class);
            // Gson returns null for an empty file, and throwing here sends that case down the same
            // defaults path as a parse error.
            if (config == null) {
                throw new JsonParseException("Config file was empty");
            }
            config.sanitize();
            return config;
        } catch (IOException | JsonParseException exception) {
            KeybindSyncConstants.LOGGER.warn("Failed to read {}, using defaults", path, exception);
            KeybindSyncConfig defaults = new KeybindSyncConfig();
            defaults.save(path);
            return defaults;
        }
    }

    private void sanitize() {
        dungeonPreset = normalize(dungeonPreset, "Click to Move");
        firstPersonPreset = normalize(firstPersonPreset, "WASD");
    }

    private static String normalize(String value, String fallback) {
        // Example: "  WASD " becomes "WASD", while null or "   " becomes the fallback.
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    private void save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException exception) {
            // Write failures are only logged, so load still returns the in-memory defaults.
            KeybindSyncConstants.LOGGER.warn("Failed to write default config {}", path, exception);
        }
    }
}
