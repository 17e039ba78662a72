/*
 * Symmetric AES helpers that turn a UTF-8 string into Base64 ciphertext and back, plus a generator
 * for random text keys. The key string's bytes are used directly as the AES key, so the 16
 * single-byte characters from genAesKey give a 128-bit key. Both cipher methods print and swallow
 * every exception and return an empty string instead.
 */
package com.landeto.dashboard.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * Transformation shared by encryption and decryption; both sides must use the same one, or
     * doFinal fails on the padding check.
     */
    public static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";  //"算法/模式/补码方式"

    /**
     * AES 加密
     */
    public static String aesEncrypt(String content, String aesKey) {
        try {
            //获得密码生成器
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);  //密钥长度byte*8，AES 加密方式密钥长度可以被128,192,256整除
            Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
            // Key length is the byte length of aesKey, which must be 16, 24 or 32, or init throws
            // and the method returns the empty string.
            Key key = new SecretKeySpec(aesKey.getBytes(), "AES");
            //初始化。设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //获得加密内容的字节数组
            byte[] resultBy = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            //Base64的方法进行编码
            return Base64.encodeToString(resultBy, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AES 解密
     * @param aesContent AES加密后的密文
     */
    public static String aesDecrypt(String aesContent, String aesKey) {
        String result = "";
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);  //密钥长度128,192,256
            Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
            Key key = new SecretKeySpec(aesKey.getBytes(), "AES");
            //初始化。设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] resultBy = cipher.doFinal(Base64.decode(aesContent, Base64.DEFAULT));  //获得解密内容的字节数组
            result = new String(resultBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成AES密钥
     */
    public static String genAesKey() {
        StringBuilder stringBuilder = new StringBuilder("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        StringBuilder keyBuilder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            int number = random.nextInt(stringBuilder.length());
            keyBuilder.append(stringBuilder.charAt(number)); //从stringBuilder中随机取一个字符，拼接起来就是随机生成的AES密钥
        }
        return keyBuilder.toString();
    }

}
