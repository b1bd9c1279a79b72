package de.elvivio.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import de.elvivio.app.ApplicationPreferencesStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Util for initialization & handling of a {@link Cipher} to be used with a
 * biometric auth.
 * <p/>
 * For adding/updating/removing cipher data, see {@link #storeData},
 * {@link #loadData} and {@link #deleteData}.
 * <p/>
 * Depending on your use case for authentication, this are the ways to prepare
 * your Cipher before starting the authentication:
 * <p/>
 * Encryption:
 * {@code Cipher encryptCipher = CipherUtil.getOrCreateEncryptCipher("ID");}
 * <p/>
 * Decryption:
 * {@code Cipher decryptCipher = CipherUtil.getDecryptCipher("ID");}
 * <p/>
 * The ID can be whatever you prefer as you need to use exactly the same one
 * when storing/loading the data.
 */
public class CipherUtil {

    private static final String KEY_STORE_TYPE = "AndroidKeyStore";
    private static final String CYPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static final String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * IVs of the last encrypt cipher created per key name, held only in memory. storeData looks
     * the IV up by its spKey, so within one process the same string must be passed as keyName to
     * getOrCreateEncryptCipher and as spKey to storeData.
     */
    private static final Map<String, byte[]> ivs = new HashMap<>();

    /**
     * Check if the associated storage already contains encrypted data
     *
     * @return true if there is data
     */
    public static boolean hasData(String spKey) {
        // Data counts as present only when both the ciphertext and its IV entry are non-empty.
        return !TextUtils.isEmpty(ApplicationPreferencesStore.getInstance().loadValue(spKey, null))
                && !TextUtils.isEmpty(ApplicationPreferencesStore.getInstance().loadValue(getIvKeyName(spKey), null));
    }

    /**
     * Delete cipher data from storage
     */
    public static void deleteData(String spKey) {
        // Removes the ciphertext and its IV; the Keystore key with this name is left in place.
        ApplicationPreferencesStore.getInstance().storeValue(spKey, null);
        ApplicationPreferencesStore.getInstance().storeValue(getIvKeyName(spKey), null);
    }

    /**
     * Encrypt any data with the cipher before storing it.
     *
     * @param cipher initialized encryption cipher
     */
    public static <T> void storeData(@NonNull String spKey, @Nullable T data, @NonNull Cipher cipher) {
        storeData(spKey, data, cipher, new Gson());
    }

    /**
     * Encrypt any data with the cipher before storing it.
     *
     * @param cipher   initialized encryption cipher
     * @param gson optional preconfigured gson instance
     */
    public static <T> void storeData(@NonNull String spKey, @Nullable T data, @NonNull Cipher cipher, @NonNull Gson gson) {
        // Null data clears only the ciphertext entry and leaves the IV entry, so hasData returns
        // false afterwards.
        if (data == null) {
            ApplicationPreferencesStore.getInstance().storeValue(spKey, null);
            return;
        }

        try {
            // Serialize to JSON, take UTF-8 bytes, encrypt, then Base64. A failure in doFinal
            // leaves the previously stored entries unchanged.
            String json = gson.toJson(data);
            final byte[] byteData = json.getBytes(StandardCharsets.UTF_8);
            byte[] encryptedData = cipher.doFinal(byteData);
            String encryptedContent = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            ApplicationPreferencesStore.getInstance().storeValue(spKey, encryptedContent);
            // The IV is written after the ciphertext; CBC decryption cannot work without these
            // exact bytes.
            storeIv(spKey, ivs.get(spKey));
        } catch (IllegalBlockSizeException | BadPaddingException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch and decrypt the data from shared prefs
     *
     * @param cipher initialized decryption cypher for reading the data
     * @return decrypted value or null
     */
    @Nullable
    public static <T> T loadData(@NonNull String spKey, @NonNull Cipher cipher, @NonNull Class<T> clazz) {
        return loadData(spKey, cipher, clazz, new Gson());
    }

    /**
     * Fetch and decrypt the data from shared prefs
     *
     * @param cipher   initialized decryption cypher for reading the data
     * @param gson optional preconfigured gson instance
     * @return decrypted value or null
     */
    @Nullable
    public static <T> T loadData(@NonNull String spKey, @NonNull Cipher cipher, @NonNull Class<T> clazz, @NonNull Gson gson) {
        // A missing entry returns null without using the cipher.
        String dataBase64 = ApplicationPreferencesStore.getInstance().loadValue(spKey, null);
        if (dataBase64 == null) {
            return null;
        }

        try {
            // Reverses storeData: Base64 decode, decrypt, UTF-8, JSON. Base64, decryption or
            // padding errors return null.
            byte[] data = cipher.doFinal(Base64.decode(dataBase64, Base64.DEFAULT));
            String json = new String(data, StandardCharsets.UTF_8);
            return gson.fromJson(json, clazz);
        } catch (IllegalBlockSizeException | BadPaddingException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

//region Cipher initialization

    /**
     * Create a cipher for encryption. If necessary a new encryption key will be generated.
     * This method must only be called if the authentication is at all possible
     *
     * @return properly initialized encrypt cipher or null on issues
     */
    public static Cipher getOrCreateEncryptCipher(@NonNull String keyName) {
        // An existing key with this name is reused; a new one is generated only when the Keystore
        // holds none.
        try {
            Cipher cipher = Cipher.getInstance(CYPHER_TRANSFORMATION);

            SecretKey secretKey = getSecretKey(keyName);
            if (secretKey == null) {
                secretKey = createSecretKey(keyName);
            }

            // In encrypt mode the provider picks a fresh IV, which is captured at once because
            // loadData needs the same bytes.
            try {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            } catch (KeyPermanentlyInvalidatedException e) {
                secretKey = createSecretKey(keyName);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            ivs.put(keyName, cipher.getIV());
            return cipher;
        } catch (NoSuchAlgorithmException |
                 NoSuchPaddingException |
                 CertificateException |
                 NoSuchProviderException |
                 UnrecoverableKeyException |
                 InvalidKeyException |
                 KeyStoreException |
                 IOException |
                 InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Create a cipher for decryption. This method must only be called if the
     * authentication is at all possible and fingerprints were not yet changed.
     *
     * @return properly initialized decrypt cipher or null on issues
     */
    public static Cipher getDecryptCipher(@NonNull String keyName) {
        try {
            Cipher cipher = Cipher.getInstance(CYPHER_TRANSFORMATION);
            SecretKey secretKey = getSecretKey(keyName);
            // Both the key and a stored IV must exist; otherwise null, as for any init failure.
            if (secretKey == null)
                return null;
            byte[] ivData = loadIv(keyName);
            if (ivData == null)
                return null;

            // If the key was invalidated, for example after new fingerprints were enrolled, init
            // throws InvalidKeyException and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivData));
            return cipher;
        } catch (NoSuchAlgorithmException |
                 NoSuchPaddingException |
                 CertificateException |
                 UnrecoverableKeyException |
                 InvalidKeyException |
                 KeyStoreException |
                 IOException |
                 InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static SecretKey getSecretKey(@NonNull String keyName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
        KeyStore keyStore;
        keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        // The Android Keystore needs load(null) before use; it takes no stream or password.
        keyStore.load(null);
        // Null when no entry has this alias.
        return (SecretKey) keyStore.getKey(keyName, null);
    }

    private static SecretKey createSecretKey(@NonNull String keyName) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator;
        keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, KEY_STORE_TYPE);

        // Block mode and padding must match CYPHER_TRANSFORMATION, or init fails with
        // InvalidKeyException. Because user authentication is required, every use of the key needs
        // a successful biometric auth.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(BLOCK_MODE)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(ENCRYPTION_PADDING);

        keyGenerator.init(builder.build());
        return keyGenerator.generateKey();
    }
//endregion

    private static void storeIv(@NonNull String dataSPKey, @NonNull byte[] iv) {
        String ivContent = Base64.encodeToString(iv, Base64.DEFAULT);
        ApplicationPreferencesStore.getInstance().storeValue(getIvKeyName(dataSPKey), ivContent);
    }

    private static byte[] loadIv(@NonNull String dataSPKey) {
        String ivBase64 = ApplicationPreferencesStore.getInstance().loadValue(getIvKeyName(dataSPKey), null);
        byte[] iv = null;
        // A missing or empty entry yields null.
        if (!TextUtils.isEmpty(ivBase64))
            iv = Base64.decode(ivBase64, Base64.DEFAULT);
        return iv;
    }

    private static String getIvKeyName(@NonNull String dataSPKey) {
        // The IV sits beside the data under a prefixed name, e.g. data key "pin" uses
        // "FingerPrint_IV@pin".
        return "FingerPrint_IV@" + dataSPKey;
    }
}
