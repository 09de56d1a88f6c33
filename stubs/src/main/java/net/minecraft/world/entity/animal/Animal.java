// Stand-in for the host.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.block.Blocks;

public class Animal extends Entity {
    public Animal(EntityType<? extends Animal> type, ServerLevel level) {
        super(type, level);
    }

    // Grass below, and open sky (no colliding block from the spot up to the top of the level).
    public boolean checkSpawnRules(ServerLevel level, MobSpawnType spawnType) {
        BlockPos pos = blockPosition();
        if (!level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK)) {
            return false;
        }
        for (int y = pos.getY(); y < level.getMaxBuildHeight(); y++) {
            if (level.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).blocksMotion()) {
                return false;
            }
        }
        return true;
    }

    public boolean checkSpawnObstruction(ServerLevel level) {
        return level.getEntitiesOfClass(Entity.class, getBoundingBox(), entity -> entity != this).isEmpty();
    }

    /**
     * Returns the given data unchanged, while Minecraft's AgeableMob creates age group data when
     * none is passed in.
     */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        return groupData;
    }
}
