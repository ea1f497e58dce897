// Bukkit API stand-in: reads flat "key: value" lines.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import lombok.*;

public class FileConfiguration extends Properties {
    @SneakyThrows
    public FileConfiguration(File file) { try (Reader in = new FileReader(file)) { load(in); } }
    /**
     * The path is read as one flat key, unlike Bukkit, which walks dotted sections.
     */
    public String getString(String path) { return getProperty(path); }
}
