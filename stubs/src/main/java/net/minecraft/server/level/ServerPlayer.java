// Stand-in for the host.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Extends Entity directly, while Minecraft's ServerPlayer extends Player.
 */
public final class ServerPlayer extends Entity {
    private final GameProfile gameProfile;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }
}
