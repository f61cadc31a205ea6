// Stand-in for Fabric Loader's FabricLoader. The game's run folder is the system property
// stub.runDir (the working folder when unset); the installed mods are the comma-separated ids in
// the system property stub.mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Arrays;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("stub.runDir", "")).resolve("config");
    }

    public boolean isModLoaded(String id) {
        return Arrays.asList(System.getProperty("stub.mods", "").split(",")).contains(id);
    }
}
