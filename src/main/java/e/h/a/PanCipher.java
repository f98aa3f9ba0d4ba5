/*
 * Holds one RSA public key for the whole process and encrypts card text with it. setPublicKey
 * parses Base64 X.509 text, and a key that fails to parse clears the stored one, so encrypt then
 * throws IllegalStateException until a good key arrives. Both methods lock the shared instance, so
 * a key change never interleaves with an encryption.
 */
package e.h.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class PanCipher {

    private static final PanCipher instance = new PanCipher();

    private PublicKey publicKey;

    private PanCipher() {
    }

    public static PanCipher getInstance() {
        return instance;
    }

    public synchronized void setPublicKey(final String encodedKey) {
        try {
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            publicKey = null;
        }
    }

    public synchronized String encrypt(final String data) {
        if (publicKey == null) {
            throw new IllegalStateException("no gateway key to encrypt the card data with");
        }
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The output is Base64 on one line; PKCS#1 padding limits the input to the key size in
            // bytes minus 11, and a longer text fails as IllegalStateException.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
