package net.md_5.secure;

import static org.junit.Assert.*;

import java.io.*;
import java.sql.*;
import java.util.*;
import javax.imageio.ImageIO;

import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.*;
import org.bukkit.StandInServer;
import org.junit.Test;

public class SecureTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StandInServer server = new StandInServer();
    private final String join = "join t" + Long.toString(System.nanoTime(), 36) + " 127.0.0.";

    private void type(String line, String expected) {
        out.reset();
        System.setOut(new PrintStream(out));
        server.run(line);
        assertTrue(expected.isEmpty() ? out.size() == 0 : out.toString().contains(expected));
    }

    @Test
    public void enableGivesQrMap() throws Exception {
        server.run(join + 1);
        server.run("/2fa enable");
        int[] map = ImageIO.read(new File("map.png")).getRGB(0, 0, 128, 128, null, 0, 128);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(128, 128, map))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        assertTrue(url.matches("otpauth://totp/" + server.getName() + "\\?secret=[A-Z2-7]{16}"));
        type("/2fa", "/2fa <code|enable|disable>");
    }

    @Test
    public void codeIsAskedAgainAfterSevenDays() throws Exception {
        String url = server.getPlugin().getConfig().getString("url");
        SqlTwoFactorStore store = new SqlTwoFactorStore(url);
        UUID player = UUID.randomUUID();
        store.createKey(player);
        store.logHistory(player, "127.0.0.1");
        assertFalse(store.needsCode(player, "127.0.0.1"));
        PreparedStatement ps = DriverManager.getConnection(url).prepareStatement("UPDATE `2fa_history` SET `date` = ? WHERE `uuid` = ?");
        ps.setTimestamp(1, new Timestamp(0));
        ps.setString(2, player.toString());
        ps.executeUpdate();
        assertTrue(store.needsCode(player, "127.0.0.1"));
    }
}
