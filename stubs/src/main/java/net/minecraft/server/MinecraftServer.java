// Stand-in for the host.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MinecraftServer {
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final IEventBus gameBus = BusBuilder.builder().build();
    private int tickCount;

    public MinecraftServer(long seed) {
        addLevel("overworld", new DimensionType(false, -64, 384), seed);
        addLevel("the_nether", new DimensionType(true, 0, 256), seed);
    }

    private void addLevel(String name, DimensionType type, long seed) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        levels.put(id, new ServerLevel(new ResourceKey(id), type, seed));
    }

    public ServerLevel getLevel(ResourceLocation id) {
        return levels.get(id);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public IEventBus getGameBus() {
        return gameBus;
    }

    /**
     * Unlike Minecraft's tick, this only advances the counter and each level's clock, then posts
     * ServerTickEvent.Post on the stub's own game bus.
     */
    public void tick() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        gameBus.post(new ServerTickEvent.Post(this));
    }
}
