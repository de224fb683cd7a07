/*
 * Checks that the Druid data source factory connects with the decrypted password, and that an
 * undecryptable encrypted password leaves the pool's password null.
 */
package com.ai.ipu.database.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.alibaba.druid.pool.DruidDataSource;

import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

public class DruidDataSourceFactoryTest {

	/**
	 * The direct connection creates the H2 in-memory database with password secret;
	 * DB_CLOSE_DELAY=-1 keeps it alive after close, so both pooled environments reach that same
	 * database.
	 */
	@Test
	public void connectsWithDecryptedPassword() throws Exception {
		// 内存数据库的密码为secret，环境须以解密出的同一密码连接
		DriverManager.getConnection("jdbc:h2:mem:ipu;DB_CLOSE_DELAY=-1", "sa", "secret").close();
		assertTrue(SqlSessionManager.takeSqlSession("ipu").getConnection().isValid(1));
		assertTrue(SqlSessionManager.takeSqlSession("defaultKey").getConnection().isValid(1));
	}

	@Test
	public void setsNoPasswordForBadEncryptedPasswd() {
		// A malformed encrypted value and a well-formed one with the wrong key must both end with
		// a null password rather than an exception.
		assertNull(password("encryptedPasswd", "@abc", "decryptedKey", "mykey123"));
		assertNull(password("encryptedPasswd", "@DES@3K8Yl6UQcc0=", "decryptedKey", "wrongkey"));
		assertEquals("plain", password("password", "plain"));
	}

	/**
	 * Takes alternating property names and values, always adding username sa, and returns the
	 * password the factory set on its DruidDataSource. An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String password(String... properties) {
		Properties props = new Properties();
		props.setProperty("username", "sa");
		for (int i = 0; i < properties.length; i += 2) {
			props.setProperty(properties[i], properties[i + 1]);
		}
		DruidDataSourceFactory factory = new DruidDataSourceFactory();
		factory.setProperties(props);
		return ((DruidDataSource) factory.getDataSource()).getPassword();
	}
}
