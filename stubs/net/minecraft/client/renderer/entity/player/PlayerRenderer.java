// Stand-in for Minecraft's PlayerRenderer: a player model with the layers added to it.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final PlayerModel<AbstractClientPlayer> model;
    public final List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    /**
     * The model gets an empty part here; Minecraft bakes it from the player model layer.
     */
    public PlayerRenderer(boolean slim) { model = new PlayerModel<>(new ModelPart(Map.of()), slim); }

    @Override
    public PlayerModel<AbstractClientPlayer> m_7200_() { return model; }

    public boolean m_115326_(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) { return layers.add(layer); }
}
