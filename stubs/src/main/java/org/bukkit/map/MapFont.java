// Bukkit API stand-in: glyph art is missing, so each character is blank.
package org.bukkit.map;

import lombok.Data;

public class MapFont {
    /**
     * Every glyph is 5 wide here, while Bukkit's widths vary.
     */
    public CharacterSprite getChar(char ch) { return new CharacterSprite(5); }
    public int getHeight() { return 8; }

    @Data
    public static class CharacterSprite {
        private final int width;

        public boolean get(int row, int col) { return false; }
    }
}
