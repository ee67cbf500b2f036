// Stand-in for Minecraft's EntityRenderDispatcher: the player renderers by skin and full-bright light.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public final Map<String, PlayerRenderer> skins = Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));

    public EntityRenderDispatcher(EntityModelSet models) {}

    public int m_114394_(Entity entity, float partialTick) { return 15728880; }
}
