/*
 * Registers an operator-only "thehole" command whose subcommands create a black hole, remove the
 * nearest one and toggle safe mode, each delegating to BlackHoleManager. "create" takes an
 * optional position and falls back to the command source's own position when none is given.
 * Positions are floored to whole block coordinates before use. Each handler sends feedback to the
 * source and returns 1.
 */
package gama.studios.thehole;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TheHoleCommand {
    
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The executes placed after the "pos" branch handles bare "create", so both "create" and
        // "create <pos>" are valid.
        event.getDispatcher().register(
            Commands.m_82127_("thehole")
                .requires(source -> source.m_6761_(2)) // Operators only
                .then(Commands.m_82127_("create")
                    .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                        .executes(context -> createBlackHole(context.getSource(), Vec3Argument.m_120844_(context, "pos"))))
                    .executes(context -> createBlackHoleAtPlayer(context.getSource())))
                .then(Commands.m_82127_("remove")
                    .executes(context -> removeNearestBlackHole(context.getSource())))
                .then(Commands.m_82127_("savemode")
                    .executes(context -> toggleSafeMode(context.getSource())))
        );
    }
    
    private static int createBlackHole(CommandSourceStack source, Vec3 pos) throws CommandSyntaxException {
        Level world = source.m_81372_();
        // Math.floor before the int cast rounds negative coordinates down, e.g. x = -0.5 becomes
        // -1, whereas a plain cast would give 0 and shift the hole one block.
        BlockPos blockPos = new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
        
        // A second create at the same block position replaces the stored entry with fresh data at
        // the initial radii.
        BlackHoleManager.createBlackHole(world, blockPos);
        
        // The message echoes the unfloored coordinates, e.g. 10.7 is shown while the hole sits at
        // block 10.
        source.m_288197_(() -> 
            Component.m_237113_("Black hole created at " + pos.f_82479_ + ", " + pos.f_82480_ + ", " + pos.f_82481_), 
            true
        );
        
        return 1;
    }
    
    private static int createBlackHoleAtPlayer(CommandSourceStack source) throws CommandSyntaxException {
        Level world = source.m_81372_();
        Vec3 pos = source.m_81371_();
        BlockPos blockPos = new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
        
        BlackHoleManager.createBlackHole(world, blockPos);
        
        source.m_288197_(() -> 
            Component.m_237113_("Black hole created at your position"), 
            true
        );
        
        return 1;
    }
    
    private static int removeNearestBlackHole(CommandSourceStack source) throws CommandSyntaxException {
        Level world = source.m_81372_();
        Vec3 playerPos = source.m_81371_();
        
        // Only black holes in the source's level are considered, and the nearest is taken
        // regardless of how far away it is.
        boolean removed = BlackHoleManager.removeNearestBlackHole(world, playerPos);
        
        if (removed) {
            source.m_288197_(() -> 
                Component.m_237113_("Removed nearest black hole"), 
                true
            );
        } else {
            source.m_288197_(() -> 
                Component.m_237113_("No black holes found nearby"), 
                true
            );
        }
        
        // Returns 1 on both branches, so the command reports success even when nothing was
        // removed.
        return 1;
    }
    
    private static int toggleSafeMode(CommandSourceStack source) throws CommandSyntaxException {
        // Safe mode is a single static flag, so toggling it affects every black hole in every
        // level at once.
        boolean currentState = BlackHoleManager.isSafeModeEnabled();
        boolean newState = !currentState;
        BlackHoleManager.setSafeMode(newState);
        
        // When disabling, "NOT " is inserted, giving "Black holes will NOT be automatically
        // removed...".
        String message = "Safe mode " + (newState ? "enabled" : "disabled") + 
                        ". Black holes will " + (newState ? "" : "NOT ") + 
                        "be automatically removed when they reach radius 80.";
        
        source.m_288197_(() -> 
            Component.m_237113_(message), 
            true
        );
        
        return 1;
    }
}
