package gama.studios.thehole;

import net.minecraftforge.eventbus.api.IEventBus;

public class Entities {
    /**
     * Registers nothing on the given bus, so calling it has no effect.
     */
    public static void register(IEventBus eventBus) {
        // No entities are registered in the current implementation
    }
}
