// Stand-in for the keybind-preset mod (savemykeybinds): its presets are files in the folder
// savemykeybinds under the config folder, each named as its preset. Answers 1 when the named
// preset was found and read, 0 when there is no such preset.
package wtf.cheeze.smkb.preset;

import java.io.IOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

public final class PresetManager {

    public static int loadPreset(String name) {
        try {
            Files.readAllBytes(FabricLoader.getInstance().getConfigDir().resolve("savemykeybinds").resolve(name));
            return 1;
        } catch (IOException exception) {
            return 0;
        }
    }
}
