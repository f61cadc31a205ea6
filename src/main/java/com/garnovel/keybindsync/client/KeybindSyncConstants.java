/*
 * Holds the mod id and the shared logger that the other classes write to; the private constructor
 * prevents instances.
 */
package com.garnovel.keybindsync.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class KeybindSyncConstants {

    public static final String MOD_ID = "garnovel_keybindsync";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private KeybindSyncConstants() {
    }
}
