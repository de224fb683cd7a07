/*
 * Loads ipu-database.properties from the class path once, while the class initializes, and serves
 * its uppercaseSupport entry; if the file is absent, every property stays unset and nothing fails.
 */
package com.ai.ipu.database.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Title: IpuDatabaseConfig</p>
 * <p>Description: 数据库配置，读取类路径下的ipu-database.properties</p>
 */
public class IpuDatabaseConfig {
	/** 配置文件名 */
	private static final String CONFIG_FILE = "ipu-database.properties";
	/** 配置项，只读取一次 */
	private static final Properties config = load();

	private static Properties load() {
		Properties properties = new Properties();
		InputStream in = IpuDatabaseConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
		if (in != null) {
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
				// This runs during static initialization, so the IllegalStateException surfaces as
				// ExceptionInInitializerError and leaves the class unusable for the rest of the
				// run.
				throw new IllegalStateException("读取" + CONFIG_FILE + "失败", e);
			}
		}
		return properties;
	}

	/**
	 * 返回是否将字段名转为大写
	 * 
	 * @return uppercaseSupport的值，未配置时为null
	 */
	public static String getUppercaseSupport() {
		// Returns the raw string, so the caller decides what counts as enabled.
		return config.getProperty("uppercaseSupport");
	}
}
