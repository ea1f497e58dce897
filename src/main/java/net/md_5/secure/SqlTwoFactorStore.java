/*
 * Stores each player's key and a history of addresses in MySQL through JDBC. The constructor loads
 * the driver and creates the `2fa` table, which holds at most one key per UUID, and the
 * `2fa_history` table of timestamp, UUID and address rows. Each method opens its own connection
 * from the URL and closes it before returning, and Lombok's SneakyThrows lets any SQLException
 * escape unchecked.
 */
package net.md_5.secure;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import lombok.SneakyThrows;

public final class SqlTwoFactorStore extends TwoFactorStore {

    private final String url;

    @SneakyThrows
    public SqlTwoFactorStore(String url) {
        this.url = url;

        Class.forName("com.mysql.jdbc.Driver");
        try (Connection con = DriverManager.getConnection(url)) {
            // UUIDs are kept in their 36-character text form and are the primary key, so a player
            // has at most one row here.
            try (PreparedStatement ps = con.prepareStatement("CREATE TABLE IF NOT EXISTS `2fa`"
                    + " (`uuid` varchar(36) NOT NULL,"
                    + " `key` varchar(16) NOT NULL,"
                    + " PRIMARY KEY (`uuid`))")) {
                ps.executeUpdate();
            }
            // Forty-five characters fit the longest textual IPv6 address; with no primary key,
            // repeated entries for the same player and address are all kept.
            try (PreparedStatement ps = con.prepareStatement("CREATE TABLE IF NOT EXISTS `2fa_history`"
                    + " (`date` datetime NOT NULL,"
                    + "`uuid` varchar(36) NOT NULL,"
                    + "`ip` varchar(45) NOT NULL,"
                    + "KEY `uuid` (`uuid`),"
                    + "KEY `entry` (`uuid`,`ip`))")) {
                ps.executeUpdate();
            }
        }
    }

    @Override
    @SneakyThrows
    protected final String getKey(UUID player) {
        // Stays null when the player has no row.
        String key = null;
        try (Connection con = DriverManager.getConnection(url)) {
            try (PreparedStatement ps = con.prepareStatement("SELECT `key` FROM `2fa` WHERE `uuid` = ?")) {
                ps.setString(1, player.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        key = rs.getString(1);
                    }
                }
            }
        }
        return key;
    }

    @Override
    @SneakyThrows
    protected final boolean removeKey(UUID player) {
        // True only when a row was actually deleted, so false means the player had no key.
        boolean success = false;
        try (Connection con = DriverManager.getConnection(url)) {
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM `2fa` WHERE `uuid` = ?")) {
                ps.setString(1, player.toString());
                success = ps.executeUpdate() > 0;
            }
        }
        return success;
    }

    @Override
    @SneakyThrows
    protected final void saveKey(UUID player, String key) {
        try (Connection con = DriverManager.getConnection(url)) {
            // A plain insert: if the UUID already has a key, the primary key rejects it and the
            // exception escapes, so an existing key must be removed first.
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO `2fa` (`uuid`, `key`) VALUES (?, ?)")) {
                ps.setString(1, player.toString());
                ps.setString(2, key);
                ps.executeUpdate();
            }
        }
    }

    @Override
    @SneakyThrows
    protected final void logHistory(UUID player, String ip) {
        try (Connection con = DriverManager.getConnection(url)) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO `2fa_history` (`date`, `uuid`, `ip`) VALUES (?, ?, ?)")) {
                // The date is the JVM's current time at the moment of logging.
                ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                ps.setString(2, player.toString());
                ps.setString(3, ip);
                ps.executeUpdate();
            }
        }
    }

    @Override
    @SneakyThrows
    protected final Date getLastDate(UUID player, String ip) {
        // For example, with a history of address A and then B, asking about A gives null although
        // A has an older row; no history at all also gives null.
        Date date = null;
        try (Connection con = DriverManager.getConnection(url)) {
            try (PreparedStatement ps = con.prepareStatement("SELECT `date`, `ip` FROM `2fa_history` WHERE `uuid` = ? ORDER BY `date` DESC LIMIT 1")) {
                ps.setString(1, player.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the most recent entry counts, and only if it came from the same address
                    if (rs.next()) {
                        if (rs.getString(2).equals(ip)) {
                            date = new Date(rs.getTimestamp(1).getTime());
                        }
                    }
                }
            }
        }
        return date;
    }
}
