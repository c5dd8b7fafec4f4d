// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/**
 * Built from a type and a position, where Minecraft's Entity takes a type and a level.
 */
public class Entity {
    public enum RemovalReason { DISCARDED }

    private final EntityType type;
    private double x, y, z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;
    public boolean shiftKeyDown;

    public Entity(EntityType type, double x, double y, double z) {
        this.type = type;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        // The reason is dropped.
        removed = true;
    }

    /** getType */
    public EntityType m_6095_() {
        return type;
    }
}
