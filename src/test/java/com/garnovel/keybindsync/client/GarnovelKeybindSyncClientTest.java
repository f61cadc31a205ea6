/*
 * Tests the keybind sync client by starting host.ExampleHost in a child JVM with a chosen set of
 * mods and a list of ticks, then checking that JVM's combined log. setUp gives each test a
 * temporary run folder with three preset files. It points the properties stub.runDir and stub.mods
 * at that folder so that direct calls to the compat and config classes in this JVM see it too. Any
 * config is written before runClient so the child reads it at start, and presetLoads and count
 * reduce the log to what the assertions compare.
 */
package com.garnovel.keybindsync.client;

import com.cleannrooster.dungeons_iso.mod.Mod;
import com.garnovel.keybindsync.client.compat.DungeonIsoCompat;
import com.garnovel.keybindsync.client.compat.SaveMyKeybindsCompat;
import com.garnovel.keybindsync.client.config.KeybindSyncConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each client run is the example host in a JVM of its own, so the client's static state starts
 * fresh every time. Calls into the mod's classes from this JVM only touch state that the answers
 * don't depend on.
 */
class GarnovelKeybindSyncClientTest {

    private static final String BOTH_MODS = "dungeons_iso,savemykeybinds";
    /**
     * The groups are outcome, preset name and view state, which presetLoads joins as, for example,
     * "Loaded 'WASD' off".
     */
    private static final Pattern PRESET_LOG = Pattern.compile("(Loaded|Failed to load) '([^']*)' after Dungeons Iso switched (on|off)");

    @TempDir
    Path runDir;

    private Path configFile;

    @BeforeEach
    void setUp() throws IOException {
        configFile = runDir.resolve("config/garnovel_keybindsync.json");
        // Empty files are enough, because PresetManager only reads the file's bytes; a name with
        // no file here, such as "Arrows", answers 0.
        Files.createDirectories(runDir.resolve("config/savemykeybinds"));
        for (String preset : new String[] {"WASD", "Click to Move", "Mouse"}) {
            Files.writeString(runDir.resolve("config/savemykeybinds").resolve(preset), "");
        }
        // These properties serve only calls made in this JVM; runClient gives the child its own -D
        // flags.
        System.setProperty("stub.runDir", runDir.toString());
        System.setProperty("stub.mods", BOTH_MODS);
    }

    // Start, config, ticks and the two mods, each as the client uses it.

    @Test
    void startLoadsConfigAndRegistersTickHandler() throws Exception {
        String log = runClient(BOTH_MODS, "on");

        assertTrue(Files.exists(configFile));
        // A single "on" tick with no config file loads the default dungeon preset, and the config
        // file is created.
        assertEquals(List.of("Loaded 'Click to Move' on"), presetLoads(log));
    }

    @Test
    void configFromRunFolderPicksPresets() throws Exception {
        writeConfig("{\"dungeonPreset\": \"  Mouse  \"}");

        // The padded name is expected back as 'Mouse', so names must be trimmed.
        assertEquals(List.of("Loaded 'WASD' off", "Loaded 'Mouse' on"), presetLoads(runClient(BOTH_MODS, "off", "on")));
    }

    @Test
    void ticksLoadPresetOnlyOnRealChanges() throws Exception {
        // The tick "-" has no player and does nothing, and "off" is the first state seen; the
        // second "on" is not a change, which gives three loads and three of each refresh below.
        String log = runClient(BOTH_MODS, "-", "off", "on", "on", "off");

        assertEquals(List.of("Loaded 'WASD' off", "Loaded 'Click to Move' on", "Loaded 'WASD' off"), presetLoads(log));
        for (String refresh : new String[] {"class_304.method_1437", "class_304.method_1426", "class_315.method_1640"}) {
            assertEquals(3, count(log, refresh), refresh);
        }
    }

    @Test
    void readEnabledFollowsIsometricView() {
        Mod.enabled = true;
        assertEquals(Boolean.TRUE, DungeonIsoCompat.readEnabled());
        Mod.enabled = false;
        assertEquals(Boolean.FALSE, DungeonIsoCompat.readEnabled());
    }

    @Test
    void loadPresetAnswersTrueOnlyForLoadedPreset() {
        assertTrue(SaveMyKeybindsCompat.loadPreset("WASD"));
        assertFalse(SaveMyKeybindsCompat.loadPreset("Arrows"));
        // The preset mod throws on a null name.
        assertFalse(SaveMyKeybindsCompat.loadPreset(null));
    }

    // The rules and error paths behind them.

    @Test
    void configFallsBackForBlankNamesAndBadFiles() throws IOException {
        // Null and blank names fall back to the defaults, while the explicit enabled false is
        // kept.
        writeConfig("{\"enabled\": false, \"dungeonPreset\": null, \"firstPersonPreset\": \" \"}");
        KeybindSyncConfig config = KeybindSyncConfig.load();
        assertFalse(config.enabled);
        assertEquals("Click to Move", config.dungeonPreset);
        assertEquals("WASD", config.firstPersonPreset);

        // Both empty and cut-off JSON must give defaults, with enabled true and the file rewritten
        // in full.
        for (String content : new String[] {"", "{\"enabled\": "}) {
            writeConfig(content);
            assertTrue(KeybindSyncConfig.load().enabled);
            assertTrue(Files.readString(configFile).contains("\"firstPersonPreset\": \"WASD\""), content);
        }
    }

    @Test
    void configWriteFailureIsOnlyLogged() throws IOException {
        // The run folder is a file, so the config folder can't be made.
        System.setProperty("stub.runDir", Files.writeString(runDir.resolve("run"), "").toString());

        // Defaults are still returned, so load must not throw when saving fails.
        assertEquals("WASD", KeybindSyncConfig.load().firstPersonPreset);
    }

    @Test
    void ticksDoNothingWhileDisabledOrWithoutPlayer() throws Exception {
        assertEquals(List.of(), presetLoads(runClient(BOTH_MODS, "-", "-")));

        writeConfig("{\"enabled\": false}");
        assertEquals(List.of(), presetLoads(runClient(BOTH_MODS, "off", "on")));
    }

    @Test
    void firstStateLoadsOnlyWithSyncOnWorldJoin() throws Exception {
        writeConfig("{\"syncOnWorldJoin\": false}");

        // The first state seen (off) loads nothing here; only the later change to on does.
        assertEquals(List.of("Loaded 'Click to Move' on"), presetLoads(runClient(BOTH_MODS, "off", "on")));
    }

    @Test
    void missingModsAreLoggedOnceAndLoadNothing() throws Exception {
        String withoutPresets = runClient("dungeons_iso", "off", "on");
        assertEquals(List.of("Failed to load 'WASD' off", "Failed to load 'Click to Move' on"), presetLoads(withoutPresets));
        // Each tick still fails, but the missing mod is reported only once per run.
        assertEquals(1, count(withoutPresets, "Save My Keybinds is not installed"));

        String withoutView = runClient("savemykeybinds", "off", "on");
        assertEquals(List.of(), presetLoads(withoutView));
        assertEquals(1, count(withoutView, "Dungeons Iso is not installed"));

        // An empty list splits to a single empty id, so neither mod counts as loaded.
        System.setProperty("stub.mods", "");
        assertNull(DungeonIsoCompat.readEnabled());
        assertFalse(SaveMyKeybindsCompat.loadPreset("WASD"));
    }

    @Test
    void unknownPresetFailsWithoutRefreshOrSave() throws Exception {
        writeConfig("{\"dungeonPreset\": \"Arrows\"}");
        String log = runClient(BOTH_MODS, "on");

        assertEquals(List.of("Failed to load 'Arrows' on"), presetLoads(log));
        // A failed load must not refresh key bindings or save options.
        assertFalse(log.contains("class_304") || log.contains("class_315"));
    }

    private void writeConfig(String content) throws IOException {
        Files.writeString(configFile, content);
    }

    /**
     * Starts the example host with the given mods installed and one client tick per argument, and
     * returns what it logged.
     */
    private String runClient(String mods, String... ticks) throws Exception {
        // The child runs on this JVM's java binary and classpath, so it finds the mod, the host
        // and fabric.mod.json.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstub.runDir=" + runDir, "-Dstub.mods=" + mods, "-cp", System.getProperty("java.class.path"), "host.ExampleHost"));
        command.addAll(List.of(ticks));
        // Merging stderr into stdout captures log output whichever stream it uses.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading to the end before waitFor keeps a full pipe from blocking the child; the log is
        // also the message if the exit code isn't 0.
        String log = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), log);
        return log;
    }

    private static int count(String log, String line) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the count: "aXbX" split on
        // "X" gives ["a","b",""], which is 2. quote makes the dots in names such as
        // class_304.method_1437 literal.
        return log.split(Pattern.quote(line), -1).length - 1;
    }

    private static List<String> presetLoads(String log) {
        List<String> loads = new ArrayList<>();
        Matcher matcher = PRESET_LOG.matcher(log);
        while (matcher.find()) {
            loads.add(matcher.group(1) + " '" + matcher.group(2) + "' " + matcher.group(3));
        }
        return loads;
    }
}
