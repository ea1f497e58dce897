/*
 * TOTP rules over storage that subclasses supply. Subclasses keep one key per player and a history
 * of successful logins per player and IP. This class makes the keys, decides when a code is due
 * and checks codes against the key.
 */
package net.md_5.secure;

import java.util.Date;
import java.util.UUID;

import com.warrenstrange.googleauth.GoogleAuthenticator;

public abstract class TwoFactorStore {

    private final GoogleAuthenticator authenticator = new GoogleAuthenticator();

    public String createKey(UUID player) {
        String key = authenticator.createCredentials().getKey();
        // The old key is removed before the new one is saved, so a player never has more than one
        // key.
        removeKey(player);
        saveKey(player, key);
        return key;
    }

    public boolean needsCode(UUID player, String ip) {
        Date last = getLastDate(player, ip);
        // A code is due only when the player has a key and this IP either has no logged success or
        // last had one over 7 days (604800000 ms) ago.
        return getKey(player) != null && (last == null || last.getTime() < System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
    }

    public boolean checkCode(UUID player, String ip, int code) {
        String key = getKey(player);
        boolean right = key != null && authenticator.authorize(key, code);
        if (right) {
            // Only a correct code is logged, and that restarts the 7-day window for this IP.
            logHistory(player, ip);
        }
        return right;
    }

    protected abstract String getKey(UUID player);

    protected abstract boolean removeKey(UUID player);

    protected abstract void saveKey(UUID player, String key);

    protected abstract void logHistory(UUID player, String ip);

    protected abstract Date getLastDate(UUID player, String ip);
}
