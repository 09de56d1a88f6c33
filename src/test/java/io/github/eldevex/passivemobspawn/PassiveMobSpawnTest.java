/*
 * Integration tests that load the compiled mod into the stub server, keep its config in a
 * temporary folder and drive the world through console commands sent to Main.execute. Each test
 * calls start first: it builds a fresh server with seed 1, clears captured stderr and runs setup
 * commands, after which run, animals and animalTypes act on that server. Results are read from
 * entity lists, the config file and captured stderr.
 */
package io.github.eldevex.passivemobspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PassiveMobSpawnTest {
    /**
     * A grass floor from -20 to 20 in x and z at y 64, so animals on it stand at y 65 and edge
     * spots lie 20 blocks from a player at the centre.
     */
    private static final String ISLAND = "fill -20 64 -20 20 64 20 minecraft:grass_block";
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private MinecraftServer server;
    @TempDir
    Path folder;

    // Loads the mod into a new server over the given config (no file when empty), then runs commands.
    private Path start(List<String> config, String... commands) throws Exception {
        Path file = folder.resolve("passivemobspawn-common.toml");
        if (!config.isEmpty()) {
            Files.write(file, config);
        }
        // The fixed seed makes level random sources, and so the spawn choices asserted on, repeat
        // across runs.
        server = new MinecraftServer(1L);
        log.reset();
        System.setErr(new PrintStream(log, true));
        new ModLoader(server, folder).load(Path.of("target/classes"));
        run(commands);
        return file;
    }

    private void run(String... commands) {
        for (String command : commands) {
            Main.execute(server, command);
        }
    }

    private static List<String> everySecond(String... lines) {
        // With a one-second delay a check lands on the 20th tick, as the delay test shows: 19
        // ticks leave no animal, one more adds one.
        List<String> config = new ArrayList<>(List.of("[spawning]", "spawnCheckDelaySeconds = 1"));
        config.addAll(List.of(lines));
        return config;
    }

    private List<Entity> animals(String dimension) {
        return server.getLevel(ResourceLocation.tryParse(dimension)).getAllEntities().stream().filter(Animal.class::isInstance).toList();
    }

    private List<String> animalTypes() {
        return animals("overworld").stream().map(animal -> BuiltInRegistries.ENTITY_TYPE.getKey(animal.getType()).toString()).toList();
    }

    @Test
    void loadingWritesDefaultsThenSpawnsAConfiguredAnimalOnGrassAwayFromThePlayer() throws Exception {
        // No file exists, so the mod writes its defaults; 1200 ticks are the default 60 seconds at
        // 20 ticks a second.
        String written = Files.readString(start(List.of(), ISLAND, "join p1 0 65 0", "tick 1200"));
        assertTrue(written.contains("[spawning]") && written.contains("debug = false") && written.contains("spawnCheckDelaySeconds = 60")
                && written.contains("passiveMobs = [\"minecraft:cow=100\", \"minecraft:sheep=100\", \"minecraft:pig=100\", \"minecraft:chicken=100\", "
                + "\"minecraft:rabbit=100\"]"), written);
        Entity animal = animals("overworld").get(0);
        assertEquals(65, animal.blockPosition().getY());
        // 256 is 16 squared, so the animal is at least 16 blocks from p1.
        assertTrue(animal.distanceToSqr(0.0D, 65.0D, 0.0D) >= 256.0D);
        assertTrue(written.contains(animalTypes().get(0) + "=100") && animalTypes().size() == 1);
    }

    @Test
    void checksRunOnlyAtTheDelay() throws Exception {
        start(everySecond(), ISLAND, "join p1 0 65 0", "tick 19");
        assertEquals(0, animals("overworld").size());
        run("tick 1");
        assertEquals(1, animals("overworld").size());
    }

    @Test
    void repairsSpawningDebugOnLoadAndOnReload() throws Exception {
        // Pairs of input file and expected file after loading: comments and other keys survive, a
        // missing section is appended after a blank line, a missing or unreadable debug becomes
        // debug = false right below the header, and TRUE with a trailing comment is kept; no other
        // default is added.
        List<List<String>> cases = List.of(
                List.of("# kept"), List.of("# kept", "", "[spawning]", "debug = false"),
                List.of("[spawning]", "a = 5"), List.of("[spawning]", "debug = false", "a = 5"),
                List.of("[spawning]", "debug"), List.of("[spawning]", "debug = false"),
                List.of("[spawning]", "debug = maybe"), List.of("[spawning]", "debug = false"),
                List.of("[spawning]", "debug = TRUE # kept"), List.of("[spawning]", "debug = TRUE # kept"));
        for (int index = 0; index < cases.size(); index += 2) {
            assertEquals(cases.get(index + 1), Files.readAllLines(start(cases.get(index))));
        }
        assertTrue(!log.toString().contains("Repaired"));
        // Rewriting the file while running is noticed on the next tick, when the stub loader sees
        // the text changed and fires a reload that repairs debug again.
        Path file = Files.write(folder.resolve("passivemobspawn-common.toml"), List.of("[spawning]"));
        run("tick 1");
        assertEquals(List.of("[spawning]", "debug = false"), Files.readAllLines(file));
    }

    @Test
    void debugLogsEachStepOnlyWhenTrue() throws Exception {
        for (String debug : List.of("false", "true")) {
            start(everySecond("debug = " + debug), ISLAND, "join p1 0 65 0", "tick 20");
            for (String step : List.of("Running spawn check for player p1", "Found 0 passive", "Scanned 4096", "Attempt 1 selected", "Attempt 1 spawned")) {
                assertEquals(debug.equals("true"), log.toString().contains("[PassiveMobSpawn] " + step), step);
            }
        }
    }

    @Test
    void skipsAtNightUnderACeilingAndAtTheLocalCap() throws Exception {
        // 13000 mod 24000 is at least 12000, so the stub clock is in night, and 20 ticks only
        // reach 13020.
        start(everySecond(), ISLAND, "join p1 0 65 0", "time set 13000", "tick 20");
        assertEquals(0, animals("overworld").size());
        run("time set 0");
        for (int z = 0; z < 20; z++) {
            run("summon minecraft:cow 30 100 " + z);
        }
        run("tick 20");
        assertEquals(20, animals("overworld").size());
        // A new server with p1 in the nether, whose stub dimension has a ceiling; it is day and
        // the grass gives a loaded spot, yet nothing spawns.
        start(everySecond(), "join p1 0 65 0 minecraft:the_nether");
        server.getLevel(ResourceLocation.tryParse("the_nether")).setBlock(new BlockPos(20, 64, 0), Blocks.GRASS_BLOCK);
        run("tick 20");
        assertEquals(0, animals("the_nether").size());
    }

    @Test
    void passiveMobsEntriesFollowTheirWeightsAndIgnoreInvalidOnes() throws Exception {
        List<String> ignored = List.of(" ", "minecraft:cow=0", "minecraft:cow=x", "Bad Id=5", "minecraft:unknown=5", "minecraft:player=5");
        start(everySecond("debug = true", "passiveMobs = [\"minecraft:zombie=1000000\", \"minecraft:sheep=1000000\", \"minecraft:pig\", \""
                + String.join("\", \"", ignored) + "\"]"), ISLAND, "join p1 0 65 0", "tick 20");
        // 2 counts p1 and the sheep, so the zombie entry, though not logged as ignored, added
        // nothing.
        assertEquals(List.of("minecraft:sheep"), animalTypes());
        assertEquals(2, server.getLevel(ResourceLocation.tryParse("overworld")).getAllEntities().size());
        for (String entry : ignored) {
            assertTrue(log.toString().contains("Ignoring passiveMobs entry '" + entry + "'"), entry);
        }
    }

    @Test
    void sameTypeCapHoldsAtTwo() throws Exception {
        start(everySecond("passiveMobs = [\"minecraft:pig\"]"), "fill 20 64 0 24 64 4 minecraft:grass_block",
                "summon minecraft:cow 20.5 65 0.5", "summon minecraft:cow 24.5 65 4.5", "join p1 0 65 0", "tick 40");
        assertEquals(List.of("minecraft:cow", "minecraft:cow", "minecraft:pig", "minecraft:pig"), animalTypes());
        // A third check adds none, matching a cap of two animals of one type; the two cows did not
        // stop the pigs.
        run("tick 20");
        assertEquals(4, animals("overworld").size());
    }

    @Test
    void spotsThatFailTheirChecksArePassedOver() throws Exception {
        // Row z 0 is grass from x 20 to 39, and stone at y 70 roofs x 20 to 29 so those spots lack
        // open sky.
        start(everySecond(), "fill 20 64 0 39 64 0 minecraft:grass_block", "fill 20 70 0 29 70 0 minecraft:stone", "join p1 0 65 0");
        // Zombies obstruct x 30 to 38, leaving x 39 as the only spot passing every check.
        for (int x = 30; x < 39; x++) {
            run("summon minecraft:zombie " + x + ".5 65 0.5");
        }
        run("tick 20");
        assertEquals(List.of(new BlockPos(39, 65, 0)), animals("overworld").stream().map(Entity::blockPosition).toList());
    }
}
