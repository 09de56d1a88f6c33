// Stand-in for the host.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation location) {
}
