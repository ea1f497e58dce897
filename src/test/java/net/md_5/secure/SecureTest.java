/*
 * End-to-end test that feeds console lines to a StandInServer and checks what is printed. It
 * enables a key, reads the QR code back from map.png and computes the current code from the
 * secret. It then checks the prompt, command blocking, code acceptance, the 7-day expiry and key
 * removal.
 */
package net.md_5.secure;

import static org.junit.Assert.*;

import java.io.*;
import java.sql.*;
import java.util.*;
import javax.imageio.ImageIO;

import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.*;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import org.bukkit.StandInServer;
import org.junit.Test;

public class SecureTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StandInServer server = new StandInServer();
    /**
     * Base-36 nanoTime makes the player name new on each run, so rows left in the database by
     * earlier runs don't match. Appending a digit gives the addresses 2001:db8::1 and 2001:db8::2.
     */
    private final String join = "join t" + Long.toString(System.nanoTime(), 36) + " 2001:db8::";

    private void type(String line, String expected) {
        out.reset();
        System.setOut(new PrintStream(out));
        server.run(line);
        // An empty expected string means the line must print nothing at all.
        assertTrue(expected.isEmpty() ? out.size() == 0 : out.toString().contains(expected));
    }

    @Test
    public void jobs() throws Exception {
        server.run(join + 1);
        server.run("/2fa enable");
        server.run("/2fa enable");
        int[] map = ImageIO.read(new File("map.png")).getRGB(0, 0, 128, 128, null, 0, 128);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(128, 128, map))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The secret must be 16 base32 characters.
        assertTrue(url.matches("otpauth://totp/" + server.getName() + "\\?secret=[A-Z2-7]{16}"));
        // %06d pads the code, so 42 becomes "/2fa 000042" and still passes the six-digit check.
        String code = String.format("/2fa %06d", new GoogleAuthenticator().getTotpPassword(url.substring(url.length() - 16)));
        type("/2fa", "/2fa <code|enable|disable>");
        // The new address ::2 has no history, so the prompt appears.
        type(join + 2, "<code>");
        type("/help", "Cancelled");
        type(code, "accepted");
        // A correct code was just logged for ::2, so rejoining prints nothing.
        type(join + 2, "");
        PreparedStatement ps = DriverManager.getConnection(server.getPlugin().getConfig().getString("url"))
                .prepareStatement("UPDATE `2fa_history` SET `date` = ? WHERE `uuid` = ?");
        // Setting the history to the epoch makes it older than 7 days, so the next join must ask
        // for a code again.
        ps.setTimestamp(1, new Timestamp(0));
        ps.setString(2, server.getUniqueId().toString());
        ps.executeUpdate();
        type(join + 2, "<code>");
        type("/2fa 000000", "Wrong");
        type(code, "accepted");
        type("/2fa disable", "removed");
        type("/2fa disable", "no key");
    }
}
