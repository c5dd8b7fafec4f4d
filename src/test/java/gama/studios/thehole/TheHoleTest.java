/*
 * Runs the mod through Server: commands go in with a CommandSourceStack whose replies land in out,
 * and tick calls Server.tick once per game tick. Tests then read BlackHoleManager and the level's
 * blocks, entities and particles. hasBlackHoleAt and isSafeModeEnabled take no level, so holes and
 * safe mode are static state shared across tests, hence the reset after each one.
 */
package gama.studios.thehole;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import standin.Server;

/** Drives the mod as the stand-in server loads it: commands through the dispatcher, ticks through the event bus. */
class TheHoleTest {
    /**
     * JUnit makes a new instance per test method, so each test gets an empty level; positions
     * outside -10 to 10 on any axis count as not loaded.
     */
    private final Level level = new ServerLevel(new BlockPos(-10, -10, -10), new BlockPos(10, 10, 10));
    private final List<String> out = new ArrayList<>();

    @BeforeAll
    static void load() throws Exception {
        Server.load();
    }

    @AfterEach
    void removeAllHoles() {
        // removeNearestBlackHole does the removal inside the condition, so the body stays empty
        // until it reports no hole left.
        while (BlackHoleManager.removeNearestBlackHole(level, new Vec3(0, 0, 0))) {
        }
        // saveModeToggles expects safe mode on when it starts, and some tests switch it off.
        BlackHoleManager.setSafeMode(true);
    }

    /**
     * Runs one command at the given position with permission level 2 and returns the latest entry
     * in out; a command that sends nothing yields an older message, or an exception when out is
     * empty.
     */
    private String run(String line, double x, double y, double z) throws CommandSyntaxException {
        Server.run(line, new CommandSourceStack(level, new Vec3(x, y, z), 2, out::add));
        return out.get(out.size() - 1);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) Server.tick(level);
    }

    private Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    private <T extends Entity> T add(T entity) {
        level.entities.add(entity);
        return entity;
    }

    @Test
    void createAtGivenPosition() throws Exception {
        assertEquals("Black hole created at 1.7, 2.2, -3.5", run("/thehole create 1.7 2.2 -3.5", 0, 0, 0));
        // The hole is kept under the block holding the point: 1.7, 2.2, -3.5 round down to 1, 2,
        // -4.
        assertTrue(BlackHoleManager.hasBlackHoleAt(new BlockPos(1, 2, -4)));
        assertEquals(Blocks.f_50505_, block(1, 2, -4));
        // At permission level 0 the command does not even parse, and no hole appears.
        assertThrows(CommandSyntaxException.class,
                () -> Server.run("thehole create 5 5 5", new CommandSourceStack(level, new Vec3(0, 0, 0), 0, out::add)));
        assertFalse(BlackHoleManager.hasBlackHoleAt(new BlockPos(5, 5, 5)));
    }

    @Test
    void createAtSourcePosition() throws Exception {
        // With no coordinates the source's position is used, 5.5, 6.9, -0.5 rounding down to block
        // 5, 6, -1.
        assertEquals("Black hole created at your position", run("thehole create", 5.5, 6.9, -0.5));
        assertTrue(BlackHoleManager.hasBlackHoleAt(new BlockPos(5, 6, -1)));
    }

    @Test
    void removeNearest() throws Exception {
        run("thehole create 0 5 0", 0, 0, 0);
        run("thehole create 9 5 0", 0, 0, 0);
        // From x 7 the hole at x 9 is 2 blocks away and the one at x 0 is 7, so only the farther
        // one stays.
        assertEquals("Removed nearest black hole", run("thehole remove", 7, 5, 0));
        assertFalse(BlackHoleManager.hasBlackHoleAt(new BlockPos(9, 5, 0)));
        assertEquals(Blocks.f_50016_, block(9, 5, 0));
        assertTrue(BlackHoleManager.hasBlackHoleAt(new BlockPos(0, 5, 0)));
        assertEquals(Blocks.f_50505_, block(0, 5, 0));
        run("thehole remove", 7, 5, 0);
        assertEquals("No black holes found nearby", run("thehole remove", 7, 5, 0));
    }

    @Test
    void saveModeToggles() throws Exception {
        assertEquals("Safe mode disabled. Black holes will NOT be automatically removed when they reach radius 80.",
                run("thehole savemode", 0, 0, 0));
        assertFalse(BlackHoleManager.isSafeModeEnabled());
        assertEquals("Safe mode enabled. Black holes will be automatically removed when they reach radius 80.",
                run("thehole savemode", 0, 0, 0));
        assertTrue(BlackHoleManager.isSafeModeEnabled());
    }

    @Test
    void entitiesArePulledAndDestroyed() throws Exception {
        run("thehole create 0 5 0", 0, 0, 0);
        // 6 blocks along +z from the hole's block centre 0.5, 5.5, 0.5, which the other positions
        // here are measured from too.
        Entity pulled = add(new ItemEntity(0.5, 5.5, 6.5));
        Entity fast = add(new ItemEntity(6.5, 5.5, -4.5));
        fast.m_20256_(new Vec3(0, 0, 5)); // moves to 6 blocks east of the centre before the pull
        Entity sneaking = add(new ItemEntity(-5.5, 5.5, 0.5));
        sneaking.shiftKeyDown = true;
        Entity close = add(new ItemEntity(2.5, 5.5, 0.5));
        // 3 blocks along +z; a killed Player stays in the list, so the check is isAlive rather
        // than isRemoved.
        Player player = add(new Player(0.5, 5.5, 3.5, out::add));
        tick(1);
        // For distance 6 and the starting absorption radius of 7, the expected z speed is -0.25 *
        // 7 / 6, about -0.292, back toward the centre.
        assertEquals(-0.25 * 7 / 6, pulled.m_20184_().f_82481_, 1e-9);
        assertEquals(2, fast.m_20184_().m_82553_(), 1e-9);
        assertTrue(fast.m_20184_().f_82479_ < 0);
        assertEquals(0, sneaking.m_20184_().m_82553_());
        assertFalse(sneaking.m_213877_());
        assertTrue(close.m_213877_());
        assertFalse(player.m_6084_());
        // The count of 2 matches the close item and the player.
        assertEquals(2, BlackHoleManager.getBlackHoleData(new BlockPos(0, 5, 0)).absorbedEntityCount);
    }

    @Test
    void blocksAreEatenAndTheHoleGrows() throws Exception {
        // A stone floor at y 0 over x -4 to 4 and z -4 to 3, 9 by 8 = 72 blocks.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 3; z++) level.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
        }
        level.m_46597_(new BlockPos(4, 0, -4), Blocks.f_50752_.m_49966_());
        level.m_46597_(new BlockPos(6, 0, 0), Blocks.f_50069_.m_49966_()); // just outside radius 7
        for (int x = -8; x <= 8; x++) { // 48 blocks between radius 7 and 8
            for (int z = -8; z <= 8; z++) {
                if (x * x + z * z > 49 && x * x + z * z <= 64) level.m_46597_(new BlockPos(x, 4, z), Blocks.f_50069_.m_49966_());
            }
        }
        run("thehole create 0 4 0", 0, 0, 0);
        BlackHoleManager.BlackHoleData data = BlackHoleManager.getBlackHoleData(new BlockPos(0, 4, 0));
        // 71 removals, as many as the floor's stone blocks once bedrock replaces one, are
        // scheduled but none done yet.
        tick(39);
        assertEquals(71, data.scheduledRemovals.size());
        assertEquals(Blocks.f_50069_, block(4, 0, 3));
        tick(1);
        assertEquals(Blocks.f_50016_, block(4, 0, 3));
        assertEquals(Blocks.f_50752_, block(4, 0, -4));
        assertEquals(Blocks.f_50069_, block(6, 0, 0));
        assertEquals(1, data.removedBlockCount); // counted anew after growing at the 70th
        assertEquals(8, data.absorptionRadius);
        assertEquals(6, data.destructionRadius);
        assertEquals(5, data.concreteRadius);
        // The black concrete now reaches 5 blocks along +z from the hole's block, matching the
        // concrete radius of 5.
        assertEquals(Blocks.f_50505_, block(0, 4, 5));
        tick(20);
        assertEquals(8, data.absorptionRadius); // 80 blocks for the next growth
        assertEquals(Blocks.f_50016_, block(8, 4, 0));
    }

    private BlackHoleManager.BlackHoleData holeAboutToReach80() throws Exception {
        run("thehole create 0 4 0", 0, 0, 0);
        level.m_46597_(new BlockPos(3, 0, 0), Blocks.f_50069_.m_49966_());
        BlackHoleManager.BlackHoleData data = BlackHoleManager.getBlackHoleData(new BlockPos(0, 4, 0));
        // Growth comes at ten times the radius in removed blocks, 70 at radius 7 and 80 at 8, so
        // the stone at x 3 takes 789 to 790 and lifts the radius to 80 on the 40th tick.
        data.absorptionRadius = 79;
        data.removedBlockCount = 789;
        tick(40);
        return data;
    }

    @Test
    void safeModeRemovesAHoleAtRadius80() throws Exception {
        add(new Player(9.5, 9, 9.5, out::add));
        holeAboutToReach80();
        // With safe mode on, reaching radius 80 deletes the hole and clears its block, and out
        // holds just the creation reply and the notice.
        assertFalse(BlackHoleManager.hasBlackHoleAt(new BlockPos(0, 4, 0)));
        assertEquals(Blocks.f_50016_, block(0, 4, 0));
        assertEquals(List.of("Black hole created at 0.0, 4.0, 0.0", "Black hole at coordinates X:0 Y:4 Z:0 reached radius 80 blocks"
                + " and was removed by safe mode to preserve your device and game world."), out);

        BlackHoleManager.setSafeMode(false);
        BlackHoleManager.BlackHoleData data = holeAboutToReach80();
        tick(1);
        assertTrue(BlackHoleManager.hasBlackHoleAt(new BlockPos(0, 4, 0)));
        assertEquals(80, data.absorptionRadius);
    }

    @Test
    void onlyTheHolesOwnServerLevelIsProcessedAtTheEndOfATick() throws Exception {
        run("thehole create 0 4 0", 0, 0, 0);
        Entity item = add(new ItemEntity(1.5, 4.5, 0.5));
        Level client = new Level(true, new BlockPos(-10, -10, -10), new BlockPos(10, 10, 10));
        client.entities.add(item);
        // A client level, another server level and the START phase of the hole's own level all
        // leave the item, 1 block from the centre, in place.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, client));
        Level otherDimension = new ServerLevel(new BlockPos(-10, -10, -10), new BlockPos(10, 10, 10));
        otherDimension.entities.add(item);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, otherDimension));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        assertFalse(item.m_213877_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        assertTrue(item.m_213877_());
        // Holes belong to their level: a remove in the other level at the hole's position finds
        // nothing.
        Server.run("thehole remove", new CommandSourceStack(otherDimension, new Vec3(0, 4, 0), 2, out::add));
        assertEquals("No black holes found nearby", out.get(out.size() - 1));
    }

    @Test
    void growsEveryFiveTimesRadiusEntities() throws Exception {
        run("thehole create 0 4 0", 0, 0, 0);
        // 33 plus the two items below make 35, that is 5 × 7, at which radius 7 grows to 8.
        BlackHoleManager.getBlackHoleData(new BlockPos(0, 4, 0)).absorbedEntityCount = 33;
        add(new ItemEntity(1.5, 4.5, 0.5));
        add(new ItemEntity(-0.5, 4.5, 0.5));
        tick(1);
        assertEquals(8, BlackHoleManager.getBlackHoleData(new BlockPos(0, 4, 0)).absorptionRadius);
        for (int i = 0; i < 5; i++) add(new ItemEntity(1.5, 4.5, 0.5));
        tick(1);
        assertEquals(8, BlackHoleManager.getBlackHoleData(new BlockPos(0, 4, 0)).absorptionRadius); // 40 more for 9
    }

    @Test
    void particlesEveryThirdTick() throws Exception {
        run("thehole create 0 4 0", 0, 0, 0);
        // No particles on the first two ticks; the third gives 15 * 7 = 105 for a hole of radius
        // 7.
        tick(2);
        assertEquals(0, level.particles);
        tick(1);
        assertEquals(15 * 7, level.particles);
    }
}
