/* 替身：代替基础库 com.ai.ipu.basic 的字符串工具（此处无法获取该库），只含被调用的方法 */
package com.ai.ipu.basic.string;

public class StringUtil {
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str 字符串
	 * @return true:null或"" false:非空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
