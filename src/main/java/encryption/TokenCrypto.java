package encryption;

/**
 * Static wrappers over native token routines; every call needs the union-jni library loaded below.
 */
public class TokenCrypto {
	/**
	 * 生成序列号
	 * 
	 * @return 序列号
	 */
	public static native String generateSerial();

	/**
	 * 获取种子文件
	 * 
	 * @param serialNumber 序列号
	 * @return 初始种子
	 */
	public static native byte[] getInitSeed(String serialNumber);

	/**
	 * 生成工作密钥
	 * 
	 * @param serialNumber 序列号
	 * @param initSeed     初始种子
	 * @return 工作密钥
	 */
	public static native byte[] generateWorkSeed(byte[] serialNumber, byte[] initSeed);

	/**
	 * 验证激活码
	 * 
	 * @param workingKey  工作密钥
	 * @param activeCode  激活码
	 * @return 验证结果
	 */
	public static native boolean verifyActiveCode(byte[] workingKey, byte[] activeCode);

	/**
	 * 生成无 PIN 动态口令
	 * 
	 * @param workingKey  工作密钥
	 * @param tokenType   令牌类型
	 * @param passLen     密码长度
	 * @param challenge   挑战码
	 * @return 动态密码
	 */
	public static native String produceDynamicPasswordWithoutCode(byte[] workingKey, int tokenType, int passLen, int challenge);

	/**
	 * 生成带 PIN 动态口令
	 * 
	 * @param workingKey  工作密钥
	 * @param tokenType   令牌类型
	 * @param passLen     密码长度
	 * @param code        PIN 码
	 * @param challenge   挑战码
	 * @return 动态密码
	 */
	public static native String produceDynamicPasswordWithCode(byte[] workingKey, int tokenType, int passLen, String code, int challenge);

	/**
	 * Overload for tokens without a PIN; it forwards unchanged to the native routine.
	 */
	public static String produceDynamicPassword(byte[] workingKey, int tokenType, int passLen, int challenge) {
		return produceDynamicPasswordWithoutCode(workingKey, tokenType, passLen, challenge);
	}

	/**
	 * The PIN code sits between passLen and challenge, matching the native routine.
	 */
	public static String produceDynamicPassword(byte[] workingKey, int tokenType, int passLen, String code, int challenge) {
		return produceDynamicPasswordWithCode(workingKey, tokenType, passLen, code, challenge);
	}
	
	// 加载动态链接库
	static {
		// Same library as SM4Crypto; loading it again from the same class loader has no further
		// effect.
		System.loadLibrary("union-jni");
	}
}
