// Stand-in for the host.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class BlockTags {
    /**
     * Only FLOWERS is defined.
     */
    public static final TagKey FLOWERS = new TagKey(new ResourceLocation("minecraft", "flowers"));

    private BlockTags() {
    }
}
