// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Level level;
    private final Vec3 position;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(Level level, Vec3 position, int permissionLevel, Consumer<String> output) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /** getLevel */
    public Level m_81372_() {
        return level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return position;
    }

    /** hasPermission: 0 for a player, 2 and up for an operator */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // Ignores allowLogging. The game also relays logged successes to operators.
        output.accept(message.get().getString());
    }
}
