package com.ai.ipu.database.cache;

import com.ai.ipu.database.entity.TableEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Title: DbCache</p>
 * <p>Description: 数据库表实体缓存，按数据源名、表名存放</p>
 */
public class DbCache {
	/** k:数据源名, v:该数据源下的表实体(k:表名) */
	private static final Map<String, Map<String, TableEntity>> tables = new ConcurrentHashMap<String, Map<String, TableEntity>>();

	/**
	 * 取缓存的表实体
	 * 
	 * @param connName 数据源名
	 * @param tableName 数据表名
	 * @return 表实体对象，未缓存时为null
	 */
	public static TableEntity getTable(String connName, String tableName) {
		// Gives null both when the data source has no cached tables and when the table is missing,
		// so callers cannot tell the two cases apart.
		Map<String, TableEntity> connTables = tables.get(connName);
		return connTables == null ? null : connTables.get(tableName);
	}

	/**
	 * 缓存表实体，以表名为键
	 * 
	 * @param connName 数据源名
	 * @param table 表实体对象
	 */
	public static void put(String connName, TableEntity table) {
		// computeIfAbsent creates each data source's map only once, even under concurrent puts; a
		// table with the same name replaces the earlier entity.
		tables.computeIfAbsent(connName, k -> new ConcurrentHashMap<String, TableEntity>()).put(table.getName(), table);
	}
}
