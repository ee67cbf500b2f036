// Stand-in for Forge's EntityRenderersEvent: model layer definitions and player render layers.
package net.minecraftforge.client.event;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    /** Fills Minecraft's model set. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            // The supplier is called at once and its result goes straight into the model set.
            // Forge keeps the supplier and builds the definition later, when the model set is
            // reloaded.
            Minecraft.m_91087_().m_167973_().definitions.put(layer, supplier.get());
        }
    }

    /** Lets the mod add layers to Minecraft's player renderers. */
    public static class AddLayers extends EntityRenderersEvent {
        public Set<String> getSkins() { return Minecraft.m_91087_().m_91290_().skins.keySet(); }
        public PlayerRenderer getSkin(String name) { return Minecraft.m_91087_().m_91290_().skins.get(name); }
        public EntityModelSet getEntityModels() { return Minecraft.m_91087_().m_167973_(); }
    }
}
