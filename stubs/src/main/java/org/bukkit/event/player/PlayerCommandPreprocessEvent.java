// Bukkit API stand-in.
package org.bukkit.event.player;

import lombok.Data;
import org.bukkit.entity.Player;

@Data
public class PlayerCommandPreprocessEvent {
    private final Player player;
    /**
     * The message is final here, so there is no setMessage, unlike in Bukkit.
     */
    private final String message;
    private boolean cancelled;
}
