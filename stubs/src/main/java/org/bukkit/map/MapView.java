// Bukkit API stand-in: pre-1.13 shape.
package org.bukkit.map;

public interface MapView {
    short getId();
    void addRenderer(MapRenderer renderer);
    void setCenterX(int x);
    void setCenterZ(int z);
}
