// Stand-in for Minecraft's key bindings (class_304): the two static refreshes only log that they
// were asked for.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_304 {

    private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");

    public static void method_1437() {
        LOGGER.info("Key binding states reset (class_304.method_1437)");
    }

    public static void method_1426() {
        LOGGER.info("Key bindings re-indexed by key (class_304.method_1426)");
    }
}
