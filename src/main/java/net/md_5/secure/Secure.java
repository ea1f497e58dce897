/*
 * Bukkit plugin that enforces time-based one-time codes for players who have turned them on. When
 * a player joins, the plugin asks the TwoFactorStore whether this UUID and host address need a
 * code. If they do, the player is put in held, and every command they type is cancelled except
 * "/2fa" followed by six digits, until a correct code removes them from held. "/2fa enable" makes
 * a new key and gives the player a map item that shows the key and its otpauth URI. "/2fa disable"
 * deletes the key. onEnable must run first, because both handlers and onCommand use store.
 */
package net.md_5.secure;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;

public final class Secure extends JavaPlugin implements Listener {

    private static final String PROMPT = "Type /2fa <code>";

    /**
     * Players who still owe a code: added in onJoin, removed on a correct code or at the start of
     * the next join.
     */
    private final Set<UUID> held = new HashSet<>();
    private TwoFactorStore store;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        store = new SqlTwoFactorStore(getConfig().getString("url"));
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Cleared first because no handler here drops an entry when a player leaves, so without
        // this a stale entry from an earlier session would survive a rejoin that needs no code.
        held.remove(player.getUniqueId());
        if (store.needsCode(player.getUniqueId(), player.getAddress().getAddress().getHostAddress())) {
            held.add(player.getUniqueId());
            player.sendMessage(PROMPT);
        }
    }

    @EventHandler
    public void onPreprocess(PlayerCommandPreprocessEvent event) {
        // The whole message must match, so "/2fa 123456" passes, while "/2fa enable", "/2fa 12345"
        // or "/help" is cancelled and the prompt is sent again.
        if (held.contains(event.getPlayer().getUniqueId()) && !event.getMessage().matches("/2fa \\d{6}")) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(PROMPT);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();
        if (args.length != 1) {
            return false;
        } else if (args[0].matches("\\d{6}")) {
            // The six digits are parsed as an int, so leading zeros drop: "000123" becomes 123.
            if (store.checkCode(uuid, player.getAddress().getAddress().getHostAddress(), Integer.parseInt(args[0]))) {
                held.remove(uuid);
                player.sendMessage("Code accepted");
            } else {
                player.sendMessage("Wrong code");
            }
        } else if (!args[0].matches("enable|disable")) {
            return false;
        } else if (args[0].equals("disable")) {
            player.sendMessage(store.removeKey(uuid) ? "Key removed" : "You have no key");
        } else {
            String key = store.createKey(uuid);
            MapView map = getServer().createMap(player.getWorld());
            map.addRenderer(new QrMapRenderer(player, "Two-factor key\n" + key, "otpauth://totp/" + player.getName() + "?secret=" + key));
            // The map id goes in the damage slot, which in this ItemStack shape is how a map item
            // points at its MapView.
            player.getInventory().addItem(new ItemStack(Material.MAP, 1, map.getId()));
        }
        return true;
    }
}
