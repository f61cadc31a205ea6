// Stand-in for Minecraft's game options (class_315): saving only logs that it was asked for.
package net.minecraft;

import org.slf4j.LoggerFactory;

public final class class_315 {

    public void method_1640() {
        LoggerFactory.getLogger("minecraft").info("Game options saved (class_315.method_1640)");
    }
}
