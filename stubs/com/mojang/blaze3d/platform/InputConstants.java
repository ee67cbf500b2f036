// Stand-in for Blaze3D's InputConstants: key types and the unbound key.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key f_84822_ = new Key(-1);

    public enum Type { KEYSYM }

    public record Key(int code) {}
}
