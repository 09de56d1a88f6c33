// Stand-in for the host.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Type lists only COMMON here, while NeoForge's also has CLIENT and SERVER.
 */
public final class ModConfig {
    public enum Type {
        COMMON
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;
    private Path fullPath;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public Type getType() {
        return type;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public void load(Path configFolder) {
        fullPath = configFolder.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        spec.load(fullPath);
    }
}
