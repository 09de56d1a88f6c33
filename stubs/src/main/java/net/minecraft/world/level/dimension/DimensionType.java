// Stand-in for the host.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling, int minY, int height) {
}
