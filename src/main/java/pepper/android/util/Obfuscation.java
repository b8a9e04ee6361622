/*
 * Reversibly encrypts strings with PBEWithMD5AndDES and Base64. The password is the Base64 text of
 * the installation id's bytes, fixed in the constructor. The salt is the device's ANDROID_ID, read
 * on every call. encryptString and decryptString use the same algorithm, salt and iteration count,
 * so a value decrypts only where both the installation id and ANDROID_ID match those used to
 * encrypt it. Both methods return "" for null input and on any failure.
 */
package pepper.android.util;

import android.content.Context;
import android.provider.Settings;

import net.iharder.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class Obfuscation {

    public static final String UTF8 = "UTF-8";

    private Context mContext;
    private String mSecretKey;

    public Obfuscation(Context pContext) {
        mContext = pContext;
        // This string is the PBE password for every call on this instance.
        mSecretKey = Base64.encodeBytes(InstallationId.getId(pContext).getBytes());
    }

    public String encryptString(String pInput) {
        String encryptedResult = "";
        if (pInput == null) {
            return encryptedResult;
        }
        try {
            byte[] utf8 = pInput.getBytes(UTF8);

            // Derive the secret key from the installation id
            SecretKeyFactory pbeKeyFactory = SecretKeyFactory
                    .getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = pbeKeyFactory
                    .generateSecret(new PBEKeySpec(mSecretKey.toCharArray()));

            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

            // If the secure setting is missing, a fixed fallback string serves as the salt. This
            // keeps encryption and decryption consistent with each other on such a device.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "12345678";
            }
            byte[] salt = androidId.getBytes("UTF-8");
            int count = 20; // Hash iteration count
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

            // Initialize PBE Cipher with key and parameters
            pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

            // Encrypt the cleartext
            byte[] ciphertext = pbeCipher.doFinal(utf8);
            // The ciphertext is Base64-encoded with option flag 8, and decryptString reverses this
            // with Base64.decode.
            encryptedResult = Base64.encodeBytes(ciphertext, 8);
            at.talvenex.android.util.Log.d(this, "<hidden> => " + encryptedResult);
        } catch (Exception e) {
            at.talvenex.android.util.Log.d(this, "Can not encrypt String.");
            at.talvenex.android.util.Log.d(this, e);
            // Failures of any kind, such as a missing algorithm, collapse to "".
            encryptedResult = "";
        }

        return encryptedResult;
    }

    public String decryptString(String pInput) {
        // Callers cannot tell a failed decryption from a ciphertext whose plaintext was empty,
        // since both return "".
        String decryptedResult = "";
        if (pInput == null) {
            return decryptedResult;
        }
        try {
            // The input must be Base64 text produced by encryptString. Anything else fails here or
            // in doFinal and ends in the catch block.
            byte[] ciphertext = Base64.decode(pInput, 0);

            SecretKeyFactory pbeKeyFactory = SecretKeyFactory
                    .getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = pbeKeyFactory
                    .generateSecret(new PBEKeySpec(mSecretKey.toCharArray()));
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

            // The salt must be derived exactly as in encryptString, or doFinal will fail or yield
            // different bytes.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "12345678";
            }
            byte[] salt = androidId.getBytes("UTF-8");
            int count = 20; // Hash iteration count
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

            pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
            // Decrypt the ciphertext
            byte[] cleartext = pbeCipher.doFinal(ciphertext);

            // The cleartext bytes are converted to a string (UTF-8)
            decryptedResult = new String(cleartext, "UTF-8");
            at.talvenex.android.util.Log.d(this, "<hidden> <= " + pInput);
        } catch (Exception e) {
            at.talvenex.android.util.Log.d(this, "Can not decrypt String.");
            at.talvenex.android.util.Log.d(this, e);
            decryptedResult = "";
        }

        return decryptedResult;
    }

}
