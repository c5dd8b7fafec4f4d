// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.commands.arguments.coordinates;

import java.util.Deque;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/**
 * Takes plain numbers only, unlike Minecraft, which also accepts ~ and ^ coordinates relative to
 * the source.
 */
public class Vec3Argument implements ArgumentType<Vec3> {
    /** vec3 */
    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    /** getVec3 */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Vec3.class);
    }

    @Override
    public Vec3 parse(Deque<String> words) throws CommandSyntaxException {
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            String word = words.poll();
            try {
                xyz[i] = Double.parseDouble(word);
            } catch (NullPointerException | NumberFormatException e) {
                throw new CommandSyntaxException("Expected three numbers for a position, found: " + word);
            }
        }
        return new Vec3(xyz[0], xyz[1], xyz[2]);
    }
}
