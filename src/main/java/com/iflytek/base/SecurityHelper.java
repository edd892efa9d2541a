/*
 * Encrypts and decrypts strings with DES or AES and filters characters out of text. The DES path
 * takes UTF-8 bytes, derives a key with makeKey, runs the cipher in coderByDES and passes the
 * result to DataUtil.parseByte2HexStr; decryption goes through DataUtil.parseHexStr2Byte, then
 * coderByDES, then UTF-8 decoding. The AES pair hands the work to the AES class and maps '+' and
 * '/' to '.' and '_' and back. The public methods catch every exception, so a failure shows up as
 * null, or as "" from aesDecrypt, rather than as a thrown error.
 */
package com.iflytek.base;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密帮助类。
 */
public class SecurityHelper {
	/**
	 * 密钥加密数据.
	 *
	 * @param src 待加密数据
	 * @param key 密钥
	 * @return 加密后数据
	 */
	public static String desEncrypt(String src, String key) {
		try {
			// coderByDES wraps its checked exceptions in IllegalStateException, which this catch
			// also absorbs, so any failure, including a null src, gives null.
			return DataUtil.parseByte2HexStr(coderByDES(src.getBytes("UTF-8"), key, Cipher.ENCRYPT_MODE));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 密钥解密数据.
	 *
	 * @param soruce 待解密数据
	 * @param key 密钥
	 * @return 解密后数据
	 */
	public static String desDecrypt(String soruce, String key) {
		try {
			byte[] buf = coderByDES(DataUtil.parseHexStr2Byte(soruce), key, Cipher.DECRYPT_MODE);
			return new String(buf, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * encodeMode must be Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE; checked failures are rethrown
	 * as IllegalStateException, which the public callers turn into null.
	 */
	private static byte[] coderByDES(byte[] in, String password, int encodeMode) {
		Cipher cipher = null;
		byte[] out = null;
		try {
			SecureRandom random = new SecureRandom();
			byte rawKeyData[] = makeKey(password);
			// DESKeySpec reads only the first 8 of the 16 bytes from makeKey, so passwords that
			// agree in their first 8 UTF-8 bytes give the same key.
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			cipher = Cipher.getInstance("DES");
			cipher.init(encodeMode, key, random);
			out = cipher.doFinal(in);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchPaddingException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalBlockSizeException e) {
			throw new IllegalStateException(e);
		} catch (BadPaddingException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	/**
	 * Copies at most 16 UTF-8 bytes of the password into a 16-byte array, leaving the rest zero;
	 * e.g. "123456" fills bytes 0-5 and leaves 6-15 as zero, and longer passwords are cut at 16
	 * bytes.
	 */
	private static byte[] makeKey(String string) throws UnsupportedEncodingException {
		byte[] keyBytes = new byte[16];
		byte[] pwds = string.getBytes("UTF-8");
		for (int i = 0; i < pwds.length && i < keyBytes.length; i++) {
			keyBytes[i] = pwds[i];
		}
		return keyBytes;
	}

	/**AES加密，结果中的'+'、'/'替换为'.'、'_'
	 * @param key 加密密钥
	 * @param input 待加密内容
	 * */
	public static String aesEncrypt(String input,String key)
	{
		try {
			String crypted = null;
			AES aes = new AES();
			crypted = aes.encrypt(input.getBytes("UTF8"),key);

			// Line breaks are stripped before the '+' to '.' and '/' to '_' swap, so the output is
			// one line; aesDecrypt relies on this exact mapping to restore the text.
			return crypted.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "").replace('+', '.').replace('/','_');
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**AES解密，先将'.'、'_'还原为'+'、'/'
	 * @param key 解密密钥
	 * @param input 待解密内容
	 * */
	public static String aesDecrypt(String input,String key) {
		try {
			String output = null;
			AES aes = new AES();
			// Reverses aesEncrypt's substitution before decryption; on any failure this method
			// returns "" rather than null.
			input=input.replace('.', '+').replace('_','/');
			output = aes.decrypt(input,key);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Keeps tab, LF, CR, characters 33 to 55295, 57344 to 65533 and properly paired surrogates;
	 * drops the space (32), other control characters, unpaired surrogates and 65534-65535, and
	 * logs each character 30. For example "a", char 30, "b c" becomes "abc". Null or empty input
	 * gives "".
	 */
	public static String DECODE(String as) {
		StringBuffer sb = new StringBuffer();
		if (null != as && !"".equals(as)){
			for (int j = 0; j < as.length(); j++) {
				char c1 = as.charAt(j);
				// 错误字符 跳过过滤
				if ( (int)c1 == 30 ) { //错误码
					System.out.println("出现错误编码...捕获...过滤....-->current:"+c1);
				}else{
					//保留内容
					if ( (int)c1 == 9 ||            //制表符
							(int)c1 == 10 ||           //换行键
							(int)c1 == 13 ||            //回车键

									(int)c1 > 32 && (int)c1 <= 55295 ||    // 从第33位开始算起，目前发现的错误字符都处在第33个字符之前，包括(int)c1 == 32 空格键值
							((int)c1) >= 57344 && ((int)c1) <= 65533 ||
							Character.isHighSurrogate(c1) && j + 1 < as.length() && Character.isLowSurrogate(as.charAt(j + 1)) ||
							Character.isLowSurrogate(c1) && j > 0 && Character.isHighSurrogate(as.charAt(j - 1)) ||

							((int)c1) < 0) {
						sb.append(c1);
					}
				}
			}
			return sb.toString();
		}else{
			return "";
		}
	  }

	private static byte[] coderByAES(byte[] in, String key, int mode) 
	{
		try {
			// The same 16-byte makeKey output serves as an AES-128 key here.
			byte[] aesKey = makeKey(key);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey,"AES");   
	        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器    
	        cipher.init(mode, skeySpec);// 初始化    
	        byte[] encrypted = cipher.doFinal(in);
	        return encrypted;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		// Reached only after one of the caught exceptions, so null means the operation failed.
		return null;
	}

	/**
	 * Round-trips a sample string through aesEncrypt and aesDecrypt, decrypts a fixed ciphertext,
	 * and prints all three results joined by semicolons.
	 */
	public static void main(String[] args) {
		String a = aesEncrypt("jiin! 3245", "123456");
		String b = aesDecrypt(a, "123456");
		String x = "Yydk0CjqQqgUV9zTApigCbcPeCyIbfpeVj2vff7gRnA=";
		String y = "1443007661174";
		String z = aesDecrypt(x,y);
		
		System.out.print(a + ";" + b + ";" +z);
	}
	
}
