/*
 * Encrypts and decrypts short strings with RSA under PKCS#1 v1.5 padding, using key files read
 * from the app's assets. encryptWithPublicKey reads key/service_public.key, encrypts the string's
 * bytes and Base64-encodes the result. decryptWithPrivateKey reads key/client_private.key,
 * Base64-decodes the input and decrypts it. Key loading drops empty lines and lines starting with
 * '-', decodes the rest as Base64, and builds an X.509 public key or a PKCS#8 private key.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaKeyUtils {
  /**
   * ALGORITHM is the name passed to KeyFactory, and TRANSFORMATION is the one passed to Cipher.
   */
  public static String ALGORITHM = "RSA";
  public static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

  /** 用私钥解密base64编码的数据
   *
   */
  public static String decryptWithPrivateKey(Context context, String secret) {
    // Stays empty if any step below throws, since every exception is caught and only printed.
    String text = "";

    try {
      //私钥部分
      InputStream rsa_private_key = context.getResources().getAssets().open("key/client_private.key");
      PrivateKey privateKey;
      try {
        privateKey = loadPrivateKey(rsa_private_key);
      } finally {
        // The finally block closes the asset stream whether key parsing succeeds or throws.
        rsa_private_key.close();
      }

      // 解密
      byte[] encodedData = Base64Utils.decode(secret);
      // decrypt returns null on failure; new String(null) then throws, the catch below takes it,
      // and the result stays empty.
      byte[] decodedData = decrypt(encodedData, privateKey);
      // Bytes are decoded with the platform default charset, matching the getBytes call in
      // encryptWithPublicKey.
      text = new String(decodedData);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return text;
  }

  /** 用私钥解密
   *
   */
  public static byte[] decrypt(byte[] data, PrivateKey privateKey) {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, privateKey);
      // A single doFinal call handles exactly one RSA block. The input must be a complete
      // ciphertext as long as the key modulus.
      return cipher.doFinal(data);
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * 加密数据
   */
  public static String encryptWithPublicKey(Context context,String maxString){

    String encodedData = "";
    try {

      // 加密
      //公钥部分
      InputStream rsa_public_key = context.getResources().getAssets().open("key/service_public.key");

      //加载公钥
      PublicKey publicKey;
      try {
        publicKey = loadPublicKey(rsa_public_key);
      } finally {
        rsa_public_key.close();
      }
      // The plaintext goes through one RSA block. With PKCS#1 padding, a 2048-bit key takes at
      // most 256 - 11 = 245 bytes; longer input makes encrypt return null.
      byte[] encryptedData = encrypt(maxString.getBytes(),publicKey);
      byte[] byteArr64= encryptedData;
      encodedData = Base64Utils.encode(byteArr64);
    }catch (Exception e){
      e.printStackTrace();
    }

    return encodedData;
  }

  /** 用公钥加密
   *
   */
  public static byte[] encrypt(byte[] data, PublicKey publicKey) {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);

      return cipher.doFinal(data);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }


  /** 加载私钥
   *
   */
  public static PrivateKey loadPrivateKey(InputStream in) throws Exception{
    try {
      String privateKey=readKeyString(in);
      PrivateKey key=parsePrivateKey(privateKey);
      return key;
    } catch (IOException e) {
      // A read error or a null stream is rethrown as a plain Exception with a fixed message, and
      // the original cause is not attached.
      throw new Exception("私钥数据读取错误");
    } catch (NullPointerException e) {
      throw new Exception("私钥输入流为空");
    }
  }

  /** 解析私钥
   * 参数为经过base64编码的密钥字符串
   */
  public static  PrivateKey parsePrivateKey(String keyStr) throws Exception{
    try {
      byte[] keyBytes= Base64Utils.decode(keyStr);
      PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
      // The KeyFactory is created for RSA, so the key it returns is cast to RSAPrivateKey.
      RSAPrivateKey key=(RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);

      return key;
    } catch (NoSuchAlgorithmException e) {
      throw new Exception("无此算法");
    } catch (InvalidKeySpecException e) {
      throw new Exception("私钥非法");
    } catch (NullPointerException e) {
      throw new Exception("私钥数据为空");
    }
  }

  /** 加载公钥
   *
   */
  public static PublicKey loadPublicKey(InputStream in) throws Exception{
    try {
      String publicKey=readKeyString(in);
      PublicKey key=parsePublicKey(publicKey);
      return key;
    } catch (IOException e) {
      throw new Exception("公钥数据流读取错误");
    } catch (NullPointerException e) {
      throw new Exception("公钥输入流为空");
    }
  }

  /** 解析公钥
   *
   */
  public static PublicKey parsePublicKey(String keyStr) throws Exception{
    try {
      byte[] keyBytes= Base64Utils.decode(keyStr);
      // The decoded bytes must be a DER SubjectPublicKeyInfo structure; other bytes raise
      // InvalidKeySpecException, which becomes the illegal-key message.
      X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(keyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
      RSAPublicKey key=(RSAPublicKey) keyFactory.generatePublic(pkcs8KeySpec);
      return key;
    } catch (NoSuchAlgorithmException e) {
      throw new Exception("无此算法");
    } catch (InvalidKeySpecException e) {
      throw new Exception("公钥非法");
    } catch (NullPointerException e) {
      throw new Exception("公钥数据为空");
    }
  }

  /** 读取密钥，跳过以'-'开头的行
   *
   */
  public static String readKeyString(InputStream in) throws IOException{
    BufferedReader br=new BufferedReader(new InputStreamReader(in));
    String readLine= null;
    StringBuilder sb=new StringBuilder();
    while((readLine=br.readLine())!=null){
      // isEmpty is checked first, so charAt(0) is never called on an empty line. Header and footer
      // lines such as "-----BEGIN ..." are dropped.
      if(readLine.isEmpty() || readLine.charAt(0)=='-'){
        continue;
      }else{
        sb.append(readLine);
        // A '\r' follows every kept line: lines "AB" and "CD" give "AB\rCD\r". The Base64 decoder
        // therefore receives these separators.
        sb.append('\r');
      }
    }
    return sb.toString();
  }


}
