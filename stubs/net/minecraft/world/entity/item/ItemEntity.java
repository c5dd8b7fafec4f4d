// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ItemEntity extends Entity {
    public ItemEntity(double x, double y, double z) {
        super(new EntityType("Item"), x, y, z);
    }
}
