// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** CRIMSON_SPORE */
    public static final ParticleOptions f_123784_ = new ParticleOptions() {};
}
