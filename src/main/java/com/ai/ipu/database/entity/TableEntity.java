/*
 * Holds the metadata of one database table: its name, primary key column names, a map of columns
 * keyed by column name, and the SqlEntity built from it. It turns caller data into update values
 * and primary-key conditions. contains looks names up in upper case when the uppercase support
 * setting is "true", matching keys that TableManager stores upper-cased in that mode.
 * getPrimaryKeyCondition reports an error unless primaryKeys has been set to a non-empty array.
 */
package com.ai.ipu.database.entity;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.uitl.IpuDatabaseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: TableEntity</p>
 * <p>Description: 数据库表实体类</p>
 */
public class TableEntity {
	/** 表名称 */
	private String name;
	/** 主键 */
	private String[] primaryKeys;
	/** 列实体对象 */
	private Map<String, ColumnEntity> columns;
	/** 数据库表对应的Sql实体 */
	private SqlEntity sqlEntity;

	/**
	 * 新建一个TableEntity实例
	 * 
	 * @param name 数据库表名称
	 */
	public TableEntity(String name) {
		this.name = name;
		// Starts with an empty map so putColumns works before any setColumns call; setColumns
		// replaces this map entirely.
		this.columns = new HashMap<String, ColumnEntity>();
	}

	/**
	 * 返回表名称
	 * 
	 * @return 表名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置表名称
	 * 
	 * @param name
	 *            表名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回表的主键
	 * 
	 * @return 表的主键
	 */
	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * 设置表的主键
	 * 
	 * @param primaryKeys
	 *            表的主键
	 */
	public void setPrimaryKeys(String[] primaryKeys) {
		this.primaryKeys = primaryKeys;
	}

	/**
	 * 返回表列集合
	 * 
	 * @return 列集合
	 */
	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}

	/**
	 * 设置表列集合
	 * 
	 * @param columns
	 *            表列集合
	 */
	public void setColumns(Map<String, ColumnEntity> columns) {
		this.columns = columns;
	}

	/**
	 * 添加列
	 * 
	 * @param columnEntity
	 *            待添加的一个列实体
	 */
	public void putColumns(ColumnEntity columnEntity) {
		// Keyed by the column's own name, so a second column with the same name replaces the
		// first.
		this.columns.put(columnEntity.getName(), columnEntity);
	}

	/**
	 * 返回Sql实体
	 * 
	 * @return Sql实体
	 */
	public SqlEntity getSqlEntity() {
		return sqlEntity;
	}

	/**
	 * 设置Sql实体
	 * 
	 * @param sqlEntity
	 *            该数据表所对应的Sql实体
	 */
	public void setSqlEntity(SqlEntity sqlEntity) {
		this.sqlEntity = sqlEntity;
	}

	/**
	 * 判断表中是否包含某个列
	 * 
	 * @param columnName
	 *            某个列名
	 * @return true:包含 false:不包含
	 */
	public boolean contains(String columnName) {
		// Only the lookup name is upper-cased, so in this mode the stored keys must already be
		// upper case for a match.
		if ("true"
				.equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
			return columns.containsKey(columnName.toUpperCase());
		}
		return columns.containsKey(columnName);
	}

	/**
	 * 整理更新字段,剔除了主键
	 * 
	 * @param data
	 *            更新数据
	 * @return 去除了主键字段的更新数据
	 */
	public Map<String, Object> getUpdateData(Map<String, Object> data) {
		// Works on a copy so the caller's map keeps its primary key entries. Example: keys {ID}
		// and data {ID=1, NAME=a} give {NAME=a}, while data holding only {ID=1} leaves an empty
		// map and triggers the error below.
		Map<String, Object> updateData = new HashMap<String, Object>();
		updateData.putAll(data);
		if (primaryKeys != null) {
			for (String primaryKey : primaryKeys) {
				if (updateData.containsKey(primaryKey)) {
					updateData.remove(primaryKey);
				}
			}
		}
		if (updateData.isEmpty()) {
			IpuUtility.error("数据库表的修改内容不能为空");
		}
		return updateData;
	}

	/**
	 * 按表主键校验数据中的主键字段，返回主键条件
	 * 
	 * @param data
	 *          已知数据,里面可包含非主键字段
	 * @param isMatchPrimaryKey
	 *            需要与主键完全匹配,true:包含非主键字段时抛异常,false:不作匹配
	 * @return 主键条件
	 */
	public Map<String, Object> getPrimaryKeyCondition(Map<String, Object> data, boolean isMatchPrimaryKey) {

		if (data == null || data.isEmpty()) {
			IpuUtility.errorCode("10");
		}

		if (primaryKeys == null || primaryKeys.length == 0) {
			IpuUtility.errorCode(IpuDatabaseException.class, "IPU_DB_11");
		}

		Map<String, Object> pkCondition = new HashMap<String, Object>();

		for (String primaryKey : primaryKeys) {
			Object value = data.get(primaryKey);
			// An empty string counts as a missing key value, the same as null.
			if (value == null || "".equals(value)) {
				IpuUtility.errorCode("12", new String[] { primaryKey });
			}
			pkCondition.put(primaryKey, value);
		}

		if (isMatchPrimaryKey) {
			// Each key value was copied from data, so a size difference means data holds extra
			// fields, and the loop reports one not in the condition. Example: keys {ID}, data
			// {ID=1, NAME=a} and isMatchPrimaryKey true lead to IPU_DB_13 for NAME.
			if (data.size() != pkCondition.size()) {
				Iterator<String> it = data.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					if (!pkCondition.containsKey(key)) {
						IpuUtility.errorCode(IpuDatabaseException.class, "IPU_DB_13", new String[] { key });
					}
				}
			}
		}

		return pkCondition;
	}

}
