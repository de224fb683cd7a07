/*
 * Replaces the MyBatis unpooled data source with a Druid pool and lets configuration supply an
 * encrypted password instead of a plain one. The constructor creates the Druid instance with a
 * stat logger and a remarks connect property. setProperties then pulls encryptedPasswd and
 * decryptedKey out of the properties, decrypts through decryptPasswd and writes the result as
 * password. It hands the remaining properties to the parent, which applies them to that same Druid
 * instance.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.cipher.DES;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceStatLoggerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

public class DruidDataSourceFactory extends UnpooledDataSourceFactory {
	protected static final transient ILogger log = IpuLoggerFactory.createLogger(DruidDataSourceFactory.class);

	// 用户名、原密码字段
	protected static final String USER_NAME = "username";
	protected static final String PASSWORD = "password";

	// 加密密码、解密密钥字段
	private static final String ENCRYPTED_PASSWD = "encryptedPasswd";
	private static final String DECRYPTED_KEY = "decryptedKey";
	// 默认解密密钥
	private static final String DEFAULT_DECRYPTED_KEY = "DEFAULT_DECRYPTED_KEY_PLACEHOLDER";

	private static final String ENCRYPTED_PASSWD_STYLE_ERR = "请确认encryptedPasswd是否配置正确";

	public DruidDataSourceFactory() {
		// 替换datasource为DruidDataSource
		DruidDataSource druidDataSource = new DruidDataSource();
		druidDataSource.setStatLogger(new DruidDataSourceStatLoggerImpl());
		try {
			//默认获取表注释
			Properties properties = new Properties();
			properties.setProperty("remarks", "true");
			druidDataSource.setConnectProperties(properties);
		} catch (Exception e) {
			IpuUtility.error(e);
		}
		// Assigning the parent's dataSource field here is what makes the later super.setProperties
		// call configure the Druid pool rather than a default unpooled source.
		dataSource = druidDataSource;
	}

	@Override
	public void setProperties(Properties properties) {
		List<String> removeProperties = new ArrayList<String>();

		String encryptedPasswd = null;
		String decryptedKey = null;
		String userName = null;
		// Each key is cast to String, so a non-String key in the Properties would fail here.
		// Removal waits for the next loop because removing entries while iterating the key set
		// would break the iteration.
		for (Object key : properties.keySet()) {
			String propertyName = (String) key;
			if (propertyName.equals(USER_NAME)) {
				userName = properties.getProperty(propertyName);
			} else if (propertyName.equals(ENCRYPTED_PASSWD)) {
				// 属性ENCRYPTED_PASSWD和DECRYPTED_KEY不能出现在dataSource对象中，故这里将这两个属性移除
				encryptedPasswd = properties.getProperty(propertyName);
				removeProperties.add(propertyName);
			} else if (propertyName.equals(DECRYPTED_KEY)) {
				decryptedKey = properties.getProperty(propertyName);
				removeProperties.add(propertyName);
			}
		}
		// 调用父类的setProperties方法之前，先移除ENCRYPTED_PASSWD和DECRYPTED_KEY属性
		for (int i = 0; i < removeProperties.size(); i++) {
			properties.remove(removeProperties.get(i));
		}

		// 此处需要判断decryptedKey是否为空,若为空则设置默认值
		if (StringUtil.isEmpty(decryptedKey)) {
			decryptedKey = DEFAULT_DECRYPTED_KEY;
		}
		String passwd = decryptPasswd(userName, encryptedPasswd, decryptedKey);
		// A null or empty result leaves any plain password property untouched. This includes the
		// case where encryptedPasswd is absent but username is set, so a configuration without
		// encryptedPasswd keeps its own password.
		if (!StringUtil.isEmpty(passwd)) {
			properties.put(PASSWORD, passwd);
		}
		super.setProperties(properties);
	}

	/**
	 * 对用户密码进行解密
	 * 
	 * @param userName
	 *            用户名
	 * @param encryptedPasswd
	 *            加密密码
	 * @param decryptedKey
	 *            解密密钥
	 * @return 解密后的密码
	 */
	private String decryptPasswd(String userName, String encryptedPasswd, String decryptedKey) {
		// Only values wrapped as @tag@cipher are decrypted; any other non-empty value is returned
		// unchanged and used as the plain password. Example: "@ab@XYZ" gives endIdx 3 and decrypts
		// "XYZ", while "@@XYZ" (endIdx 1) and "@XYZ" (endIdx -1) are rejected with null.
		String passwd = encryptedPasswd;
		if (StringUtil.isEmpty(passwd) && StringUtil.isEmpty(userName)) {
			log.debug("用户、密码为空，不需要解密密码");
			return null;
		}

		if (!StringUtil.isEmpty(passwd) && passwd.startsWith("@")) {
			int endIdx = passwd.indexOf("@", 1);
			if (endIdx <= 1) {
				log.error(ENCRYPTED_PASSWD_STYLE_ERR);
				return null;
			}
			passwd = passwd.substring(endIdx + 1);
			log.debug("正在解密加密密码");
			log.debug("解密类：com.ai.ipu.basic.cipher.DES");
			log.debug("解密方法：decryptString");
			// A decryption failure is logged and yields null, so setProperties does not overwrite
			// password with a partial value.
			try {
				passwd = DES.decryptString(DES.getKey(decryptedKey), passwd);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				passwd = null;
			}
		}
		return passwd;
	}
}
