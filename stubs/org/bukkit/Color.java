// Stand-in (stubs/) of Bukkit's Color: an RGB value.
package org.bukkit;

public final class Color {

    public static final Color AQUA = fromRGB(0x00FFFF);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int rgb) { return new Color(rgb); }
}
