// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Player extends Entity {
    private final Consumer<String> output;
    private boolean dead;

    public Player(double x, double y, double z, Consumer<String> output) {
        super(new EntityType("Player"), x, y, z);
        this.output = output;
    }

    /** kill: a killed player is no longer alive, but not removed */
    public void m_6074_() {
        dead = true;
    }

    @Override
    public boolean m_6084_() {
        return !dead && super.m_6084_();
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        output.accept(message.getString());
    }
}
