// Stand-in for Minecraft's Options: the jump key, hidden HUD, camera type and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.KeyConflictContext;
import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public boolean f_92062_;
    public CameraType cameraType = CameraType.FIRST_PERSON;
    /** Every key mapping the host's input reaches: vanilla ones here plus those registered by the mod. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92089_));

    public CameraType m_92176_() { return cameraType; }
}
