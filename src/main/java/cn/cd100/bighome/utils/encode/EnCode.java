package cn.cd100.bighome.utils.encode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.cd100.bighome.utils.LogUtils;

/**
 * Payload protocol of login, password reset and registration: the JSON goes out as "params",
 * AES/ECB/PKCS5Padding under the random 16-character key; the key goes out as "key",
 * DES/ECB/PKCS5Padding under the secret shared with the server. Both as Base64 (NO_WRAP).
 * A failure gives "".
 */
public class EnCode {
    private static final String DES_SECRET = "cd100BH8";

    //加密参数
    public static String enCodeData(String json, String key) {
        return encrypt("AES", json, key);
    }

    //des加密key
    public static String enDESKey(String key) {
        return encrypt("DES", key, DES_SECRET);
    }

    private static String encrypt(String algorithm, String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return "";
        }
    }
}
