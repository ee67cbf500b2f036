// Stand-in for Forge's ViewportEvent: the fog planes, which handlers may change (kept only when cancelled).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private float near, far;

        public RenderFog(float near, float far) { this.near = near; this.far = far; }

        public float getNearPlaneDistance() { return near; }
        public float getFarPlaneDistance() { return far; }
        public void setNearPlaneDistance(float near) { this.near = near; }
        public void setFarPlaneDistance(float far) { this.far = far; }
    }
}
