// Stand-in for the host.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // Loads the classes whose constants register themselves above.
        Object[] builtIn = {EntityType.PLAYER, Blocks.AIR};
    }

    private BuiltInRegistries() {
    }
}
