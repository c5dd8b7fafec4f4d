// Stand-in of Forge 47 (Minecraft 1.20.1) for this mod.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;

/**
 * Forge's LevelTickEvent also carries side and haveTime.
 */
public class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(Phase phase, Level level) {
            super(phase);
            this.level = level;
        }
    }
}
