// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final float destroySpeed;
    private final BlockState defaultState = new BlockState(this);

    public Block(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }
}
