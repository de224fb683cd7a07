/* 替身：代替基础库 com.ai.ipu.basic 的 DES 解密类（此处无法获取该库），只含被调用的方法 */
package com.ai.ipu.basic.cipher;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	/**
	 * 由字符串的前8个字节生成DES密钥
	 * 
	 * @param key 密钥字符串
	 * @return DES密钥
	 * @throws Exception 密钥不足8个字节
	 */
	public static Key getKey(String key) throws Exception {
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * 解密Base64编码的DES密文（ECB, PKCS5Padding）
	 * 
	 * @param key DES密钥
	 * @param text Base64编码的密文
	 * @return 明文
	 * @throws Exception 密钥错误或密文格式错误
	 */
	public static String decryptString(Key key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
