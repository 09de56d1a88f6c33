/*
 * Spawns passive animals near players at a fixed server-tick interval, using standable spots on
 * grass blocks and entity types drawn by weight from the config. onServerTick gates each player by
 * daytime, a dimension without a ceiling and a broad animal count. trySpawnNearPlayer then scans
 * loaded columns around the player for grass spawn spots, samples them at random, draws a
 * configured type for each attempt and hands it to spawnPassive. At most one animal is spawned per
 * player per check, and each skip or denial is logged only when the debug option is on.
 */
package io.github.eldevex.passivemobspawn;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = PassiveMobSpawn.MOD_ID)
public final class SkyblockPassiveSpawner {
    /**
     * Half-width, in blocks, of the square of columns scanned around the player: 48 gives 97 by 97
     * columns.
     */
    private static final int SEARCH_RADIUS = 48;
    /**
     * Upper bound on candidates tried per check; each attempt removes its candidate, so none is
     * tried twice.
     */
    private static final int POSITION_ATTEMPTS = 96;
    /**
     * Candidates closer than this to the player are discarded, compared as squared distance (256).
     */
    private static final double MIN_PLAYER_DISTANCE = 16.0D;
    /**
     * Spawning is skipped once this many Animal entities of any type are in the broad area around
     * the player.
     */
    private static final int LOCAL_PASSIVE_CAP = 20;
    private static final int SAME_TYPE_RADIUS = 16;
    /**
     * An attempt is denied when this many animals of the chosen type are already within
     * SAME_TYPE_RADIUS.
     */
    private static final int SAME_TYPE_CAP = 2;
    private static final int TICKS_PER_SECOND = 20;

    private SkyblockPassiveSpawner() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // The config is read on every tick, so a reload takes effect at once. With the default of
        // 60 seconds, the check runs on ticks whose count is a multiple of 1200. The allowed range
        // keeps delayTicks at least 20, so the modulo never divides by zero.
        int delayTicks = PassiveMobSpawnConfig.SPAWN_CHECK_DELAY_SECONDS.get() * TICKS_PER_SECOND;
        if (server.getTickCount() % delayTicks != 0) {
            return;
        }

        // Each online player is handled separately, so players standing together each get a check
        // and may each cause a spawn.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = player.serverLevel();
            debug("Running spawn check for player {} in {}", player.getGameProfile().getName(), level.dimension().location());

            if (!level.isDay()) {
                debug("Skipping player {}: level is not daytime. dayTime={}", player.getGameProfile().getName(), level.getDayTime());
                continue;
            }

            if (level.dimensionType().hasCeiling()) {
                debug("Skipping player {}: dimension has a ceiling.", player.getGameProfile().getName());
                continue;
            }

            if (hasEnoughPassiveMobsNearPlayer(level, player)) {
                debug("Skipping player {}: local passive mob cap reached.", player.getGameProfile().getName());
                continue;
            }

            // The level's own random source drives both the choice of candidate and the choice of
            // type.
            trySpawnNearPlayer(level, player, level.random);
        }
    }

    /**
     * The box is 128 blocks wide on x and z and as tall as the level, centred on the player, so it
     * reaches half the level height above and below them. Every Animal counts, not only configured
     * types.
     */
    private static boolean hasEnoughPassiveMobsNearPlayer(ServerLevel level, ServerPlayer player) {
        AABB checkArea = AABB.ofSize(
                player.position(),
                128.0D,
                level.getHeight(),
                128.0D
        );

        int nearbyAnimals = level.getEntitiesOfClass(Animal.class, checkArea).size();
        debug("Found {} passive mobs within broad cap area around player {}. Cap is {}.",
                nearbyAnimals,
                player.getGameProfile().getName(),
                LOCAL_PASSIVE_CAP);
        return nearbyAnimals >= LOCAL_PASSIVE_CAP;
    }

    private static void trySpawnNearPlayer(ServerLevel level, ServerPlayer player, RandomSource random) {
        BlockPos playerPos = player.blockPosition();
        CandidateScan scan = findSpawnCandidatesNearPlayer(level, player);
        debug("Scanned {} loaded columns within {} blocks of player {} at {}. Found {} valid grass spawn positions; {} were too close to the player.",
                scan.loadedColumns(),
                SEARCH_RADIUS,
                player.getGameProfile().getName(),
                formatPos(playerPos),
                scan.positions().size(),
                scan.tooClosePositions());

        if (scan.positions().isEmpty()) {
            debug("No passive mob spawned: no valid grass spawn positions found at least {} blocks from player {}.",
                    MIN_PLAYER_DISTANCE,
                    player.getGameProfile().getName());
            return;
        }

        List<BlockPos> candidates = new ArrayList<>(scan.positions());
        // Example: 300 candidates give 96 attempts, and 10 candidates give 10.
        int attempts = Math.min(POSITION_ATTEMPTS, candidates.size());

        for (int attempt = 0; attempt < attempts; attempt++) {
            // Removing the picked index samples without replacement within one check.
            BlockPos spawnPos = candidates.remove(random.nextInt(candidates.size()));
            BlockPos grassPos = spawnPos.below();
            // The type is drawn again on each attempt, so one check may try different mobs at
            // different spots.
            EntityType<?> type = getRandomConfiguredPassiveMob(random)
                    .orElse(null);

            if (type == null) {
                debug("Attempt {} skipped at {}: config has no valid passive mobs.", attempt + 1, formatPos(spawnPos));
                continue;
            }

            ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            debug("Attempt {} selected {} at grass {} spawn {}.", attempt + 1, typeId, formatPos(grassPos), formatPos(spawnPos));

            if (hasTooManySameMobsNearby(level, type, spawnPos)) {
                debug("Attempt {} denied for {} at {}: same-type local cap reached.", attempt + 1, typeId, formatPos(spawnPos));
                continue;
            }

            SpawnResult result = spawnPassive(level, type, spawnPos, random);
            if (result == SpawnResult.SUCCESS) {
                debug("Attempt {} spawned {} at {}.", attempt + 1, typeId, formatPos(spawnPos));
                // The first success ends the check for this player.
                return;
            }

            debug("Attempt {} denied for {} at {}: {}.", attempt + 1, typeId, formatPos(spawnPos), result.message());
        }

        debug("No passive mob spawned after trying {} valid candidates near player {}.", attempts, player.getGameProfile().getName());
    }

    /**
     * Collects every standable spot on top of grass in loaded columns around the player; columns
     * in unloaded chunks are skipped and not counted. The spots are returned with counts that are
     * used only for debug output.
     */
    private static CandidateScan findSpawnCandidatesNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        List<BlockPos> positions = new ArrayList<>();
        int loadedColumns = 0;
        int tooClosePositions = 0;

        for (int x = playerPos.getX() - SEARCH_RADIUS; x <= playerPos.getX() + SEARCH_RADIUS; x++) {
            for (int z = playerPos.getZ() - SEARCH_RADIUS; z <= playerPos.getZ() + SEARCH_RADIUS; z++) {
                // Loading is checked per column at the player's y, since a chunk spans the whole
                // height.
                if (!level.hasChunkAt(new BlockPos(x, playerPos.getY(), z))) {
                    continue;
                }

                loadedColumns++;
                tooClosePositions += addGrassSpawnPositionsInColumn(level, player, x, z, positions);
            }
        }

        return new CandidateScan(positions, loadedColumns, tooClosePositions);
    }

    /**
     * Walks one column from the top of the build height down to the bottom, so several grass
     * surfaces stacked in one column each yield a candidate. Adds valid spots to positions and
     * returns how many were rejected only for being too close.
     */
    private static int addGrassSpawnPositionsInColumn(ServerLevel level, ServerPlayer player, int x, int z, List<BlockPos> positions) {
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight() - 1;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos(x, maxY, z);
        int tooClosePositions = 0;

        for (int y = maxY; y >= minY; y--) {
            mutablePos.setY(y);
            if (!level.getBlockState(mutablePos).is(Blocks.GRASS_BLOCK)) {
                continue;
            }

            BlockState above = level.getBlockState(mutablePos.above());
            if (!canPassiveMobStandIn(above)) {
                continue;
            }

            // The candidate is the block above the grass, where the animal will stand. immutable()
            // is needed because mutablePos keeps changing in the loop.
            BlockPos spawnPos = mutablePos.above().immutable();
            // Distance is measured from the player to the bottom centre of the block; a spot 10
            // blocks away gives 100, which is below 256, so it is rejected.
            if (player.distanceToSqr(spawnPos.getX() + 0.5D, spawnPos.getY(), spawnPos.getZ() + 0.5D) < MIN_PLAYER_DISTANCE * MIN_PLAYER_DISTANCE) {
                tooClosePositions++;
                continue;
            }

            positions.add(spawnPos);
        }

        return tooClosePositions;
    }

    /**
     * Air, or low plants an animal can stand inside, counts as free space above the grass.
     */
    private static boolean canPassiveMobStandIn(BlockState state) {
        return state.isAir()
                || state.is(Blocks.SHORT_GRASS)
                || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN)
                || state.is(BlockTags.FLOWERS);
    }

    /**
     * Parses the whole configured list on every call, dropping entries that are malformed, have
     * unknown ids or name the player type, then picks one by weight. Example: cow=100 and
     * sheep=100 give totalWeight 200; a roll of 150 leaves 50 after cow and -50 after sheep, so
     * sheep is chosen.
     */
    private static Optional<EntityType<?>> getRandomConfiguredPassiveMob(RandomSource random) {
        List<? extends String> configuredMobs = PassiveMobSpawnConfig.PASSIVE_MOBS.get();
        if (configuredMobs.isEmpty()) {
            return Optional.empty();
        }

        List<WeightedPassiveMob> validTypes = new ArrayList<>();
        int totalWeight = 0;
        for (String configuredMob : configuredMobs) {
            WeightedMobEntry entry = parseWeightedEntry(configuredMob).orElse(null);
            if (entry == null) {
                debug("Ignoring passiveMobs entry '{}': blank or invalid weight format.", configuredMob);
                continue;
            }

            ResourceLocation location = ResourceLocation.tryParse(entry.entityId());
            if (location == null) {
                debug("Ignoring passiveMobs entry '{}': invalid entity id.", configuredMob);
                continue;
            }

            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(location).orElse(null);
            if (type != null && type != EntityType.PLAYER) {
                validTypes.add(new WeightedPassiveMob(type, entry.weight()));
                totalWeight += entry.weight();
            } else {
                debug("Ignoring passiveMobs entry '{}': entity type not found or not allowed.", configuredMob);
            }
        }

        // A total that is not positive, as when very large weights overflow int, yields no mob
        // instead of reaching nextInt with that bound.
        if (validTypes.isEmpty() || totalWeight <= 0) {
            debug("No valid configured passive mob entries found in passiveMobs={}.", configuredMobs);
            return Optional.empty();
        }

        int selectedWeight = random.nextInt(totalWeight);
        for (WeightedPassiveMob weightedMob : validTypes) {
            selectedWeight -= weightedMob.weight();
            if (selectedWeight < 0) {
                return Optional.of(weightedMob.type());
            }
        }

        return Optional.empty();
    }

    /**
     * Splits on the last '=': 'minecraft:cow=100' gives id minecraft:cow with weight 100, and a
     * plain 'minecraft:cow' gets weight 1. Entries such as '=5', 'cow=0', 'cow=-3' or 'cow=abc'
     * yield empty, and the caller skips them.
     */
    private static Optional<WeightedMobEntry> parseWeightedEntry(String configuredMob) {
        if (configuredMob == null || configuredMob.isBlank()) {
            return Optional.empty();
        }

        String trimmedEntry = configuredMob.trim();
        int separatorIndex = trimmedEntry.lastIndexOf('=');
        if (separatorIndex < 0) {
            return Optional.of(new WeightedMobEntry(trimmedEntry, 1));
        }

        String entityId = trimmedEntry.substring(0, separatorIndex).trim();
        String weightValue = trimmedEntry.substring(separatorIndex + 1).trim();
        if (entityId.isEmpty()) {
            return Optional.empty();
        }

        try {
            int weight = Integer.parseInt(weightValue);
            if (weight <= 0) {
                return Optional.empty();
            }
            return Optional.of(new WeightedMobEntry(entityId, weight));
        } catch (NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Counts animals of exactly this type in a 32-block cube centred on the spawn block; with
     * SAME_TYPE_CAP at 2, a third one nearby is refused.
     */
    private static boolean hasTooManySameMobsNearby(ServerLevel level, EntityType<?> type, BlockPos spawnPos) {
        AABB checkArea = AABB.ofSize(spawnPos.getCenter(), SAME_TYPE_RADIUS * 2.0D, SAME_TYPE_RADIUS * 2.0D, SAME_TYPE_RADIUS * 2.0D);
        int nearbySameType = level.getEntitiesOfClass(Animal.class, checkArea, animal -> animal.getType() == type).size();
        debug("Found {} {} mobs within {} blocks of {}. Cap is {}.",
                nearbySameType,
                BuiltInRegistries.ENTITY_TYPE.getKey(type),
                SAME_TYPE_RADIUS,
                formatPos(spawnPos),
                SAME_TYPE_CAP);
        return nearbySameType >= SAME_TYPE_CAP;
    }

    /**
     * Builds the entity and runs the game's natural-spawn checks in order. The entity is added to
     * the world only if all of them pass; otherwise it is dropped and the reason is returned for
     * logging.
     */
    private static SpawnResult spawnPassive(ServerLevel level, EntityType<?> type, BlockPos spawnPos, RandomSource random) {
        Entity entity = type.create(level);
        if (entity == null) {
            return SpawnResult.CREATE_FAILED;
        }

        // Only Animal subclasses are spawned, so a configured non-animal id fails here each time
        // it is drawn.
        if (!(entity instanceof Animal animal)) {
            return SpawnResult.NOT_AN_ANIMAL;
        }

        // Positioning has to come before the checks below, since they test the entity at its
        // current location; the yaw is random and the pitch level.
        animal.moveTo(
                spawnPos.getX() + 0.5D,
                spawnPos.getY(),
                spawnPos.getZ() + 0.5D,
                random.nextFloat() * 360.0F,
                0.0F
        );

        if (!animal.checkSpawnRules(level, MobSpawnType.NATURAL)) {
            return SpawnResult.SPAWN_RULES_FAILED;
        }
        if (!animal.checkSpawnObstruction(level)) {
            return SpawnResult.SPAWN_OBSTRUCTION_FAILED;
        }
        if (!level.noCollision(animal)) {
            return SpawnResult.COLLISION_FAILED;
        }

        // No spawn group data is passed; finalizeSpawn applies the type's usual initial setup
        // before the entity is added together with any passengers.
        animal.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.NATURAL, null);
        level.addFreshEntityWithPassengers(animal);
        return SpawnResult.SUCCESS;
    }

    /**
     * The debug flag is read on each call, so toggling it takes effect after a config reload. The
     * message keeps SLF4J {} placeholders, which are filled from args.
     */
    private static void debug(String message, Object... args) {
        if (PassiveMobSpawnConfig.DEBUG.get()) {
            PassiveMobSpawn.LOGGER.info("[PassiveMobSpawn] " + message, args);
        }
    }

    private static String formatPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private record WeightedPassiveMob(EntityType<?> type, int weight) {
    }

    private record WeightedMobEntry(String entityId, int weight) {
    }

    private record CandidateScan(List<BlockPos> positions, int loadedColumns, int tooClosePositions) {
    }

    /**
     * Outcome of spawnPassive; message() supplies the reason text for the denial log.
     */
    private enum SpawnResult {
        SUCCESS("spawned"),
        CREATE_FAILED("entity creation failed"),
        NOT_AN_ANIMAL("configured entity is not a passive animal"),
        SPAWN_RULES_FAILED("entity spawn rules failed"),
        SPAWN_OBSTRUCTION_FAILED("spawn obstruction check failed"),
        COLLISION_FAILED("collision check failed");

        private final String message;

        SpawnResult(String message) {
            this.message = message;
        }

        private String message() {
            return this.message;
        }
    }
}
