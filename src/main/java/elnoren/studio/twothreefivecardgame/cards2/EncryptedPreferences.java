/*
 * Wraps a named libGDX Preferences store so that each value is written as Base64 text. That text
 * holds a fresh 12-byte IV followed by the AES-GCM ciphertext and its tag. The typed put and get
 * methods convert values to and from strings and pass them to the private put and get, which do
 * all the cipher work. The AES key is fixed per store name when the object is built. Writes reach
 * disk only after flush(), and a value that fails to decode or authenticate reads as the caller's
 * default.
 */
package elnoren.studio.twothreefivecardgame.cards2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are stored AES-encrypted, so the stored file shows none of them in
 * plain text. A key that is absent, or whose value cannot be decrypted, reads as the default.
 */
public class EncryptedPreferences {

	/**
	 * GCM nonce length in bytes. put writes the IV at the front and get splits on this length, so
	 * both must agree.
	 */
	private static final int IV_LENGTH = 12;

	private final Preferences preferences;

	private final SecretKeySpec secretKey;

	private final SecureRandom random = new SecureRandom();

	public EncryptedPreferences (String name) {
		preferences = Gdx.app.getPreferences(name);
		try {
			// The key is the first 16 bytes (AES-128) of the SHA-256 of a fixed prefix plus the
			// store name. Opening a store by the same name therefore always derives the same key.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(("235:" + name).getBytes(StandardCharsets.UTF_8));
			secretKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (GeneralSecurityException e) {
			// A missing SHA-256 or AES provider cannot be recovered from here, so it is rethrown
			// as an unchecked exception.
			throw new GdxRuntimeException(e);
		}
	}

	public int getInteger (String key, int defValue) {
		String value = get(key);
		// Parse errors are not caught: a decrypted value that is not an integer throws
		// NumberFormatException to the caller.
		return value == null ? defValue : Integer.parseInt(value);
	}

	public long getLong (String key, long defValue) {
		String value = get(key);
		return value == null ? defValue : Long.parseLong(value);
	}

	public boolean getBoolean (String key, boolean defValue) {
		String value = get(key);
		// Boolean.parseBoolean never throws; any text other than "true", in any case, reads as
		// false.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	public String getString (String key, String defValue) {
		String value = get(key);
		return value == null ? defValue : value;
	}

	public EncryptedPreferences putInteger (String key, int value) {
		return put(key, String.valueOf(value));
	}

	public EncryptedPreferences putLong (String key, long value) {
		return put(key, String.valueOf(value));
	}

	public EncryptedPreferences putBoolean (String key, boolean value) {
		return put(key, String.valueOf(value));
	}

	public EncryptedPreferences putString (String key, String value) {
		return put(key, value);
	}

	public void flush () {
		preferences.flush();
	}

	private EncryptedPreferences put (String key, String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// Every write draws a new random IV, so storing the same value twice produces
			// different stored text.
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// 128-bit authentication tag, which doFinal appends to the ciphertext.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// Layout: the IV fills bytes 0 to 11, followed by the ciphertext and tag. Example: a
			// 4-byte value gives 12 + 4 + 16 = 32 bytes before Base64.
			byte[] data = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
			System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
			// Only the encoded text reaches the underlying store, and it is not written to disk
			// until flush().
			preferences.putString(key, new String(Base64Coder.encode(data)));
		} catch (GeneralSecurityException e) {
			throw new GdxRuntimeException(e);
		}
		return this;
	}

	/** The decrypted value, or null when the key is absent or its value cannot be decrypted. */
	private String get (String key) {
		String stored = preferences.getString(key, null);
		if (stored == null)
			return null;
		try {
			// Malformed Base64 raises IllegalArgumentException, which the catch below turns into
			// null.
			byte[] data = Base64Coder.decode(stored);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read back from the first 12 bytes. The rest is decrypted and its tag
			// checked, and a tag mismatch throws an AEADBadTagException, which is a
			// GeneralSecurityException.
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
