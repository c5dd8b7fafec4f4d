// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** literal */
    static Component m_237113_(String text) {
        return () -> text;
    }
}
