package com.ai.ipu.database.entity;

/**
 * <p>Title: ColumnEntity</p>
 * <p>Description: 数据库表列实体类</p>
 */
public class ColumnEntity {
	/** 列名 */
	private String name;
	/** 列类型，java.sql.Types */
	private int type;
	/** 列长度 */
	private int size;
	/** 是否可为空 */
	private boolean nullable;
	/** 小数位数 */
	private int scale;
	/** 数据库类型名 */
	private String typeName;
	/** 对应的Java类名 */
	private String className;
	/** 精度 */
	private int precision;
	/** 目录名 */
	private String catalog;
	/** 模式名 */
	private String schema;
	/** 是否自增 */
	private boolean autoIncrement;
	/** 列注释 */
	private String comment;
	/** 是否主键 */
	private boolean key;

	/**
	 * 返回列名
	 * 
	 * @return 列名
	 */
	public String getName() {
		// Plain holder with no checks: a null name is stored as given. Unset ints read 0 and
		// booleans false, so a column never filled reads as not nullable and not a key.
		return name;
	}

	/**
	 * 设置列名
	 * 
	 * @param name
	 *            列名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回列类型，java.sql.Types
	 * 
	 * @return 列类型，java.sql.Types
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置列类型，java.sql.Types
	 * 
	 * @param type
	 *            列类型，java.sql.Types
	 */
	public void setType(int type) {
		// Holds a java.sql.Types constant, for example Types.VARCHAR for a VARCHAR(20) column,
		// while typeName keeps the database's own name.
		this.type = type;
	}

	/**
	 * 返回列长度
	 * 
	 * @return 列长度
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 设置列长度
	 * 
	 * @param size
	 *            列长度
	 */
	public void setSize(int size) {
		// For VARCHAR(20) this is 20, as the table test expects.
		this.size = size;
	}

	/**
	 * 返回是否可为空
	 * 
	 * @return 是否可为空
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * 设置是否可为空
	 * 
	 * @param nullable
	 *            是否可为空
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/**
	 * 返回小数位数
	 * 
	 * @return 小数位数
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * 设置小数位数
	 * 
	 * @param scale
	 *            小数位数
	 */
	public void setScale(int scale) {
		// For a DECIMAL(10,2) column, precision is 10 and scale is 2.
		this.scale = scale;
	}

	/**
	 * 返回数据库类型名
	 * 
	 * @return 数据库类型名
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * 设置数据库类型名
	 * 
	 * @param typeName
	 *            数据库类型名
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * 返回对应的Java类名
	 * 
	 * @return 对应的Java类名
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * 设置对应的Java类名
	 * 
	 * @param className
	 *            对应的Java类名
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 返回精度
	 * 
	 * @return 精度
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * 设置精度
	 * 
	 * @param precision
	 *            精度
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * 返回目录名
	 * 
	 * @return 目录名
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * 设置目录名
	 * 
	 * @param catalog
	 *            目录名
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * 返回模式名
	 * 
	 * @return 模式名
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * 设置模式名
	 * 
	 * @param schema
	 *            模式名
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * 返回是否自增
	 * 
	 * @return 是否自增
	 */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/**
	 * 设置是否自增
	 * 
	 * @param autoIncrement
	 *            是否自增
	 */
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	/**
	 * 返回列注释
	 * 
	 * @return 列注释
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * 设置列注释
	 * 
	 * @param comment
	 *            列注释
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 返回是否主键
	 * 
	 * @return 是否主键
	 */
	public boolean isKey() {
		return key;
	}

	/**
	 * 设置是否主键
	 * 
	 * @param key
	 *            是否主键
	 */
	public void setKey(boolean key) {
		// Marks only membership in the primary key; a composite key sets it on each of its
		// columns, for example ORDER_ID and LINE_NO.
		this.key = key;
	}
}
