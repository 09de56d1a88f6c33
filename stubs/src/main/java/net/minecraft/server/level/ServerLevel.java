// Stand-in for the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

public final class ServerLevel {
    public final RandomSource random;
    private final ResourceKey dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private long dayTime;

    public ServerLevel(ResourceKey dimension, DimensionType dimensionType, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.random = new RandomSource(seed);
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public int getHeight() {
        return dimensionType.height();
    }

    public int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
        loadedChunks.add(List.of(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /**
     * A chunk counts as loaded only after a block has been set in its 16-by-16 column, unlike
     * Minecraft's chunk loading.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return loadedChunks.contains(List.of(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Judged from the clock alone, so the nether has days too; Minecraft's isDay uses sky darkness
     * and is never true in fixed-time dimensions.
     */
    public boolean isDay() {
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public void tick() {
        dayTime++;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    public boolean noCollision(Entity entity) {
        return blocks.entrySet().stream().noneMatch(block -> block.getValue().blocksMotion()
                && AABB.ofSize(block.getKey().getCenter(), 1.0D, 1.0D, 1.0D).intersects(entity.getBoundingBox()));
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    public void addFreshEntityWithPassengers(Entity entity) {
        entities.add(entity);
    }
}
