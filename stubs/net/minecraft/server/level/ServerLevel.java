// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** A server's level: sendParticles counts what it sends. */
public class ServerLevel extends Level {
    public ServerLevel(BlockPos min, BlockPos max) {
        super(false, min, max);
    }

    /** sendParticles */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double speed) {
        particles += count;
        // The game returns the number of players reached instead.
        return count;
    }
}
