// Stand-in for the host.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> values = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(values.get(id));
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    /**
     * Always the minecraft namespace; repeats overwrite, while Minecraft's registries reject
     * duplicates.
     */
    public <V extends T> V register(String name, V value) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        values.put(id, value);
        keys.put(value, id);
        return value;
    }
}
