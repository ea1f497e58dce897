// Bukkit API stand-in.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    /**
     * contextual is ignored, while Bukkit's MapRenderer keeps it.
     */
    public MapRenderer(boolean contextual) {}
    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
