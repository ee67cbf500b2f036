// Stand-in for Minecraft's client: only the members this mod calls, plus small host hooks.
// Host hooks (plain names): Minecraft.hostInit() makes the instance (options, font, window, HUD, models,
// player renderers "default"/"slim"); the host then sets f_91073_ = new ClientLevel(dim),
// f_91074_ = new LocalPlayer(level, profile) and f_91072_ = new MultiPlayerGameMode(buttonClick).
// hostKey(glfwKey, down) drives key mappings; hostTick() ticks the open screen (call it on each client
// tick); hostRenderHud(g) posts RenderGuiOverlayEvent.Post for each vanilla overlay;
// hostRenderScreen(g, x, y) renders the open screen and posts ScreenEvent.Render.Post;
// hostRenderFog(near, far) posts ViewportEvent.RenderFog and gives the fog planes the frame keeps.
// Mod-bus events the host posts after hostInit: new RegisterKeyMappingsEvent(mc.f_91066_),
// new EntityRenderersEvent.RegisterLayerDefinitions(), then new EntityRenderersEvent.AddLayers().
// A menu opened for the client: MenuScreens.hostOpen(type, clientMenu, title).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new ForgeGui();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    private final Window window = new Window();
    private final EntityModelSet models = new EntityModelSet();
    private final EntityRenderDispatcher renderers = new EntityRenderDispatcher(models);
    private final RenderBuffers buffers = new RenderBuffers();
    private final SoundManager sounds = new SoundManager();

    public static Minecraft hostInit() { return instance = new Minecraft(); }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }
    public EntityModelSet m_167973_() { return models; }
    public EntityRenderDispatcher m_91290_() { return renderers; }
    public RenderBuffers m_91269_() { return buffers; }
    public SoundManager m_91106_() { return sounds; }
    /**
     * Fixed false, unlike Minecraft, which pauses single-player games.
     */
    public boolean m_91104_() { return false; }

    public void m_91152_(Screen screen) {
        // No removed call on the old screen and no Forge opening event here.
        f_91080_ = screen;
        if (screen != null) screen.hostInit(this, window.m_85445_(), window.m_85446_());
    }

    public void hostKey(int key, boolean down) {
        for (KeyMapping mapping : f_91066_.keyMappings) if (mapping.key == key) mapping.hostSetDown(down);
    }

    public void hostTick() {
        if (f_91080_ != null) f_91080_.hostTick();
    }

    public void hostRenderHud(GuiGraphics graphics) {
        // Only Post is sent, with partial tick fixed at 1; Forge posts Pre first.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, 1.0F, overlay.type()));
    }

    /** The fog planes {near, far} a frame keeps: the event's only when a handler cancelled it, as Forge does. */
    public float[] hostRenderFog(float near, float far) {
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(near, far);
        if (!MinecraftForge.EVENT_BUS.post(fog)) return new float[] {near, far};
        return new float[] {fog.getNearPlaneDistance(), fog.getFarPlaneDistance()};
    }

    public void hostRenderScreen(GuiGraphics graphics, int mouseX, int mouseY) {
        Screen screen = f_91080_;
        if (screen == null) return;
        screen.m_88315_(graphics, mouseX, mouseY, 1.0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
    }
}
