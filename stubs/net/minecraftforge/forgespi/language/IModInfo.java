// Stand-in for Forge's IModInfo: id and version from mods.toml.
package net.minecraftforge.forgespi.language;

public record IModInfo(String getModId, String getVersion) {}
