/* 替身：代替基础库 com.ai.ipu.basic 的异常工具（此处无法获取该库），只含被调用的方法，总是抛出异常 */
package com.ai.ipu.basic.util;

import java.util.Arrays;

public class IpuUtility {
	public static void error(String message) {
		throw new RuntimeException(message);
	}

	public static void error(Exception e) {
		throw new RuntimeException(e);
	}

	public static void errorCode(String code) {
		errorCode(RuntimeException.class, code, null);
	}

	public static void errorCode(String code, String[] params) {
		errorCode(RuntimeException.class, code, params);
	}

	public static void errorCode(Class<? extends RuntimeException> clazz, String code) {
		errorCode(clazz, code, null);
	}

	/**
	 * 抛出指定类型的异常，异常信息为错误编码及其参数
	 * 
	 * @param clazz 异常类，须有(String)构造方法
	 * @param code 错误编码
	 * @param params 错误参数
	 */
	public static void errorCode(Class<? extends RuntimeException> clazz, String code, String[] params) {
		String message = params == null ? code : code + " " + Arrays.toString(params);
		RuntimeException e;
		try {
			e = clazz.getConstructor(String.class).newInstance(message);
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(message, ex);
		}
		throw e;
	}
}
