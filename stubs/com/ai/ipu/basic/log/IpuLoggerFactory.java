/* 替身：代替基础库 com.ai.ipu.basic 的日志工厂（此处无法获取该库），转交 java.util.logging */
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IpuLoggerFactory {
	public static ILogger createLogger(Class<?> clazz) {
		final Logger logger = Logger.getLogger(clazz.getName());
		return new ILogger() {
			public void debug(String message) {
				logger.fine(message);
			}

			public void error(String message) {
				logger.severe(message);
			}

			public void error(String message, Throwable t) {
				logger.log(Level.SEVERE, message, t);
			}
		};
	}
}
