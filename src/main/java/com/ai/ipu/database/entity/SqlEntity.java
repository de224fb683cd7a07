package com.ai.ipu.database.entity;

/**
 * <p>Title: SqlEntity</p>
 * <p>Description: 数据库表对应的Sql实体</p>
 */
public class SqlEntity {
	/** 所属的数据库表实体 */
	private TableEntity table;

	/**
	 * 新建一个SqlEntity实例
	 * 
	 * @param table 数据库表实体
	 */
	public SqlEntity(TableEntity table) {
		// Stores the reference as given, without copying; null is not rejected.
		this.table = table;
	}
}
