// Bukkit API stand-in: pre-1.13 shape.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    /**
     * All arguments are ignored, unlike Bukkit, which keeps type, amount and damage.
     */
    public ItemStack(Material type, int amount, short damage) {}
}
