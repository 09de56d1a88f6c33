/*
 * Builds the NeoForge config spec for the [spawning] section once, in the static initializer, and
 * exposes each entry as a value handle that the spawner reads through get() at run time.
 */
package io.github.eldevex.passivemobspawn;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PassiveMobSpawnConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue DEBUG;
    public static final ModConfigSpec.IntValue SPAWN_CHECK_DELAY_SECONDS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PASSIVE_MOBS;

    private static final List<String> DEFAULT_PASSIVE_MOBS = List.of(
            "minecraft:cow=100",
            "minecraft:sheep=100",
            "minecraft:pig=100",
            "minecraft:chicken=100",
            "minecraft:rabbit=100"
    );

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("spawning");
        DEBUG = builder
                .comment("When true, logs spawn attempts and skip reasons to the server console.")
                .define("debug", false);
        // The range of 1 to 86400 seconds keeps the spawner's tick delay positive; the default of
        // 60 seconds becomes 1200 ticks.
        SPAWN_CHECK_DELAY_SECONDS = builder
                .comment("Delay in seconds between skyblock passive spawn checks. Higher values make mobs spawn less often.")
                .defineInRange("spawnCheckDelaySeconds", 60, 1, 86_400);
        // The spec checks only the element type, so entity ids and weights are parsed and filtered
        // later in the spawner, and bad entries stay in the file and are skipped at spawn time.
        PASSIVE_MOBS = builder
                .comment("Weighted passive animal spawn entries. Format: entity_id=weight. Plain entity ids use weight 1. Blank entries and invalid entries are ignored.")
                .defineListAllowEmpty("passiveMobs", DEFAULT_PASSIVE_MOBS, PassiveMobSpawnConfig::isString);
        builder.pop();

        SPEC = builder.build();
    }

    private PassiveMobSpawnConfig() {
    }

    private static boolean isString(Object value) {
        return value instanceof String;
    }
}
