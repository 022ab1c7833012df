/*
 * Signs strings and checks signatures with RSA over SHA-1, with keys and signatures passed as
 * Base64 text through the package's Base64 helper. sign and doCheck are independent; each encodes
 * content as UTF-8 and catches every exception, printing its stack trace.
 */
package fly.fish.tools;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 加签用类
 */
public class RsaSign {

	/**
	 * 签名算法
	 */
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * RSA签名
	 * @param content 待签名数据
	 * @param privateKey 商户私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
        String charset = "utf-8";
        try {
            // privateKey must be Base64 of a PKCS#8 key; a malformed key lands in the catch and
            // sign returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            // The signer and the verifier must hash the same UTF-8 bytes, or doCheck returns
            // false.
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * RSA验签名检查
	 * @param content 待签名数据
	 * @param sign 签名值
	 * @param publicKey 公钥
	 * @return 布尔值
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
        String charset = "utf-8";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            // publicKey must be Base64 of an X.509-encoded public key.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update( content.getBytes(charset) );

            boolean bverify = signature.verify( Base64.decode(sign) );
            return bverify;

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception ends here, so a malformed key or signature gives the same false as a
        // signature that does not match.
        return false;
    }

}
