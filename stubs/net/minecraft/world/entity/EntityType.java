// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class EntityType {
    private final Component description;

    public EntityType(String name) {
        description = Component.m_237113_(name);
    }

    /** getDescription */
    public Component m_20676_() {
        return description;
    }
}
