// Stand-in for the host.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;

public final class EntityType<T extends Entity> {
    public static final EntityType<Animal> COW = register("cow", Animal::new, 0.9F, 1.4F);
    public static final EntityType<Animal> SHEEP = register("sheep", Animal::new, 0.9F, 1.3F);
    public static final EntityType<Animal> PIG = register("pig", Animal::new, 0.9F, 0.9F);
    public static final EntityType<Animal> CHICKEN = register("chicken", Animal::new, 0.4F, 0.7F);
    public static final EntityType<Animal> RABBIT = register("rabbit", Animal::new, 0.4F, 0.5F);
    /**
     * Zombies are plain Entity objects here, not Minecraft's Zombie monster class; like it, they
     * are never Animal instances.
     */
    public static final EntityType<Entity> ZOMBIE = register("zombie", Entity::new, 0.6F, 1.95F);
    public static final EntityType<ServerPlayer> PLAYER = register("player", (type, level) -> null, 0.6F, 1.8F);

    private final BiFunction<EntityType<T>, ServerLevel, T> factory;
    final float width;
    final float height;

    private EntityType(BiFunction<EntityType<T>, ServerLevel, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, ServerLevel, T> factory, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(name, new EntityType<>(factory, width, height));
    }

    public T create(ServerLevel level) {
        return factory.apply(this, level);
    }
}
