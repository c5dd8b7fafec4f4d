// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.level.block;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = new Block(0);
    /** STONE */
    public static final Block f_50069_ = new Block(1.5F);
    /** BEDROCK: unbreakable */
    public static final Block f_50752_ = new Block(-1);
    /** BLACK_CONCRETE */
    public static final Block f_50505_ = new Block(1.8F);
}
