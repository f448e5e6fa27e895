/*
 * Encrypts and decrypts strings with AES-256-GCM under a key generated inside the AndroidKeyStore.
 * seal lets the cipher choose the IV and puts it in front of the ciphertext, and unseal splits the
 * first 12 decoded bytes back off as that IV. unseal reports failures instead of throwing: LOST
 * when the key is gone or the text no longer matches it, UNAVAILABLE when the key store itself
 * failed.
 */
package com.tordetra.tordetra_app.vpn.store

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.util.Base64
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Seals text with AES-GCM under a key kept in the AndroidKeyStore as [keyAlias]; the key is made
 * on the first seal. The sealed form is Base64 of the 12-byte IV followed by the ciphertext.
 */
class KeystoreSeal(val keyAlias: String) {

    /**
     * plaintext is set only for OPENED, and reason is null only there; for UNAVAILABLE it carries
     * the exception message, which may itself be null.
     */
    class Unsealed(val plaintext: String?, val outcome: Unsealing, val reason: String?)

    /** Throws when the key store cannot seal. */
    fun seal(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, storedKey() ?: newKey())
        /**
         * cipher.iv is read after init, once the provider has chosen it. For example, 12 IV bytes
         * plus a 5-byte text and a 16-byte tag make 33 bytes, which is 44 Base64 characters.
         */
        return Base64.getEncoder().encodeToString(cipher.iv + cipher.doFinal(text.toByteArray()))
    }

    fun unseal(text: String): Unsealed {
        val key = try {
            storedKey()
        } catch (e: Exception) {
            return Unsealed(null, Unsealing.UNAVAILABLE, "key store: ${e.message}")
        } ?: return Unsealed(null, Unsealing.LOST, "the key $keyAlias is gone")
        return try {
            val raw = Base64.getDecoder().decode(text)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // The IV comes from the first IV_BYTES of the decoded bytes; the rest, ciphertext and
            // tag together, goes to doFinal.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, raw, 0, IV_BYTES))
            Unsealed(String(cipher.doFinal(raw, IV_BYTES, raw.size - IV_BYTES)), Unsealing.OPENED, null)
        } catch (e: AEADBadTagException) {
            // A tag mismatch means the text was sealed under another key or was altered, so it
            // counts as LOST.
            Unsealed(null, Unsealing.LOST, "the text does not open with this key")
        } catch (e: IllegalArgumentException) {
            // Bad Base64, or decoded bytes shorter than the IV, raise IllegalArgumentException
            // here.
            Unsealed(null, Unsealing.LOST, "not sealed text: ${e.message}")
        } catch (e: Exception) {
            Unsealed(null, Unsealing.UNAVAILABLE, e.message)
        }
    }

    private fun storedKey(): SecretKey? {
        val ks = KeyStore.getInstance(KEY_STORE)
        ks.load(null)
        // load(null) needs no stream for AndroidKeyStore, and getKey returns null when the alias
        // has no entry.
        return ks.getKey(keyAlias, null) as SecretKey?
    }

    private fun newKey(): SecretKey {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        // GCM needs no padding, so the key is limited to GCM with no padding, matching
        // TRANSFORMATION.
        generator.init(
            KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return generator.generateKey()
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_BYTES = 12
        const val TAG_BITS = 128
    }
}
