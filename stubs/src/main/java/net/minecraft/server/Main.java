// Stand-in for the host.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.Scanner;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;

/**
 * Unlike Minecraft's Main, which starts a full dedicated server, main here only loads jars from a
 * mods folder, keeps configs under config and passes console lines to execute until stop.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[0]);
        MinecraftServer server = new MinecraftServer(System.nanoTime());
        ModLoader loader = new ModLoader(server, folder.resolve("config"));
        try (Stream<Path> files = Files.list(Files.createDirectories(folder.resolve("mods")))) {
            for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).toList()) {
                loader.load(jar);
            }
        }
        Scanner console = new Scanner(System.in);
        for (String line; console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop"); ) {
            try {
                execute(server, line);
            } catch (RuntimeException exception) {
                System.out.println("Error in '" + line + "': " + exception);
            }
        }
    }

    /**
     * Minecraft's Main has no such method; this parser knows only a few commands, fill and summon
     * always act on the overworld, and join may name another dimension as a sixth word.
     */
    public static void execute(MinecraftServer server, String command) {
        String[] words = command.split(" +");
        ServerLevel overworld = server.getLevel(ResourceLocation.tryParse("overworld"));
        switch (words[0]) {
            case "fill" -> {
                Block block = lookUp(BuiltInRegistries.BLOCK, words[7]);
                int[] corners = Arrays.stream(words, 1, 7).mapToInt(Integer::parseInt).toArray();
                for (int x = Math.min(corners[0], corners[3]); x <= Math.max(corners[0], corners[3]); x++) {
                    for (int y = Math.min(corners[1], corners[4]); y <= Math.max(corners[1], corners[4]); y++) {
                        for (int z = Math.min(corners[2], corners[5]); z <= Math.max(corners[2], corners[5]); z++) {
                            overworld.setBlock(new BlockPos(x, y, z), block);
                        }
                    }
                }
            }
            case "summon" -> place(Objects.requireNonNull(lookUp(BuiltInRegistries.ENTITY_TYPE, words[1]).create(overworld), "cannot summon"), words);
            case "join" -> {
                ServerLevel level = words.length > 5 ? server.getLevel(ResourceLocation.tryParse(words[5])) : overworld;
                ServerPlayer player = new ServerPlayer(Objects.requireNonNull(level, "unknown dimension"), new GameProfile(words[1]));
                place(player, words);
                server.getPlayerList().getPlayers().add(player);
            }
            case "time" -> {
                if (!words[1].equals("set")) {
                    throw new IllegalArgumentException("unknown command");
                }
                server.getAllLevels().forEach(level -> level.setDayTime(Long.parseLong(words[2])));
            }
            case "tick" -> {
                for (int count = Integer.parseInt(words[1]); count > 0; count--) {
                    server.tick();
                }
            }
            case "list" -> {
                int count = 0;
                for (ServerLevel level : server.getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) {
                        BlockPos pos = entity.blockPosition();
                        System.out.println(level.dimension().location() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " "
                                + pos.getX() + "," + pos.getY() + "," + pos.getZ());
                        count++;
                    }
                }
                System.out.println(count + " entities");
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static <T> T lookUp(Registry<T> registry, String id) {
        return Objects.requireNonNull(registry.getOptional(ResourceLocation.tryParse(id)).orElse(null), "unknown id");
    }

    private static void place(Entity entity, String[] words) {
        entity.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0.0F, 0.0F);
        entity.level().addFreshEntityWithPassengers(entity);
    }
}
