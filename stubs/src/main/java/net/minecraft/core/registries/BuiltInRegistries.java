// Stand-in for the host.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("pig");
    public static final Registry<Block> BLOCK = new Registry<>("air");

    static {
        // Loads the classes whose constants register themselves above.
        Object[] builtIn = {EntityType.PLAYER, Blocks.AIR};
    }

    private BuiltInRegistries() {
    }
}
