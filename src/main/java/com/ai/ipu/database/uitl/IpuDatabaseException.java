package com.ai.ipu.database.uitl;

/**
 * <p>Title: IpuDatabaseException</p>
 * <p>Description: 数据库操作异常</p>
 */
public class IpuDatabaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 新建一个IpuDatabaseException实例
	 * 
	 * @param message 异常信息
	 */
	public IpuDatabaseException(String message) {
		// Unchecked, so callers need not declare it; the message is passed unchanged.
		super(message);
	}
}
