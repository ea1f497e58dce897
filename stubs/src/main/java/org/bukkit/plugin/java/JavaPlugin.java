// Bukkit API stand-in: the server sets itself and the data folder.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import lombok.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

@Data
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;

    public void onEnable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    /**
     * This rereads config.yml on every call, unlike Bukkit, which loads it once and caches it.
     */
    public FileConfiguration getConfig() { return new FileConfiguration(new File(dataFolder, "config.yml")); }

    @SneakyThrows
    public void saveDefaultConfig() {
        dataFolder.mkdirs();
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
    }
}
