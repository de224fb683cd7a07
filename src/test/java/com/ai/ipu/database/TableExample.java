/*
 * Creates IPU_STAFF in the "ipu" data source, with a composite primary key and a commented column.
 * It then loads the table's structure, prints its keys and columns, and passes one sample row
 * through the entity's row checks.
 */
package com.ai.ipu.database;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: TableExample</p>
 * <p>Description: 示例：在内存数据库H2中建表，读取其表结构，并按表校验一行数据</p>
 */
public class TableExample {
	public static void main(String[] args) throws Exception {
		// 数据源ipu见src/test/resources/mybatis-config.xml：DruidDataSourceFactory，加密密码
		Statement st = SqlSessionManager.takeSqlSession("ipu").getConnection().createStatement();
		st.execute("CREATE TABLE IPU_STAFF (DEPT_ID INT, STAFF_ID INT, NAME VARCHAR(20) NOT NULL, PHONE VARCHAR(20), PRIMARY KEY (DEPT_ID, STAFF_ID))");
		st.execute("COMMENT ON COLUMN IPU_STAFF.NAME IS '员工姓名'");

		TableEntity table = TableManager.takeTableEntity("ipu", "IPU_STAFF");
		System.out.println("主键: " + Arrays.toString(table.getPrimaryKeys()));
		for (ColumnEntity column : table.getColumns().values()) {
			System.out.println("列: " + column.getName() + " 类型=" + column.getTypeName() + " 可空=" + column.isNullable()
					+ " 注释=" + column.getComment() + " 主键=" + column.isKey());
		}

		Map<String, Object> row = new HashMap<String, Object>();
		row.put("DEPT_ID", 10);
		row.put("STAFF_ID", 7);
		row.put("NAME", "张三");
		System.out.println("数据: " + row);
		// Lowercase "name" probes case handling; TableEntityTest expects true for this when
		// uppercaseSupport is true.
		System.out.println("contains(\"name\"): " + table.contains("name"));
		// The row holds both key columns plus NAME; with false, TableEntityTest expects only the
		// key entries back, here {DEPT_ID=10, STAFF_ID=7}.
		System.out.println("getPrimaryKeyCondition: " + table.getPrimaryKeyCondition(row, false));
		// TableEntityTest expects the non-key entries here, which is {NAME=张三}.
		System.out.println("getUpdateData: " + table.getUpdateData(row));
	}
}
