package net.md_5.secure;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;

public final class Secure extends JavaPlugin implements Listener {

    private TwoFactorStore store;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        store = new SqlTwoFactorStore(getConfig().getString("url"));
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();
        if (args.length != 1 || !args[0].equals("enable")) {
            return false;
        }
        String key = store.createKey(uuid);
        MapView map = getServer().createMap(player.getWorld());
        map.addRenderer(new QrMapRenderer(player, "Two-factor key\n" + key, "otpauth://totp/" + player.getName() + "?secret=" + key));
        player.getInventory().addItem(new ItemStack(Material.MAP, 1, map.getId()));
        return true;
    }
}
