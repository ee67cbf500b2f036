// Stand-in for Minecraft's CubeDeformation: how far a box is inflated.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {}
