/*
 * Registers the mod's common config and, whenever that config is loaded or reloaded, edits its
 * file on disk so the [spawning] section holds an explicit debug entry with a true or false value.
 * Both listeners lead to ensureDebugEntry, which reads the file as text lines, passes them through
 * ensureSpawningDebugLine and writes back only if something changed. The section search helpers
 * compare trimmed lines, so indentation around headers is tolerated.
 */
package io.github.eldevex.passivemobspawn;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;

@Mod(PassiveMobSpawn.MOD_ID)
public final class PassiveMobSpawn {
    public static final String MOD_ID = "passivemobspawn";
    /**
     * Shared logger; SkyblockPassiveSpawner also writes its debug output through it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public PassiveMobSpawn(IEventBus modEventBus, ModContainer modContainer) {
        // The COMMON spec has to be registered here so the loader creates the file and fires the
        // Loading and Reloading events that the listeners below react to.
        modContainer.registerConfig(ModConfig.Type.COMMON, PassiveMobSpawnConfig.SPEC);
        modEventBus.addListener(PassiveMobSpawn::onConfigLoading);
        modEventBus.addListener(PassiveMobSpawn::onConfigReloading);
    }

    private static void onConfigLoading(ModConfigEvent.Loading event) {
        ensureDebugEntry(event.getConfig());
    }

    private static void onConfigReloading(ModConfigEvent.Reloading event) {
        ensureDebugEntry(event.getConfig());
    }

    private static void ensureDebugEntry(ModConfig config) {
        // Config events arrive for every registered config, so anything other than this mod's
        // COMMON file is ignored.
        if (!MOD_ID.equals(config.getModId()) || config.getType() != ModConfig.Type.COMMON) {
            return;
        }

        Path configPath = config.getFullPath();
        // If there is no path or no file yet, there is nothing to repair; a read or write failure
        // further down is only logged, and the loaded config values stay as they are.
        if (configPath == null || !Files.isRegularFile(configPath)) {
            return;
        }

        try {
            List<String> originalLines = Files.readAllLines(configPath, StandardCharsets.UTF_8);
            List<String> repairedLines = ensureSpawningDebugLine(originalLines);
            // Comparing the lists means an already valid file is never rewritten, so no write or
            // log line happens on a normal load.
            if (!originalLines.equals(repairedLines)) {
                Files.write(configPath, repairedLines, StandardCharsets.UTF_8);
                LOGGER.info("[PassiveMobSpawn] Repaired config file so spawning.debug is explicitly present at {}", configPath);
            }
        } catch (IOException exception) {
            LOGGER.warn("[PassiveMobSpawn] Failed to repair debug config entry in {}", configPath, exception);
        }
    }

    private static List<String> ensureSpawningDebugLine(List<String> lines) {
        List<String> repairedLines = new ArrayList<>(lines);
        int spawningHeaderIndex = findSectionHeader(repairedLines, "spawning");
        if (spawningHeaderIndex < 0) {
            // A blank separator goes before the new section unless the file is empty or already
            // ends with a blank line.
            if (!repairedLines.isEmpty() && !repairedLines.get(repairedLines.size() - 1).isBlank()) {
                repairedLines.add("");
            }
            repairedLines.add("[spawning]");
            repairedLines.add("debug = false");
            return repairedLines;
        }

        int nextSectionIndex = findNextSectionHeader(repairedLines, spawningHeaderIndex + 1);
        int sectionEndIndex = nextSectionIndex < 0 ? repairedLines.size() : nextSectionIndex;
        for (int index = spawningHeaderIndex + 1; index < sectionEndIndex; index++) {
            String trimmedLine = lines.get(index).trim();
            if (trimmedLine.startsWith("#")) {
                continue;
            }

            // Comment lines are skipped above, so the first other line starting with debug is
            // taken as the entry. Its value is the text after '=' with any trailing # comment cut
            // off: 'debug = TRUE # on' gives TRUE and is kept, while 'debug = yes' or a bare
            // 'debug' is replaced with debug = false.
            if (trimmedLine.startsWith("debug")) {
                int equalsIndex = trimmedLine.indexOf('=');
                if (equalsIndex < 0) {
                    repairedLines.set(index, "debug = false");
                    return repairedLines;
                }

                String value = trimmedLine.substring(equalsIndex + 1).split("#", 2)[0].trim();
                if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                    repairedLines.set(index, "debug = false");
                    return repairedLines;
                }

                return repairedLines;
            }
        }

        // No debug line was found in the section, so one is inserted right after the header, which
        // keeps it inside [spawning] even when other sections follow.
        repairedLines.add(spawningHeaderIndex + 1, "debug = false");
        return repairedLines;
    }

    private static int findSectionHeader(List<String> lines, String sectionName) {
        String expectedHeader = "[" + sectionName + "]";
        for (int index = 0; index < lines.size(); index++) {
            if (expectedHeader.equals(lines.get(index).trim())) {
                return index;
            }
        }

        return -1;
    }

    private static int findNextSectionHeader(List<String> lines, int startIndex) {
        for (int index = startIndex; index < lines.size(); index++) {
            String trimmedLine = lines.get(index).trim();
            // Any bracketed line counts as the next header and marks where the [spawning] section
            // ends.
            if (trimmedLine.startsWith("[") && trimmedLine.endsWith("]")) {
                return index;
            }
        }

        return -1;
    }
}
