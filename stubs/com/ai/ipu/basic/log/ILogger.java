/* 替身：代替基础库 com.ai.ipu.basic 的日志接口（此处无法获取该库），只含被调用的方法 */
package com.ai.ipu.basic.log;

public interface ILogger {
	void debug(String message);

	void error(String message);

	void error(String message, Throwable t);
}
