// Stand-in of Forge 47 (Minecraft 1.20.1) for this mod.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Calls each registered method whose parameter type the event is an instance of. */
    void post(Object event);
}
