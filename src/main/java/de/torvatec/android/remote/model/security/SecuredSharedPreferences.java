package de.torvatec.android.remote.model.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are encrypted with a key made from the user's PIN (the secret). The PIN is only
 * held in memory: until it is set (PIN created, or entered after a start), stored values cannot be read, and
 * values put meanwhile are kept in memory and written encrypted once the secret is set.
 */
public class SecuredSharedPreferences {

	private static final String PREFS_NAME = "secured_prefs";
	private static final String SALT_KEY = "_salt";
	private static final String VALUE_PREFIX = "v_";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * One instance per application context; getInstance() replaces it when called with another
	 * one.
	 */
	private static SecuredSharedPreferences instance;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Values put while no secret is set, keyed without VALUE_PREFIX; they shadow stored values in
	 * getString().
	 */
	private final Map<String, String> pending = new HashMap<String, String>();
	private String secret;

	private SecuredSharedPreferences(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SecuredSharedPreferences getInstance(Context c) {
		// A new instance starts with no secret and an empty pending map, so both are lost when the
		// application context changes.
		if (instance == null || instance.context != c.getApplicationContext()) {
			instance = new SecuredSharedPreferences(c);
		}
		return instance;
	}

	public synchronized boolean isSecretSet() {
		return secret != null;
	}

	/** Sets the PIN that unlocks the stored values; values put before are now stored under it. */
	public synchronized void setSecret(String pin) {
		// Set before the loop because encrypt() derives the key from the secret.
		secret = pin;
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> e : pending.entrySet()) {
			editor.putString(VALUE_PREFIX + e.getKey(), encrypt(e.getValue()));
		}
		editor.commit();
		// Cleared only after every entry was encrypted and committed; if encrypt() throws, the
		// entries stay pending.
		pending.clear();
	}

	/** Stores all values under a new PIN. */
	public synchronized void changeSecret(String newPin) {
		Map<String, String> values = new HashMap<String, String>();
		// Without a secret, stored values cannot be read, so clearStored() below drops them.
		if (secret != null) {
			for (String key : prefs.getAll().keySet()) {
				if (key.startsWith(VALUE_PREFIX)) {
					String value = decrypt(prefs.getString(key, null));
					// Values that do not decrypt under the current PIN are dropped.
					if (value != null) {
						values.put(key.substring(VALUE_PREFIX.length()), value);
					}
				}
			}
		}
		// Pending values are newer than stored ones and win for the same key.
		values.putAll(pending);
		pending.clear();
		// The salt key does not start with VALUE_PREFIX, so it survives and the new PIN's key uses
		// the same salt.
		clearStored();
		pending.putAll(values);
		setSecret(newPin);
	}

	public synchronized String getString(String key, String defValue) {
		// Checked before the secret so a value put while locked reads back at once.
		if (pending.containsKey(key)) {
			return pending.get(key);
		}
		if (secret == null) {
			return defValue;
		}
		String value = decrypt(prefs.getString(VALUE_PREFIX + key, null));
		return value != null ? value : defValue;
	}

	/** Puts a value (null removes it). */
	public synchronized void putString(String key, String value) {
		if (value == null) {
			remove(key);
		} else if (secret == null) {
			pending.put(key, value);
		} else {
			prefs.edit().putString(VALUE_PREFIX + key, encrypt(value)).commit();
		}
	}

	public synchronized void remove(String key) {
		// Removed from both places so removal works whether locked or not.
		pending.remove(key);
		prefs.edit().remove(VALUE_PREFIX + key).commit();
	}

	private void clearStored() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(VALUE_PREFIX)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	private SecretKeySpec key() throws Exception {
		// Made once on first use and kept; a different salt makes every stored value unreadable.
		String salt = prefs.getString(SALT_KEY, null);
		if (salt == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
			prefs.edit().putString(SALT_KEY, salt).commit();
		}
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(salt.getBytes("UTF-8"));
		// The key is the first 16 bytes of SHA-256(salt bytes followed by PIN bytes), so AES-128.
		byte[] hash = digest.digest(secret.getBytes("UTF-8"));
		byte[] keyBytes = new byte[16];
		System.arraycopy(hash, 0, keyBytes, 0, 16);
		return new SecretKeySpec(keyBytes, "AES");
	}

	private String encrypt(String value) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			// Stored as a 16-byte IV followed by the ciphertext. With PKCS5 padding, a 5-character
			// ASCII value gives 16 ciphertext bytes, 32 bytes in all, which is 44 Base64
			// characters.
			byte[] all = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("encryption failed", e);
		}
	}

	/** The plain value, null when there is none or it was stored under another PIN. */
	private String decrypt(String stored) {
		if (stored == null) {
			return null;
		}
		try {
			byte[] all = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Any failure (bad Base64, data shorter than the IV, bad padding) gives null instead
			// of an exception.
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
