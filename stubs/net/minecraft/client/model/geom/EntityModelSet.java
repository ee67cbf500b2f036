// Stand-in for Minecraft's EntityModelSet: bakes the registered layer definitions into model parts.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /** Filled by EntityRenderersEvent.RegisterLayerDefinitions. */
    public final Map<ModelLayerLocation, LayerDefinition> definitions = new HashMap<>();

    /** Vanilla layers have no definitions here; they bake to an empty part. */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = definitions.get(layer);
        if (definition != null) return definition.mesh().m_171576_().bake();
        if (!layer.model().m_135827_().equals("minecraft")) throw new IllegalArgumentException("No model for layer " + layer);
        return new ModelPart(Map.of());
    }
}
