// Stand-in for the host.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final boolean hasCollision;
    private final Set<TagKey> tags;

    protected BlockState(boolean hasCollision, TagKey... tags) {
        this.hasCollision = hasCollision;
        this.tags = Set.of(tags);
    }

    public boolean is(Block block) {
        return this == block;
    }

    public boolean is(TagKey tag) {
        return tags.contains(tag);
    }

    /**
     * Only AIR counts, while Minecraft also counts cave and void air.
     */
    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public boolean blocksMotion() {
        return hasCollision;
    }
}
