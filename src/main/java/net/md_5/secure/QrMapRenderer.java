/*
 * Draws a QR code of the given contents, with a title above it, on a 128 by 128 map seen by one
 * player. The constructor encodes the contents once and derives a whole-number scale and a
 * centring offset. Each render paints the title and the modules into a private buffer, then copies
 * that buffer onto the canvas.
 */
package net.md_5.secure;

import java.util.Arrays;
import java.util.Collections;

import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.QRCodeWriter;
import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapFont;
import org.bukkit.map.MapFont.CharacterSprite;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;

public final class QrMapRenderer extends MapRenderer {

    private static final int MAP_SIZE = 128;
    private static final byte MAP_COL_WHITE = 32;
    private static final byte MAP_COL_BLACK = 44;
    // Vertical offset of the code below the title text
    private static final int SPACING = 23;

    private final BitMatrix matrix;
    private final String title;
    private final Player player;
    /**
     * Pixel (x, y) is stored at x + y * 128; the shift by 7 is the multiplication by 128.
     */
    private final byte[] buffer = new byte[MAP_SIZE * MAP_SIZE];
    private final int offset;
    private final int scale;

    public QrMapRenderer(Player player, String title, String contents) {
        super(true);
        try {
            // Asking for a 0 by 0 size with margin 0 gives one matrix cell per module and no quiet
            // zone, so all scaling is done by the drawing code below.
            this.matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0, Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (WriterException ex) {
            throw new CommandException("Could not write QR code " + contents, ex);
        }

        this.title = title;
        this.player = player;

        // For a 21 by 21 code, scale is 105 / 21 = 5, the code spans 105 pixels, offset is (128 -
        // 105) / 2 = 11, and its rows run from 23 to 127.
        this.scale = 105 / matrix.getHeight();
        this.offset = (MAP_SIZE - (matrix.getWidth() * scale)) / 2;
    }

    @Override
    public final void render(MapView map, MapCanvas canvas, Player player) {
        // Contextual rendering calls this once per viewer; for any viewer other than the stored
        // player it returns without drawing.
        if (player != this.player) {
            return;
        }

        Arrays.fill(buffer, MAP_COL_WHITE);

        MapFont font = MinecraftFont.Font;
        int x = 2;
        int y = 2;

        for (char ch : title.toCharArray()) {
            // A newline restarts at the left margin one text line lower; any other glyph moves the
            // cursor right by its width plus a one-pixel gap.
            if (ch == '\n') {
                x = 2;
                y += font.getHeight() + 1;
                continue;
            }
            CharacterSprite sprite = font.getChar(ch);
            for (int c = 0; c < sprite.getWidth(); ++c) {
                for (int r = 0; r < font.getHeight(); ++r) {
                    if (sprite.get(r, c)) {
                        plot(x + c, y + r, MAP_COL_BLACK);
                    }
                }
            }
            x += sprite.getWidth() + 1;
        }

        BitArray row = null;

        for (int y2 = 0; y2 < matrix.getHeight(); y2++) {
            row = matrix.getRow(y2, row);
            for (int x2 = 0; x2 < row.getSize(); x2++) {
                byte b = row.get(x2) ? MAP_COL_BLACK : MAP_COL_WHITE;
                for (int v = 0; v < scale; v++) {
                    for (int u = 0; u < scale; u++) {
                        plot(offset + x2 * scale + v, SPACING + y2 * scale + u, b);
                    }
                }
            }
        }

        for (int i = 0; i < MAP_SIZE; i++) {
            for (int j = 0; j < MAP_SIZE; j++) {
                canvas.setPixel(i, j, buffer[i + (j << 7)]);
            }
        }

        map.setCenterX(Integer.MAX_VALUE);
        map.setCenterZ(Integer.MAX_VALUE);
    }

    private void plot(int x, int y, byte color) {
        buffer[x + (y << 7)] = color;
    }
}
