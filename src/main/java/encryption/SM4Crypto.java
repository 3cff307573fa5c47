package encryption;

import java.util.Arrays;

/**
 * SM4加密
 */
public class SM4Crypto {

	public static native byte[] encrypt(byte[] txt, byte[] ts);

	public static native byte[] decrypt(byte[] txt, byte[] ts);

	/**
	 * SM4加密并打包
	 * @param txt 待加密数据
	 * @param ts 密钥
	 * @return 加密结果
	 */
	public static byte[] encryptWithPadding(byte[] txt, byte[] ts) {
		// PKCS5Padding 来填充不满 16 字节的块
		int paddingSize = 16 - txt.length % 16;
		// Padding is always 1 to 16 bytes; 5 bytes become 16 with eleven 0x0B bytes, and 16 bytes
		// gain a full extra block.
		byte[] tmp = new byte[txt.length + paddingSize];
		Arrays.fill(tmp, (byte) (paddingSize & 0xFF));
		System.arraycopy(txt, 0, tmp, 0, txt.length);
		return encrypt(tmp, ts);
	}

	/**
	 * SM4解密并去除填充
	 * @param data 待解密数据
	 * @param ts 密钥
	 * @return 解密结果
	 */
	public static byte[] decryptAndUnpad(byte[] data, byte[] ts) {
		byte[] tmp = decrypt(data, ts);
		// 去除分组填充
		if (tmp.length == 0) {
			throw new IllegalArgumentException("Invalid padding");
		}
		int paddingSize = tmp[tmp.length - 1] & 0xFF;
		// The pad length comes from the last byte; only 1 to 16 that fits within the data is
		// accepted.
		if (paddingSize < 1 || paddingSize > 16 || paddingSize > tmp.length) {
			throw new IllegalArgumentException("Invalid padding");
		}
		byte[] result = new byte[tmp.length - paddingSize];
		System.arraycopy(tmp, 0, result, 0, tmp.length - paddingSize);
		return result;
	}

	// 加载动态链接库
	static {
		System.loadLibrary("union-jni");
	}
}
