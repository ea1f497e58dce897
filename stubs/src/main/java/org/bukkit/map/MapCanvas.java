// Bukkit API stand-in.
package org.bukkit.map;

public interface MapCanvas {
    void setPixel(int x, int y, byte color);
}
