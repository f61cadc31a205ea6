/*
 * Reads another mod's on/off flag through reflection, without linking against that mod's classes.
 * readEnabled returns null whenever the flag can't be read, and the tick loop treats null as a
 * reason to skip that tick. The flag can't be read when the mod isn't loaded, its class or public
 * field can't be resolved, or access is denied.
 */
package com.garnovel.keybindsync.client.compat;

import com.garnovel.keybindsync.client.KeybindSyncConstants;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class DungeonIsoCompat {

    private static final String MOD_ID = "dungeons_iso";
    private static final String STATE_CLASS = "com.cleannrooster.dungeons_iso.mod.Mod";

    /**
     * Set before the lookup, so a failed lookup is attempted and logged only once, and
     * enabledField then stays null for the rest of the session.
     */
    private static boolean reflectionResolved;
    private static Field enabledField;
    private static boolean missingLogged;

    private DungeonIsoCompat() {
    }

    public static Boolean readEnabled() {
        if (!FabricLoader.getInstance().isModLoaded(MOD_ID)) {
            // Runs on every tick while the mod is absent, so the once-only guard keeps the log
            // from filling up.
            logMissingOnce("Dungeons Iso is not installed; automatic preset sync is idle.");
            return null;
        }

        resolveReflection();
        if (enabledField == null) {
            return null;
        }

        try {
            // Passing null reads the field as static, and the primitive result is boxed into the
            // Boolean return.
            return enabledField.getBoolean(null);
        } catch (IllegalAccessException exception) {
            KeybindSyncConstants.LOGGER.warn("Unable to read Dungeons Iso state", exception);
            return null;
        }
    }

    private static void resolveReflection() {
        if (reflectionResolved) {
            return;
        }
        reflectionResolved = true;

        try {
            Class<?> stateClass = Class.forName(STATE_CLASS);
            enabledField = stateClass.getField("enabled");
        } catch (ReflectiveOperationException exception) {
            KeybindSyncConstants.LOGGER.warn("Unable to resolve Dungeons Iso enabled state", exception);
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
