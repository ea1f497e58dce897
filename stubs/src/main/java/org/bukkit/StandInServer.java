// Stand-in for a game server: one player and one map, driven by console lines.
package org.bukkit;

import java.awt.image.*;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import javax.imageio.*;
import lombok.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.map.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;

@Getter
public class StandInServer implements Server, Player, World, MapView, MapCanvas, PluginManager, PlayerInventory {
    private final Properties description = new Properties();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<MapRenderer> renderers = new ArrayList<>();
    private final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
    private final JavaPlugin plugin;
    private String name;
    private InetSocketAddress address;
    private short id;
    private final World world = this;
    private final PlayerInventory inventory = this;
    private final PluginManager pluginManager = this;

    @SneakyThrows
    public StandInServer() {
        description.load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getProperty("main")).newInstance();
        plugin.setServer(this);
        plugin.setDataFolder(new File("plugins", description.getProperty("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) {
        StandInServer server = new StandInServer();
        for (Scanner in = new Scanner(System.in); in.hasNextLine();) server.run(in.nextLine());
    }

    public void run(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            name = words[1];
            address = new InetSocketAddress(words[2], 25565);
            call(new PlayerJoinEvent(this));
        } else if (line.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, line);
            call(event);
            String label = words[0].substring(1);
            if (event.isCancelled()) System.out.println("Cancelled " + line);
            else if (!description.containsKey(label)) System.out.println("Unknown command");
            else if (!plugin.onCommand(this, new Command(), label, Arrays.copyOfRange(words, 1, words.length)))
                System.out.println(description.getProperty("usage"));
        }
    }

    @SneakyThrows
    private void call(Object event) {
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    /**
     * This always returns the same object, unlike Bukkit, which makes a new map with its own id.
     */
    public MapView createMap(World world) { return this; }
    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }
    /**
     * This does nothing, while in Bukkit it moves the map center.
     */
    public void setCenterX(int x) {}
    public void setCenterZ(int z) {}
    /**
     * Only color 32 becomes white and everything else black, unlike Bukkit's canvas, which keeps
     * palette colors.
     */
    public void setPixel(int x, int y, byte color) { image.setRGB(x, y, color == 32 ? 0xFFFFFF : 0); }

    @SneakyThrows
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // This renders every map and writes map.png instead of storing items.
        for (MapRenderer renderer : renderers) renderer.render(this, this, this);
        ImageIO.write(image, "png", new File("map.png"));
        return new HashMap<>();
    }
}
