/*
 * Reads table structure over JDBC and builds cached TableEntity objects, and draws sequence
 * numbers from a stored procedure. takeTableEntity returns the DbCache entry or, on a miss, builds
 * one through createTableEntity, which reads the primary keys, then the columns, and only then
 * creates the SqlEntity from the filled table. Column metadata comes from an empty query's
 * ResultSetMetaData, with comments and key flags added from DatabaseMetaData;
 * takeColumnsByDatabaseMetaData is a second route that reads everything from
 * DatabaseMetaData.getColumns. Every method takes its connection from SqlSessionManager by data
 * source name and upper-cases names whenever the uppercase support setting is "true".
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.cache.DbCache;
import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.SqlEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title: TableManager</p>
 * <p>Description: 数据库表实体管理类</p>
 */
public class TableManager {
	
	protected final static transient ILogger log = IpuLoggerFactory.createLogger(TableManager.class);
	/**
	 * 取指定表的实体对象
	 * 
	 * @param connName
	 *            数据源名
	 * @param tableName
	 *            数据表名
	 * @return 表实体对象
	 * @throws IOException
	 *             获取SqlSession有IO异常
	 * @throws SQLException
	 *             获取数据库连接失败
	 */
	public static TableEntity takeTableEntity(String connName, String tableName)
			throws IOException, SQLException {
		// 从缓存中获取
		TableEntity table = DbCache.getTable(connName, tableName);
		// A miss costs several metadata queries: primary keys twice, the empty column query and
		// the comment lookup. The result is therefore stored in DbCache for later lookups.
		if (table == null) {// 缓冲中不存在
			table = createTableEntity(connName, tableName);
			DbCache.put(connName,table);
		}
		return table;
	}

	/**
	 * 创建指定表的实体对象
	 * 
	 * @param connName
	 *            数据源名
	 * @param tableName
	 *            表名
	 * @return 表实体对象
	 * @throws IOException
	 *             获取SqlSession有IO异常
	 * @throws SQLException
	 *             获取数据库连接失败
	 */
	static TableEntity createTableEntity(String connName, String tableName)
			throws IOException, SQLException {
		TableEntity table = new TableEntity(tableName);
		table.setPrimaryKeys(takePrimaryKeys(connName, tableName));
		table.setColumns(takeColumnsByTable(connName, tableName));
		// SqlEntity is created last because it receives the table only after its keys and columns
		// are set.
		table.setSqlEntity(new SqlEntity(table));
		return table;
	}

	/**
	 * 取指定表的所有主键字段
	 * 
	 * @param connName
	 *            数据源名
	 * @param tableName
	 *            表名
	 * @return 主键字段，空数组:无主键字段 {主键字段数组}:有主键字段
	 * @throws IOException
	 *             获取SqlSession有IO异常
	 * @throws SQLException
	 *             获取数据库连接失败
	 */
	static String[] takePrimaryKeys(String connName, String tableName)
			throws IOException, SQLException {
		Connection conn = SqlSessionManager.takeSqlSession(connName)
				.getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		try {
			// The table name is passed as given, and the search is limited to the connection's
			// current catalog and schema. A table with no primary key gives an empty array, not
			// null.
			rs = dbMetaData.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName);
			List<String> keys = new ArrayList<String>();
			while (rs.next()) {
				// Upper-casing here follows the same setting as the column names, since
				// takeColumnsByTable looks each key up in the column map.
				if ("true".equalsIgnoreCase(IpuDatabaseConfig
						.getUppercaseSupport())) {
					keys.add(rs.getString("COLUMN_NAME").toUpperCase());
				} else {
					keys.add(rs.getString("COLUMN_NAME"));
				}
			}
			return keys.toArray(new String[] {});
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * 取指定表的字段名、字段类型及check约束
	 * @param connName 数据源名
	 * @param tableName 数据表名
	 * @return 返回字段实体对象集合
	 * @throws IOException 获取SqlSession失败
	 * @throws SQLException 获取数据库连接失败
	 */
	static Map<String, ColumnEntity> takeColumnsByTable(String connName,String tableName) throws IOException, SQLException {
		
		// 只查询表结构，不返回数据
		String sql = "select * from " + tableName + " where 1=0";
		
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		Map<String, ColumnEntity> columns = null;
		try {
			// The where 1=0 query returns no rows but still exposes full result set metadata, with
			// columns indexed from 1 to getColumnCount.
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			columns = new HashMap<String, ColumnEntity>();
			int len = metaData.getColumnCount();
			for (int i = 1; i <= len; i++) {
				ColumnEntity column = new ColumnEntity();
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					column.setName(metaData.getColumnName(i).toUpperCase());
				} else {
					column.setName(metaData.getColumnName(i));
				}
				column.setType(metaData.getColumnType(i));
				column.setSize(metaData.getColumnDisplaySize(i));
				// columnNullableUnknown is treated as nullable; only columnNoNulls marks a column
				// NOT NULL.
				column.setNullable(metaData.isNullable(i) != ResultSetMetaData.columnNoNulls);
				column.setScale(metaData.getScale(i));
				column.setTypeName(metaData.getColumnTypeName(i));
				column.setClassName(metaData.getColumnClassName(i));
				column.setPrecision(metaData.getPrecision(i));
				column.setCatalog(metaData.getCatalogName(i));
				column.setSchema(metaData.getSchemaName(i));
				column.setAutoIncrement(metaData.isAutoIncrement(i));
				columns.put(column.getName(), column);
			}

		} finally {
			// Each close has its own try so a failure closing the result set still lets the
			// statement close; close errors are only logged, never rethrown.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}

			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
		// Comments are fetched after the statement is closed and applied by name. This depends on
		// takeColumnComments using the same upper-case rule, so that its keys match this map.
		Map<String, String> columnComment = TableManager.takeColumnComments(connName, tableName);
		
		Set<String> keys = columnComment.keySet();
		for (String key : keys){
			columns.get(key).setComment(columnComment.get(key));
		}
		
		String[] primaryKeys = takePrimaryKeys(connName, tableName);
		
		// The key flag is set on the column entities themselves, so a ColumnEntity shows it
		// belongs to the primary key without consulting TableEntity.getPrimaryKeys.
		for (String primaryKey:primaryKeys) {
			columns.get(primaryKey).setKey(true);
		}
		
		return columns;
	}
	/**
	 * 取指定表的字段注释
	 * @param connName 数据源名
	 * @param tableName 数据表名
	 * @return 返回字段注释,k:字段名,v:注释
	 * @throws IOException 获取SqlSession失败
	 * @throws SQLException 获取数据库连接失败
	 */
	static Map<String, String> takeColumnComments(String connName,String tableName) throws IOException, SQLException
	{
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
	    DatabaseMetaData dbMetaData = conn.getMetaData();
	    ResultSet rs = null;
	    try{
    		// 只取当前catalog、schema下的表，表名中的_、%按原字符匹配
    		String escape = dbMetaData.getSearchStringEscape();
    		// getColumns treats the table name as a LIKE pattern. Example: with an escape string
    		// of \ the name T_USER becomes T\_USER, so it no longer also matches a table such as
    		// TXUSER.
    		rs = dbMetaData.getColumns(conn.getCatalog(), conn.getSchema(),
    				tableName.replace("_", escape + "_").replace("%", escape + "%"), "%");
    		Map<String, String> columnComment = new HashMap<String, String>();
    	    while (rs.next()) {
    	    	if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
    	    		// REMARKS is null for a column without a comment, and that null is stored and
    	    		// later copied onto the column as it is.
    	    		columnComment.put(rs.getString("COLUMN_NAME").toUpperCase(),
    					rs.getString("REMARKS"));
    			} else {
    				columnComment.put(rs.getString("COLUMN_NAME"),
    						rs.getString("REMARKS"));
    			}
    	    }    	    
    	    return columnComment;
	    }
	    finally {
	    	rs.close();
	    }
	}
	/**
	 * 取指定表的字段名、字段详情
	 * @param connName 数据源名
	 * @param tableName 数据表名
	 * @return 返回字段实体对象集合
	 * @throws IOException 获取SqlSession失败
	 * @throws SQLException 获取数据库连接失败
	 */
	static Map<String, ColumnEntity> takeColumnsByDatabaseMetaData(String connName,String tableName) throws IOException, SQLException {

		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
	    DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		Map<String, ColumnEntity> columns = null;

		try {
			String escape = dbMetaData.getSearchStringEscape();
			rs = dbMetaData.getColumns(conn.getCatalog(), conn.getSchema(),
					tableName.replace("_", escape + "_").replace("%", escape + "%"), "%");
			columns = new HashMap<String, ColumnEntity>();
			while (rs.next()) {
				ColumnEntity column = new ColumnEntity();
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					column.setName(rs.getString("COLUMN_NAME").toUpperCase());
				} else {
					column.setName(rs.getString("COLUMN_NAME"));
				}
				column.setType(rs.getInt("DATA_TYPE"));
				column.setSize(rs.getInt("COLUMN_SIZE"));
				column.setScale(rs.getInt("DECIMAL_DIGITS"));
				column.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				column.setComment(rs.getString("REMARKS"));
				column.setTypeName(rs.getString("TYPE_NAME"));
				// COLUMN_SIZE feeds both size and precision here, unlike the ResultSetMetaData
				// route, which reads display size and precision separately.
				column.setPrecision(rs.getInt("COLUMN_SIZE"));
				column.setCatalog(rs.getString("TABLE_CAT"));
				column.setSchema(rs.getString("TABLE_SCHEM"));
				// JDBC reports IS_AUTOINCREMENT as "YES", "NO" or empty when unknown. Only "NO"
				// maps to false, so an empty or null value counts as auto-increment.
				column.setAutoIncrement(!"NO".equals(rs.getString("IS_AUTOINCREMENT")));
				columns.put(column.getName(), column);
				//输出打印所有columnLabels的信息
				printColumnLabel(rs);
			}
		} finally {
		    rs.close();
		}
		
		return columns;
	}
	/**
	 * Labels read from each getColumns row by printColumnLabel. They go into a HashMap, so a
	 * repeated label just overwrites its own entry, and a label the driver does not expose makes
	 * getString throw SQLException.
	 */
	private static final String[] columnLabels = {"COLUMN_NAME","DATA_TYPE","COLUMN_SIZE","NULLABLE","DECIMAL_DIGITS",
			"REMARKS","TYPE_NAME","SQL_DATA_TYPE","NUM_PREC_RADIX","TABLE_CAT",
			"TABLE_SCHEM","IS_AUTOINCREMENT","BUFFER_LENGTH","CHAR_OCTET_LENGTH","COLUMN_DEF",
			"IS_GENERATEDCOLUMN","IS_NULLABLE","NUM_PREC_RADIX","ORDINAL_POSITION","SCOPE_CATALOG",
			"SCOPE_SCHEMA","SCOPE_TABLE","SOURCE_DATA_TYPE","SQL_DATETIME_SUB","TABLE_NAME"};
	/**
	 * 输出结果集当前行里所有的columnLabels属性
	 * @param rs 字段元数据结果集
	 * @throws SQLException 读取结果集失败
	 */
	private static void printColumnLabel(ResultSet rs) throws SQLException {
		Map<String,String> column = new HashMap<String,String>(); 
		for (String columnLabel : columnLabels){ 
				column.put(columnLabel, rs.getString(columnLabel));
		}
		// Prints one map per column row read in takeColumnsByDatabaseMetaData to standard output.
		System.out.println(column);
	}
	/**
	 * 取指定序列的某些值
	 * @param connName 数据源名
	 * @param sequenceName 序列名
	 * @param num 序列号数量
	 * @return 序列号,k:序列名;v:对应的号
	 * @throws IOException 获取SqlSession失败
	 * @throws SQLException 获取数据库连接失败
	 */
	static Map<String, Long> takeSequenceValue(String connName,String sequenceName,int num) throws IOException, SQLException {

	    Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		ResultSet rs = null;
		CallableStatement cs = null;
		Map<String, Long> sequenceValue= new HashMap<String, Long>();
		try {
			// Parameters: 1 is the sequence name, 2 is how many values to draw, 3 is the out
			// record count and 4 is the out status code, where 0 means success.
			cs = conn.prepareCall("call getSequenceValue(?,?,?,?)");
		   	cs.setString(1,sequenceName); 
		    cs.setInt(2, num);
		    cs.registerOutParameter(3, Types.INTEGER);
        	cs.registerOutParameter(4, Types.INTEGER);
		    cs.execute();
			rs = cs.getResultSet();
			// Both out parameters are read before the rows. A nonzero status is raised as
			// SQLException with vendor code 9999 before any row is read.
			int result = cs.getInt(4);
			int recordNum = cs.getInt(3);
			if (result != 0){
				throw new SQLException("执行存储过程getSequenceValue失败","执行存储过程getSequenceValue失败",9999);
			}
			// Column 1 is the key and column 2 the value, and rows sharing a key collapse into one
			// entry, which makes the size check below fail. Example: num 3 with recordNum 3 passes
			// only if the three rows have distinct keys.
			while (rs.next()) {
				sequenceValue.put(rs.getString(1), rs.getLong(2));
        	}
			if (recordNum != sequenceValue.size()){
				throw new SQLException("执行存储过程getSequenceValue异常","执行存储过程getSequenceValue异常",9999);
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
		return sequenceValue;
	}
}
