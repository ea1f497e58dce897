package net.md_5.secure;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.UUID;

import org.junit.Test;

public class SecureTest {

    private static final String URL = "jdbc:mysql://localhost/secure?user=secure&password=secure&useSSL=false";

    @Test
    public void codeIsAskedAgainAfterSevenDays() throws Exception {
        SqlTwoFactorStore store = new SqlTwoFactorStore(URL);
        UUID player = UUID.randomUUID();
        store.createKey(player);
        store.logHistory(player, "127.0.0.1");
        assertFalse(store.needsCode(player, "127.0.0.1"));
        PreparedStatement ps = DriverManager.getConnection(URL).prepareStatement("UPDATE `2fa_history` SET `date` = ? WHERE `uuid` = ?");
        ps.setTimestamp(1, new Timestamp(0));
        ps.setString(2, player.toString());
        ps.executeUpdate();
        assertTrue(store.needsCode(player, "127.0.0.1"));
    }
}
