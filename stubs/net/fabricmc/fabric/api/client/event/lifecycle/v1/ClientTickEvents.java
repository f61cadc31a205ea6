// Stand-in for Fabric API's ClientTickEvents: listeners register with END_CLIENT_TICK, and the host
// fires it with the client at the end of every client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;

public final class ClientTickEvents {

    public static final Event END_CLIENT_TICK = new Event();

    private ClientTickEvents() {
    }

    public static final class Event {

        private final List<Consumer<class_310>> listeners = new ArrayList<>();

        public void register(Consumer<class_310> listener) {
            listeners.add(listener);
        }

        public void fire(class_310 client) {
            listeners.forEach(listener -> listener.accept(client));
        }
    }
}
