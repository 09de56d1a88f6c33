// Stand-in for the host.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;

/**
 * Only nine blocks exist, and FLOWERS holds just dandelion and poppy, unlike Minecraft's tag.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(true));
    public static final Block DIRT = register("dirt", new Block(true));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block SHORT_GRASS = register("short_grass", new Block(false));
    public static final Block TALL_GRASS = register("tall_grass", new Block(false));
    public static final Block FERN = register("fern", new Block(false));
    public static final Block DANDELION = register("dandelion", new Block(false, BlockTags.FLOWERS));
    public static final Block POPPY = register("poppy", new Block(false, BlockTags.FLOWERS));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(name, block);
    }
}
