// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** toShortString */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }
}
