package com.qualevel.gsfaceview.utils.sm2Utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

public class SM2UtilBC {
    private BouncyCastleProvider provider;//BC密码库提供者
    private KeyFactory keyFactory;//获得一个密钥工厂
    private X9ECParameters parameters;//带有转换为私钥或非压缩Q字节串的EC算法必须所需的参数
    private ECParameterSpec ecParameterSpec;//sm2p256v1 曲线参数


    /**
     * 初始化 SM2 曲线参数与密钥工厂。
     */
    public SM2UtilBC() {
        // A failure here is only printed, leaving the fields null, and every later method then
        // fails with a NullPointerException.
        try {
            provider = new BouncyCastleProvider();
            // Curve parameters come straight from the BC registry, so no provider registration is
            // needed for key decoding.
            parameters = GMNamedCurves.getByName("sm2p256v1");
            ecParameterSpec = new ECParameterSpec(parameters.getCurve(), parameters.getG(), parameters.getN(), parameters.getH());
            //获得Java椭圆曲线密钥工厂。
            keyFactory = KeyFactory.getInstance("EC", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成Sm2KeyPair密钥对
     *
     * @return KeyPair密钥对
     * @throws InvalidAlgorithmParameterException 无效算法参数
     * @throws NoSuchAlgorithmException           没有这样的算法
     */
    public KeyPair generateSm2KeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        // The key pair generator looks the curve up by this name itself, apart from the parameters
        // built in the constructor.
        ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);//指定算法、指定生成密钥对供应商
        generator.initialize(sm2Spec, new SecureRandom());//向密钥对象注入随机数及相关参数算法
        return generator.generateKeyPair();//获得密钥对
    }

    /**
     * sm2加密
     *
     * @param context   加密上下文
     * @param publicKey 公钥
     * @return 加密后的结果
     * @throws NoSuchPaddingException    没有这样的填充
     * @throws NoSuchAlgorithmException  没有这样的算法
     * @throws BadPaddingException       错误填充
     * @throws IllegalBlockSizeException 非法块大小
     * @throws InvalidKeySpecException   无效的密钥规范
     * @throws InvalidKeyException       无效的关键
     */
    public String encode(String context, String publicKey) throws NoSuchPaddingException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException, InvalidKeyException {

        // decodePoint takes a compressed or uncompressed point; hex that is not a point on the
        // sm2p256v1 curve fails here with an IllegalArgumentException.
        ECPoint ecPoint = parameters.getCurve().decodePoint(Hex.decode(publicKey)); // 先将公钥由十六进制字符串解析为二进制表示,再将二进制公钥字符串解析为公钥点椭圆曲线。
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, ecParameterSpec);//ECPublicKeySpec封装椭圆曲线公开密钥
        // This local factory hides the field, so encryption still runs when the constructor's
        // factory is null.
        KeyFactory keyFactory = KeyFactory.getInstance("EC", provider);//获得Java椭圆曲线密钥工厂。
        BCECPublicKey sm2PublicKey = (BCECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);
        Cipher cipher = Cipher.getInstance("SM2", provider);//SM2非对称密码对
        cipher.init(Cipher.ENCRYPT_MODE, sm2PublicKey);//SM2用公钥加密，相应的，用私钥解密。
        // getBytes uses the platform default charset, so the decrypting side must use the same one
        // to get back the same text.
        byte[] byteData = cipher.doFinal(context.getBytes());
        // NO_WRAP keeps the ciphertext on one line, and decoder expects that same form.
        return Base64.encodeToString(byteData, Base64.NO_WRAP);//NO_WRAP：输出不含换行符
    }

    /**
     * sm2解密
     *
     * @param content    解密上下
     * @param privateKey 私钥
     * @return 解密结果
     * @throws NoSuchPaddingException    没有这样的填充
     * @throws NoSuchAlgorithmException  没有这样的算法
     * @throws InvalidKeySpecException   无效的密钥规范
     * @throws InvalidKeyException       无效的关键
     * @throws BadPaddingException       错误填充
     * @throws IllegalBlockSizeException 非法块大小
     */
    public byte[] decoder(String content, String privateKey) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance("SM2", provider);
        // The private key is a raw hex scalar, not an encoded key; a leading "-" would be taken as
        // a negative number.
        BigInteger bigIntegerPrivateKey = new BigInteger(privateKey, 16);
        ECPrivateKeySpec ecPrivateKeySpec = new ECPrivateKeySpec(bigIntegerPrivateKey, ecParameterSpec);//密钥规范封装椭圆曲线植入私钥
        // This uses the field factory, so it fails when the constructor failed.
        cipher.init(Cipher.DECRYPT_MODE, (BCECPrivateKey) keyFactory.generatePrivate(ecPrivateKeySpec));//SM2用公钥加密，相应的，用私钥解密。
        // It returns raw bytes, and the caller picks the charset.
        return cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
    }

    /**
     * sm2签名
     *
     * @param context    签名上下文
     * @param privateKey 私钥
     * @return 返回的签名结果
     * @throws NoSuchAlgorithmException 没有这样的算法
     * @throws InvalidKeySpecException  无效的密钥规范
     * @throws InvalidKeyException      无效的关键
     * @throws SignatureException       签名异常
     */
    public String sign(String context, String privateKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, SignatureException {

        // 用此类的字符串名称作为标准算法名称的 String 表示形式来创建 ASN1ObjectIdentifier
        Signature signature = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.toString(), provider);
        // This is the same hex scalar format as in decoder.
        BigInteger bigIntegerPrivateKey = new BigInteger(privateKey, 16);
        ECPrivateKeySpec ecPrivateKeySpec = new ECPrivateKeySpec(bigIntegerPrivateKey, ecParameterSpec);//密钥规范封装椭圆曲线植入私钥
        signature.initSign((BCECPrivateKey) keyFactory.generatePrivate(ecPrivateKeySpec));
        // The message bytes use the default charset and must match the bytes given to verify.
        signature.update(context.getBytes());
        // SM2 with SM3 signs with a random nonce, so signing the same message twice gives
        // different Base64 strings that both verify.
        byte[] signatureBytes = signature.sign();
        return Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
    }

    /**
     * sm2验证
     *
     * @param context   验证上下文
     * @param signature 签名
     * @param publicKey 公钥
     * @return 验证结果
     * @throws NoSuchAlgorithmException 没有这样的算法
     * @throws InvalidKeySpecException  无效的密钥规范
     * @throws InvalidKeyException      无效的关键
     * @throws SignatureException       签名异常
     */
    public boolean verify(String context, String signature, String publicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, SignatureException {

        Signature signer = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.toString(), provider);
        // The public key is the same hex point format that encode takes.
        ECPoint ecPoint = parameters.getCurve().decodePoint(Hex.decode(publicKey)); // 先将公钥由十六进制字符串解析为二进制表示,再将二进制公钥字符串解析为公钥点椭圆曲线。
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, ecParameterSpec);
        signer.initVerify((BCECPublicKey) keyFactory.generatePublic(ecPublicKeySpec));
        signer.update(context.getBytes());
        // A malformed signature can throw a SignatureException instead of returning false.
        byte[] signBytes = Base64.decode(signature, Base64.NO_WRAP); // Base64 解码签名
        return signer.verify(signBytes);
    }

}
