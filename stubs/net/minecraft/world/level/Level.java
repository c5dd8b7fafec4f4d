// Stand-in of Minecraft 1.20.1 for this mod, under the game's SRG names.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A world of blocks (air where none is set) and entities, loaded from min to max, corners included. */
public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final BlockPos min, max;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime;
    public int particles;

    public Level(boolean clientSide, BlockPos min, BlockPos max) {
        f_46443_ = clientSide;
        this.min = min;
        this.max = max;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    /** destroyBlock: sets air */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        // True even for air that was set explicitly, where the game returns false.
        return blocks.remove(pos) != null;
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return pos.x() >= min.x() && pos.y() >= min.y() && pos.z() >= min.z()
                && pos.x() <= max.x() && pos.y() <= max.y() && pos.z() <= max.z();
    }

    /** players */
    public List<Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** getEntitiesOfClass: those not removed, inside the box */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Tests the entity's position, where the game intersects bounding boxes.
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> !e.m_213877_()
                && e.m_20185_() >= box.minX() && e.m_20186_() >= box.minY() && e.m_20189_() >= box.minZ()
                && e.m_20185_() <= box.maxX() && e.m_20186_() <= box.maxY() && e.m_20189_() <= box.maxZ()).toList();
    }
}
