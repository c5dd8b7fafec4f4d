package gama.studios.thehole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the event bus so onWorldTick runs on every level tick. All state here is static,
 * shared by all levels, and not saved by this class.
 */
@Mod.EventBusSubscriber
public class BlackHoleManager {
    /**
     * Keyed by block position only, so black holes at the same coordinates in different levels
     * share one entry. Each entry's level field decides which level's tick processes it.
     */
    private static final Map<BlockPos, BlackHoleData> blackHoles = new ConcurrentHashMap<>();
    /**
     * Union of every black hole's visual blocks, so block absorption skips the shell of any hole,
     * not only its own.
     */
    private static final Set<BlockPos> visualConcreteBlocks = Collections.synchronizedSet(new HashSet<>());
    private static boolean safeModeEnabled = true; // Safe mode is enabled by default

    /**
     * Mutable per-hole state. After the first growth the radii keep destructionRadius =
     * absorptionRadius - 2 and concreteRadius = absorptionRadius - 3, e.g. 8, 6 and 5.
     */
    public static class BlackHoleData {
        public int absorptionRadius; // Entity pull radius
        public int destructionRadius; // Harmful effects radius
        public int concreteRadius; // Visual concrete representation radius
        public int absorbedEntityCount; // Used for growth calculation
        /**
         * Left at the default 0 until the first growth caused by entities.
         */
        public int absorbedEntityCountAtLastGrowth; // absorbedEntityCount when entities last made it grow
        public int removedBlockCount; // Used for growth calculation
        public BlockPos position;
        public Level level; // The level (dimension) the black hole is in
        public Set<BlockPos> visualBlocks;
        public Map<BlockPos, Integer> scheduledRemovals; // blockPos -> tick to remove

        /**
         * The starting radii 7, 4 and 1 do not follow the growth offsets. The first growth
         * therefore moves destruction from 4 to 6 and concrete from 1 to 5.
         */
        public BlackHoleData(Level level, BlockPos pos) {
            this.position = pos;
            this.level = level;
            this.absorptionRadius = 7; // Entity pull radius
            this.destructionRadius = 4; // Harmful effects radius
            this.concreteRadius = 1; // Visual concrete radius
            this.absorbedEntityCount = 0;
            this.removedBlockCount = 0;
            this.visualBlocks = ConcurrentHashMap.newKeySet();
            this.scheduledRemovals = new ConcurrentHashMap<>();
        }
    }

    public static void createBlackHole(Level world, BlockPos pos) {
        if (!world.f_46443_) {
            BlackHoleData data = new BlackHoleData(world, pos);
            // Replaces any black hole already stored at pos.
            blackHoles.put(pos, data);
            // Places the shell right away instead of waiting for the next tick.
            updateVisualRepresentation(world, data);
            TheholeMod.LOGGER.info("Black hole created at " + pos.m_123344_() + " with initial absorption radius: " +
                    data.absorptionRadius + ", destruction radius: " + data.destructionRadius + 
                    ", concrete radius: " + data.concreteRadius);
        }
    }
    
    /**
     * Only holes in the given level count. Squared distance is enough for comparing. Distance is
     * measured to the block corner, and on a tie the first hole found in map order wins. Returns
     * false when the level has no hole.
     */
    public static boolean removeNearestBlackHole(Level world, Vec3 pos) {
        if (world.f_46443_) return false;
        
        BlockPos nearest = null;
        double minDistance = Double.MAX_VALUE;
        
        for (BlockPos bhPos : blackHoles.keySet()) {
            if (blackHoles.get(bhPos).level != world) continue; // Only black holes in this level
            double dx = bhPos.m_123341_() - pos.f_82479_;
            double dy = bhPos.m_123342_() - pos.f_82480_;
            double dz = bhPos.m_123343_() - pos.f_82481_;
            double distance = dx * dx + dy * dy + dz * dz;
            
            if (distance < minDistance) {
                minDistance = distance;
                nearest = bhPos;
            }
        }
        
        if (nearest != null) {
            BlackHoleData data = blackHoles.get(nearest);
            // Guards against the entry vanishing between the scan and this lookup.
            if (data != null) {
                restoreOriginalBlocks(world, data);
            }
            // Pending scheduledRemovals go away with the entry, so queued blocks stay in the
            // world.
            blackHoles.remove(nearest);
            TheholeMod.LOGGER.info("Removed black hole at " + nearest.m_123344_());
            return true;
        }
        
        return false;
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick in the END phase only. The emptiness check skips all work when no
        // hole exists.
        if (event.phase != TickEvent.Phase.END || blackHoles.isEmpty()) return;
        
        Level world = event.level;
        if (world == null || world.f_46443_) return;
        
        processBlackHoles(world);
    }
    
    /**
     * Iterates over a snapshot of the keys because safe mode can remove holes during the loop. Due
     * removals run before the safe-mode check, and the block scan runs last.
     */
    private static void processBlackHoles(Level world) {
        // Process each black hole
        List<BlockPos> positions = new ArrayList<>(blackHoles.keySet());
        for (BlockPos pos : positions) {
            BlackHoleData data = blackHoles.get(pos);
            if (data == null || data.level != world) continue; // Only black holes in this level
            
            // Process scheduled block removals
            processScheduledBlockRemovals(world, data);
            if (!blackHoles.containsKey(pos)) continue; // removed by safe mode while eating its blocks
            
            // If safe mode is enabled and radius is >= 80, notify player and remove the black hole
            if (safeModeEnabled && data.absorptionRadius >= 80) {
                // Notify all players before removing the black hole
                notifyPlayersOfRemoval(world, data);
                
                // This also catches holes that grew past 80 while safe mode was off, once it is
                // turned on again.
                restoreOriginalBlocks(world, data);
                blackHoles.remove(pos);
                TheholeMod.LOGGER.info("Black hole at " + pos.m_123344_() + " reached radius 80 and was removed by safe mode");
                continue;
            }
            
            // Update visual representation
            updateVisualRepresentation(world, data);
            
            // Process entity absorption
            processEntitiesNearBlackHole(world, pos, data);
            
            // Process block absorption
            processBlocksNearBlackHole(world, pos, data);
            
            // Spawn particles for visual effect
            spawnParticles(world, pos, data);
        }
    }
    
    /**
     * Notifies all players in the world that a black hole has been removed by safe mode
     */
    private static void notifyPlayersOfRemoval(Level world, BlackHoleData data) {
        // Get all players in the world
        for (Player player : world.m_6907_()) {
            // Send a message to each player
            player.m_5661_(
                Component.m_237113_(
                    "Black hole at coordinates X:" + data.position.m_123341_() + 
                    " Y:" + data.position.m_123342_() + 
                    " Z:" + data.position.m_123343_() + 
                    " reached radius 80 blocks and was removed by safe mode to preserve your device and game world."
                ), 
                false // Don't show on the action bar
            );
        }
    }
    
    /**
     * Processes scheduled block removals after the 20-tick delay
     */
    private static void processScheduledBlockRemovals(Level world, BlackHoleData data) {
        // Find all scheduled removals that are due
        Iterator<Map.Entry<BlockPos, Integer>> iterator = data.scheduledRemovals.entrySet().iterator();
        // Read once, so every entry is judged against the same tick.
        long currentTick = world.m_46467_();
        
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = iterator.next();
            BlockPos blockPos = entry.getKey();
            int removalTick = entry.getValue();
            
            // If it's time to remove this block
            if (currentTick >= removalTick) {
                // Actually remove the block
                if (world.m_8055_(blockPos).m_60734_() != Blocks.f_50505_) {
                    world.m_46961_(blockPos, false);
                    data.removedBlockCount++;
                    
                    // Check if we should increase the absorption radius using the formula 10 * current_radius
                    int blocksNeededForGrowth = 10 * data.absorptionRadius;
                    // At radius 7 growth comes every 70 removed blocks. The counter resets to 0,
                    // so the next threshold is 80 at radius 8.
                    if (data.removedBlockCount % blocksNeededForGrowth == 0) {
                        data.removedBlockCount = 0; // Count the blocks for the next growth anew
                        increaseAbsorptionRadius(data, world);
                        
                        // Check if safe mode should remove this black hole
                        if (safeModeEnabled && data.absorptionRadius >= 80) {
                            // Notify all players before removing the black hole
                            notifyPlayersOfRemoval(world, data);
                            
                            restoreOriginalBlocks(world, data);
                            blackHoles.remove(data.position);
                            TheholeMod.LOGGER.info("Black hole at " + data.position.m_123344_() + " reached radius 80 and was removed by safe mode");
                            // Due entries not reached yet are left in the map. The caller's
                            // containsKey check then skips the rest of this hole's tick.
                            return;
                        }
                    }
                }
                // Due entries are dropped whether or not the block was removed. Blocks of type
                // Blocks.f_50505_ are left in place.
                iterator.remove();
            }
        }
    }
    
    /**
     * Keeps data.visualBlocks as the filled sphere of radius concreteRadius, by Euclidean distance
     * from the center. At radius 1 that is 7 blocks: the center and its 6 face neighbours.
     */
    private static void updateVisualRepresentation(Level world, BlackHoleData data) {
        if (world.f_46443_) return;
        
        BlockPos center = data.position;
        int visualRadius = data.concreteRadius;
        
        // Remove blocks that are now too far away
        Set<BlockPos> toRemove = new HashSet<>();
        for (BlockPos pos : data.visualBlocks) {
            double dx = pos.m_123341_() - center.m_123341_();
            double dy = pos.m_123342_() - center.m_123342_();
            double dz = pos.m_123343_() - center.m_123343_();
            double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);
            
            if (distance > visualRadius) {
                toRemove.add(pos);
            }
        }
        
        for (BlockPos pos : toRemove) {
            // Only blocks still of type Blocks.f_50505_ are cleared. Anything placed over them
            // since is left alone.
            if (world.m_8055_(pos).m_60734_() == Blocks.f_50505_) {
                world.m_46961_(pos, false);
            }
            data.visualBlocks.remove(pos);
            visualConcreteBlocks.remove(pos);
        }
        
        // Add new blocks
        for (int x = -visualRadius; x <= visualRadius; x++) {
            for (int y = -visualRadius; y <= visualRadius; y++) {
                for (int z = -visualRadius; z <= visualRadius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    
                    double distance = Math.sqrt(x*x + y*y + z*z);
                    
                    if (distance <= visualRadius) {
                        if (world.m_46749_(pos)) {
                            // A tracked position is never placed again, so a shell block replaced
                            // by something else is not rebuilt. Whatever block stood at pos is
                            // overwritten and not recorded.
                            if (!data.visualBlocks.contains(pos)) {
                                data.visualBlocks.add(pos);
                                visualConcreteBlocks.add(pos);
                                world.m_46597_(pos, Blocks.f_50505_.m_49966_());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The blocks the shell covered are never stored, so they are not put back. This only clears
     * the shell.
     */
    private static void restoreOriginalBlocks(Level world, BlackHoleData data) {
        if (world.f_46443_) return;
        
        for (BlockPos pos : data.visualBlocks) {
            if (world.m_8055_(pos).m_60734_() == Blocks.f_50505_) {
                world.m_46961_(pos, false);
            }
            // Keeps the global set in step, so block absorption no longer skips these positions.
            visualConcreteBlocks.remove(pos);
        }
        
        data.visualBlocks.clear();
    }
    
    private static void spawnParticles(Level world, BlockPos pos, BlackHoleData data) {
        // Count grows as 15 × radius: 105 at radius 7, 1200 at radius 80.
        if (world.m_46467_() % 3 == 0) { // Only spawn particles every 3 ticks
            Random random = new Random();
            int particleCount = 15 * data.absorptionRadius;
            
            for (int i = 0; i < particleCount; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double inclination = random.nextDouble() * Math.PI;
                
                // Spawn particles between center and absorption radius
                double randDist = random.nextDouble() * data.absorptionRadius; 
                
                // Spherical coordinates, offset by 0.5 to the center of the block.
                double x = pos.m_123341_() + 0.5 + randDist * Math.sin(inclination) * Math.cos(angle);
                double y = pos.m_123342_() + 0.5 + randDist * Math.cos(inclination);
                double z = pos.m_123343_() + 0.5 + randDist * Math.sin(inclination) * Math.sin(angle);
                
                ((ServerLevel) world).m_8767_(ParticleTypes.f_123784_, x, y, z, 1, 0, 0, 0, 0); // Sent to the clients
            }
        }
    }
    
    /**
     * Processes blocks near the black hole for absorption
     */
    private static void processBlocksNearBlackHole(Level world, BlockPos bhPos, BlackHoleData data) {
        // The scan covers (2r+1)³ positions every 20 ticks. That is 3,375 at radius 7 and
        // 4,173,281 at radius 80.
        if (world.f_46443_) return;
        
        // Only process blocks every 20 ticks
        if (world.m_46467_() % 20 != 0) return;
        
        // Check all blocks within the absorption radius
        for (int x = -data.absorptionRadius; x <= data.absorptionRadius; x++) {
            for (int y = -data.absorptionRadius; y <= data.absorptionRadius; y++) {
                for (int z = -data.absorptionRadius; z <= data.absorptionRadius; z++) {
                    BlockPos pos = bhPos.m_7918_(x, y, z);
                    
                    // Calculate distance to center
                    double distance = Math.sqrt(x*x + y*y + z*z);
                    
                    // Only process blocks within the absorption radius
                    if (distance <= data.absorptionRadius) {
                        if (world.m_46749_(pos)) {
                            // Scheduled blocks fall due exactly on the next scan tick. Removals
                            // run earlier in that tick, so each scan sees the space already
                            // cleared by the previous one.
                            BlockState blockState = world.m_8055_(pos);
                            
                            // Skip visual concrete blocks (used for the black hole border)
                            // and already scheduled blocks
                            if (!visualConcreteBlocks.contains(pos) && 
                                !data.scheduledRemovals.containsKey(pos)) {
                                
                                // Skip air and unbreakable blocks
                                if (!blockState.m_60795_() && blockState.m_60800_(world, pos) >= 0) {
                                    // Schedule this block to be removed after 20 ticks
                                    data.scheduledRemovals.put(pos, (int)(world.m_46467_() + 20));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Processes entities within the absorption radius
     */
    private static void processEntitiesNearBlackHole(Level world, BlockPos bhPos, BlackHoleData data) {
        // Skip processing if safe mode is enabled and black hole is at max radius
        if (safeModeEnabled && data.absorptionRadius >= 80) {
            return;
        }
        
        // Use absorption radius for entity detection
        AABB detectionBox = new AABB(
            bhPos.m_123341_() - data.absorptionRadius,
            bhPos.m_123342_() - data.absorptionRadius,
            bhPos.m_123343_() - data.absorptionRadius,
            bhPos.m_123341_() + data.absorptionRadius,
            bhPos.m_123342_() + data.absorptionRadius,
            bhPos.m_123343_() + data.absorptionRadius
        );
        
        // The box is a cube. The distance check below trims it to a sphere measured from the block
        // center.
        List<Entity> entities = world.m_45976_(Entity.class, detectionBox);
        
        for (Entity entity : entities) {
            if (entity.m_6144_()) continue; // Skip entities holding sneak
            
            // Calculate pull force (stronger as entities get closer)
            double dx = bhPos.m_123341_() + 0.5 - entity.m_20185_();
            double dy = bhPos.m_123342_() + 0.5 - entity.m_20186_();
            double dz = bhPos.m_123343_() + 0.5 - entity.m_20189_();
            double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);
            
            // Only pull entities within the absorption radius
            if (distance <= data.absorptionRadius && distance > 0.1) {
                // Pull stronger for entities closer to the black hole
                double speed = 0.25 * (data.absorptionRadius / Math.max(distance, 0.1));
                Vec3 currentMotion = entity.m_20184_();
                entity.m_20256_(currentMotion.m_82520_(dx/distance * speed, dy/distance * speed, dz/distance * speed));
                
                // Cap velocity to prevent entities from rushing too fast
                double maxSpeed = 2.0;
                double currentSpeed = entity.m_20184_().m_82553_();
                if (currentSpeed > maxSpeed) {
                    entity.m_20256_(entity.m_20184_().m_82541_().m_82542_(maxSpeed, maxSpeed, maxSpeed));
                }
                
                // Apply absorption effects within the destruction radius
                if (distance <= data.destructionRadius) {
                    if (entity instanceof Player) {
                        Player player = (Player) entity;
                        absorbEntity(world, entity, data, true); // While the player is still alive, so it is counted
                        player.m_6074_();
                    } else {
                        // For non-player entities
                        absorbEntity(world, entity, data, false);
                    }
                }
            }
        }
    }
    
    /**
     * Each growth adds exactly 1. At 80 the destruction radius is 78 and the concrete radius is
     * 77. The shell update right after can place thousands of blocks in one tick.
     */
    private static void increaseAbsorptionRadius(BlackHoleData data, Level world) {
        data.absorptionRadius++; // Increase entity pull effect range by 1 block
        data.destructionRadius = data.absorptionRadius - 2; // Update destruction radius (2 blocks smaller)
        data.concreteRadius = data.absorptionRadius - 3; // Update concrete radius (3 blocks smaller)
        
        // Update visual representation immediately with new radius
        updateVisualRepresentation(world, data);
    }
    
    /**
     * Growth counts entities since the last growth, so absorbedEntityCount stays a lifetime total
     * for the log. At radius 7 that means every 35 entities.
     */
    private static void absorbEntity(Level world, Entity entity, BlackHoleData data, boolean isPlayer) {
        // Don't process entity removal if safe mode is enabled and effects should stop
        if (safeModeEnabled && data.absorptionRadius >= 80) {
            return;
        }
        
        if (entity.m_6084_() && !entity.m_213877_()) {
            entity.m_142687_(Entity.RemovalReason.DISCARDED);
            data.absorbedEntityCount++; // Always increment entity count
            
            // Check if we should increase the absorption radius using the formula 5 * current_radius
            int entitiesNeededForGrowth = 5 * data.absorptionRadius;
            
            // Growth needs the difference to reach exactly 5 × radius. absorptionRadius only
            // grows, so the count cannot pass the threshold unnoticed.
            if ((data.absorbedEntityCount - data.absorbedEntityCountAtLastGrowth) % entitiesNeededForGrowth == 0) {
                data.absorbedEntityCountAtLastGrowth = data.absorbedEntityCount;
                increaseAbsorptionRadius(data, world);
                
                // Check if safe mode should stop processing this black hole
                if (safeModeEnabled && data.absorptionRadius >= 80) {
                    // Notify all players before removing the black hole
                    notifyPlayersOfRemoval(world, data);
                    
                    // Clean up and stop processing
                    restoreOriginalBlocks(world, data);
                    blackHoles.remove(data.position);
                    TheholeMod.LOGGER.info("Black hole at " + data.position.m_123344_() + " reached radius 80 and was removed by safe mode");
                    // Skips the log for the entity that triggered removal. Later entities in the
                    // same loop are still pulled, but the guard at the top stops them being
                    // absorbed.
                    return;
                }
            }
            
            String entityType = isPlayer ? "player" : 
                                entity instanceof ItemEntity ? "item" :
                                entity.m_6095_().m_20676_().getString();
            
            TheholeMod.LOGGER.info("Black hole destroyed " + entityType + " at distance " + 
                                  getDistanceToCenter(entity, data.position) + 
                                  ", total entities absorbed: " + data.absorbedEntityCount);
        }
    }
    
    /**
     * Measured to the center of the block, as in processEntitiesNearBlackHole.
     */
    private static double getDistanceToCenter(Entity entity, BlockPos center) {
        double dx = center.m_123341_() + 0.5 - entity.m_20185_();
        double dy = center.m_123342_() + 0.5 - entity.m_20186_();
        double dz = center.m_123343_() + 0.5 - entity.m_20189_();
        return Math.sqrt(dx*dx + dy*dy + dz*dz);
    }
    
    /**
     * Returns the live key view. It reflects later changes, and removing from it removes black
     * holes.
     */
    public static Collection<BlockPos> getAllBlackHolePositions() {
        return blackHoles.keySet();
    }
    
    public static boolean hasBlackHoleAt(BlockPos pos) {
        return blackHoles.containsKey(pos);
    }
    
    public static BlackHoleData getBlackHoleData(BlockPos pos) {
        return blackHoles.get(pos);
    }
    
    /**
     * Returns whether safe mode is enabled
     */
    public static boolean isSafeModeEnabled() {
        return safeModeEnabled;
    }
    
    /**
     * Sets the safe mode state
     * @param enabled true to enable safe mode, false to disable it
     */
    public static void setSafeMode(boolean enabled) {
        // Takes effect on the next tick. Holes already at radius 80 or more are then removed.
        safeModeEnabled = enabled;
        TheholeMod.LOGGER.info("Safe mode " + (enabled ? "enabled" : "disabled"));
    }
}
