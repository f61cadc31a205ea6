/*
 * Switches keybinding presets to follow another mod's on/off state. The initializer loads the
 * config once and registers a tick listener. Each client tick polls DungeonIsoCompat, keeps the
 * last seen state in static fields, and asks SaveMyKeybindsCompat to load the matching preset when
 * that state flips. The first readable state only sets the baseline, and it loads a preset only
 * when syncOnWorldJoin is set.
 */
package com.garnovel.keybindsync.client;

import com.garnovel.keybindsync.client.compat.DungeonIsoCompat;
import com.garnovel.keybindsync.client.compat.SaveMyKeybindsCompat;
import com.garnovel.keybindsync.client.config.KeybindSyncConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GarnovelKeybindSyncClient implements ClientModInitializer {

    /**
     * Assigned in onInitializeClient before the tick listener is registered, so tickClient always
     * sees a loaded config.
     */
    private static KeybindSyncConfig config;
    private static Boolean lastDungeonIsoState;
    private static boolean initialSyncHandled;

    @Override
    public void onInitializeClient() {
        config = KeybindSyncConfig.load();

        ClientTickEvents.END_CLIENT_TICK.register(GarnovelKeybindSyncClient::tickClient);
    }

    private static void tickClient(class_310 client) {
        if (!config.enabled || client.field_1724 == null) {
            return;
        }

        Boolean dungeonIsoEnabled = DungeonIsoCompat.readEnabled();
        if (dungeonIsoEnabled == null) {
            return;
        }

        // The first readable state is stored as the baseline, so later ticks compare against a
        // real value instead of treating the first read as a flip.
        if (!initialSyncHandled) {
            initialSyncHandled = true;
            lastDungeonIsoState = dungeonIsoEnabled;
            if (config.syncOnWorldJoin) {
                loadPresetForState(dungeonIsoEnabled);
            }
            return;
        }

        // Example: reads of true, true, then false do nothing on the second tick and load
        // firstPersonPreset on the third.
        if (lastDungeonIsoState == null || dungeonIsoEnabled.equals(lastDungeonIsoState)) {
            return;
        }

        lastDungeonIsoState = dungeonIsoEnabled;
        loadPresetForState(dungeonIsoEnabled);
    }

    private static void loadPresetForState(boolean dungeonIsoEnabled) {
        String presetName = dungeonIsoEnabled ? config.dungeonPreset : config.firstPersonPreset;
        if (SaveMyKeybindsCompat.loadPreset(presetName)) {
            KeybindSyncConstants.LOGGER.info("Loaded '{}' after Dungeons Iso switched {}", presetName, dungeonIsoEnabled ? "on" : "off");
        } else {
            KeybindSyncConstants.LOGGER.warn("Failed to load '{}' after Dungeons Iso switched {}", presetName, dungeonIsoEnabled ? "on" : "off");
        }
    }
}
