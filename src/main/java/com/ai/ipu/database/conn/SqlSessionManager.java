/*
 * Hands out MyBatis SqlSessions by data source name, where the name selects an environment in
 * mybatis-config.xml. One factory is built per name and shared by all threads under a lock.
 * Sessions are cached per thread, so repeated calls for a name on one thread return the same open
 * session and its connection.
 */
package com.ai.ipu.database.conn;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: SqlSessionManager</p>
 * <p>Description: 按数据源名管理SqlSession，数据源即mybatis-config.xml中的environment</p>
 */
public class SqlSessionManager {
	/** 配置文件名 */
	private static final String CONFIG_FILE = "mybatis-config.xml";
	/** k:数据源名, v:SqlSessionFactory，每个数据源只创建一次 */
	private static final Map<String, SqlSessionFactory> factories = new HashMap<String, SqlSessionFactory>();
	/** 当前线程已取得的SqlSession，k:数据源名 */
	private static final ThreadLocal<Map<String, SqlSession>> sessions = ThreadLocal.withInitial(HashMap::new);

	/**
	 * 取指定数据源的SqlSession，同一线程内重复使用
	 * 
	 * @param connName 数据源名
	 * @return SqlSession
	 * @throws IOException 读取mybatis-config.xml失败
	 */
	public static SqlSession takeSqlSession(String connName) throws IOException {
		// Looks only in the calling thread's own map, so another thread asking for the same name
		// opens its own session.
		SqlSession session = sessions.get().get(connName);
		if (session == null) {
			// Uses the no-argument openSession(), so MyBatis gives a session with auto-commit off.
			session = takeSqlSessionFactory(connName).openSession();
			sessions.get().put(connName, session);
		}
		return session;
	}

	/**
	 * Synchronized because the factories HashMap is shared by all threads. The lock also ensures
	 * that concurrent first calls for a name build only one factory.
	 */
	private static synchronized SqlSessionFactory takeSqlSessionFactory(String connName) throws IOException {
		SqlSessionFactory factory = factories.get(connName);
		// If build throws, nothing is stored, so a later call for the same name tries again.
		if (factory == null) {
			// build方法读取完配置后会关闭输入流
			factory = new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream(CONFIG_FILE), connName);
			factories.put(connName, factory);
		}
		return factory;
	}
}
