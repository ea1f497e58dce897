// Bukkit API stand-in.
package org.bukkit.event.player;

import lombok.Data;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, not an Event, and it has no join message.
 */
@Data
public class PlayerJoinEvent {
    private final Player player;
}
