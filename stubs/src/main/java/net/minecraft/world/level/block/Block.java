// Stand-in for the host.
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class Block extends BlockState {
    public Block(boolean hasCollision, TagKey... tags) {
        super(hasCollision, tags);
    }

    /**
     * Block doubles as its only state.
     */
    public BlockState defaultBlockState() {
        return this;
    }
}
