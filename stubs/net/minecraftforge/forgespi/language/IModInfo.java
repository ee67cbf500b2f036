// Stand-in for Forge's IModInfo: the version from mods.toml.
package net.minecraftforge.forgespi.language;

/**
 * Forge's getVersion returns an ArtifactVersion, not a String.
 */
public record IModInfo(String getVersion) {}
