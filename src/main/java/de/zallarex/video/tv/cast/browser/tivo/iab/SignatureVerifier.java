package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchase data against an RSA signature and a Base64 public key. Every failure is logged
 * and reported as false, except a missing algorithm, which is thrown as a RuntimeException.
 */
abstract class SignatureVerifier {

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if the key specification is invalid
     */
    private static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
			// The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; anything else ends
			// in IOException.
			byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w("de.zallarex.castbrowser.iab/Security", msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    private static Boolean verifySignature(PublicKey publicKey, String signedData, String signature) {

        // Base64 decode the signature
        byte[] signatureBytes;
        try {
            // Flag 0 selects the default Base64 alphabet. Malformed input returns false instead of
            // throwing.
            signatureBytes = Base64.decode(signature, 0);
        }
        catch (IllegalArgumentException e) {
            Log.w("de.zallarex.castbrowser.iab/Security", "Base64 decoding failed.");
            return Boolean.FALSE;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The signature covers the exact bytes of signedData, so any change to that string
            // fails verification.
            signatureAlgorithm.update(signedData.getBytes());
            if (! signatureAlgorithm.verify(signatureBytes)) {
                Log.w("de.zallarex.castbrowser.iab/Security", "Signature verification failed...");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
        catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is guaranteed to be available.
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e) {
            Log.e("de.zallarex.castbrowser.iab/Security", "Invalid key specification.");
        }
        catch (SignatureException e) {
            Log.e("de.zallarex.castbrowser.iab/Security", "Signature exception.");
        }
        // Reached only after an invalid key or a signature exception.
        return Boolean.FALSE;
    }

    /**
     * Verifies that the purchase signature received matches the given
     * Base64-encoded public key.
     *
     * @return true if the data is present and correctly signed
     */
    public static boolean verifyPurchase(String signedData, String signature, String encodedPublicKey) {
        
		// Any null or empty argument fails before anything is decoded.
		if(!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(encodedPublicKey) && !TextUtils.isEmpty(signature)) {
			PublicKey key;
            try {
                key = decodePublicKey(encodedPublicKey);
                // Key errors end here as false; signature errors are reported by verifySignature
                // itself.
                return verifySignature(key, signedData, signature);
            } catch (IOException e) {
            	Log.e("de.zallarex.castbrowser.iab/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
            	return false;
			}
        } else {
            Log.w("de.zallarex.castbrowser.iab/Security", "Purchase verification failed: missing data.");
            return false;
        }
    }
}
