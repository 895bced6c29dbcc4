// Stand-in for com.kk.securityhttp's SecurityInfo, written from its callers (LiveApplication,
// BaseRequest, CommonParams): the stored public key and the device's id. As the data of a -100
// reply it carries the server's new key as {"publicKey": ".."}.
package com.kk.securityhttp.domain;

import android.content.Context;

import com.kk.securityhttp.a.b;
import com.kk.securityhttp.info.DeviceInfo;
import com.kk.securityhttp.utils.LogUtil;
import com.kk.securityhttp.utils.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SecurityInfo {
    private static volatile SecurityInfo instance;

    /**
     * The public key in PEM form, as stored in rsa_public_key.pem.
     */
    public String publicKey;

    public static SecurityInfo getInstance() {
        if (instance == null) {
            synchronized (SecurityInfo.class) {
                if (instance == null) {
                    instance = new SecurityInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the key stored by an earlier -100 reply and notes the device's id.
     */
    public void init(Context context) {
        File file = new File(PathUtil.getStorageDir(context), "rsa_public_key.pem");
        if (file.exists()) {
            try {
                publicKey = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.logError("读取公钥失败->" + e);
            }
        }
        DeviceInfo.getInstance().imei = getImei(context);
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Turns a key, bare base64 or PEM, into PEM text with 64-character lines.
     */
    public String parsePublicKey(String key) {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        StringBuilder pem = new StringBuilder("-----BEGIN PUBLIC KEY-----\n");
        for (int i = 0; i < body.length(); i += 64) {
            pem.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        }
        return pem.append("-----END PUBLIC KEY-----\n").toString();
    }

    public String getImei(Context context) {
        return b.kj().p(context);
    }
}
