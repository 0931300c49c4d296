/* Stand-in for the payment app's Rsa (stubs/, not the payment app's library): SHA1withRSA signature with a Base64 PKCS#8
   private key, Base64 out; "" when the key is missing or invalid. */
package com.cyrerex.livetranslation.alipay;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

public class Rsa {
	public static String sign(String content, String privateKey) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			s.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
