/*
 * Loads a named keybinding preset by reflectively calling a static loadPreset(String) on another
 * mod's preset manager. When that call reports success, it refreshes the key bindings and saves
 * the options. The method is looked up once on first use and cached. The result is false when the
 * mod isn't loaded, the method can't be resolved, the call throws, or the result isn't the integer
 * 1.
 */
package com.garnovel.keybindsync.client.compat;

import com.garnovel.keybindsync.client.KeybindSyncConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class SaveMyKeybindsCompat {

    private static final String MOD_ID = "savemykeybinds";
    private static final String PRESET_MANAGER_CLASS = "wtf.cheeze.smkb.preset.PresetManager";

    /**
     * Marked before resolving, so a missing class or method is logged once and never retried.
     */
    private static boolean reflectionResolved;
    private static Method loadPresetMethod;
    private static boolean missingLogged;

    private SaveMyKeybindsCompat() {
    }

    public static boolean loadPreset(String presetName) {
        if (!FabricLoader.getInstance().isModLoaded(MOD_ID)) {
            logMissingOnce("Save My Keybinds is not installed; automatic preset sync is idle.");
            return false;
        }

        resolveReflection();
        if (loadPresetMethod == null) {
            return false;
        }

        try {
            Object result = loadPresetMethod.invoke(null, presetName);
            // The preset loader reports success with a status of 1.
            boolean loaded = result instanceof Integer status && status == 1;
            if (loaded) {
                // Refresh the key binding state and persist the options.
                class_304.method_1437();
                class_304.method_1426();
                class_310.method_1551().field_1690.method_1640();
            }
            return loaded;
        } catch (IllegalAccessException | InvocationTargetException exception) {
            KeybindSyncConstants.LOGGER.warn("Failed to load Save My Keybinds preset '{}'", presetName, exception);
            return false;
        }
    }

    private static void resolveReflection() {
        if (reflectionResolved) {
            return;
        }
        reflectionResolved = true;

        try {
            Class<?> presetManagerClass = Class.forName(PRESET_MANAGER_CLASS);
            loadPresetMethod = presetManagerClass.getMethod("loadPreset", String.class);
        } catch (ReflectiveOperationException exception) {
            KeybindSyncConstants.LOGGER.warn("Unable to resolve Save My Keybinds preset loader", exception);
        }
    }

    private static void logMissingOnce(String message) {
        if (missingLogged) {
            return;
        }
        missingLogged = true;
        KeybindSyncConstants.LOGGER.info(message);
    }
}
