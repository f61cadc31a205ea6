// Example host, standing in for Fabric Loader and Minecraft: like Fabric it reads fabric.mod.json
// from the classpath and starts each client entrypoint that it names; like Minecraft it then runs
// one client tick per argument ("-": no player in a world; "on" / "off": player in a world,
// isometric view on / off) and fires END_CLIENT_TICK after each.
package host;

import com.cleannrooster.dungeons_iso.mod.Mod;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class ExampleHost {

    public static void main(String[] args) throws Exception {
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }

        class_310 client = class_310.method_1551();
        for (String tick : args) {
            client.field_1724 = tick.equals("-") ? null : new class_746();
            Mod.enabled = tick.equals("on");
            ClientTickEvents.END_CLIENT_TICK.fire(client);
        }
    }
}
