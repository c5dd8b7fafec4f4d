// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
