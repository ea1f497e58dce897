// Bukkit API stand-in.
package org.bukkit.map;

public class MinecraftFont extends MapFont {
    public static final MinecraftFont Font = new MinecraftFont();
}
