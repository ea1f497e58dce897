// Bukkit API stand-in.
package org.bukkit.entity;

import java.net.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.inventory.*;

public interface Player extends CommandSender {
    String getName();
    UUID getUniqueId();
    InetSocketAddress getAddress();
    World getWorld();
    PlayerInventory getInventory();
}
