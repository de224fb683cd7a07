/*
 * Loads table structures from H2 through TableManager and checks primary keys, type, size,
 * nullability, comments and key flags, the upper-casing of a quoted lowercase column name, and
 * caching. It also checks repeated loads against the pool size, and that a same-named table in
 * another schema or a name matching the LIKE pattern is not picked up.
 */
package com.ai.ipu.database.uitl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

public class TableManagerTest {

	@Test
	public void takesTableStructureAndCachesIt() throws Exception {
		Statement st = SqlSessionManager.takeSqlSession("ipu").getConnection().createStatement();
		// Quoting keeps "memo" lowercase in H2; the test later finds it as MEMO.
		st.execute("CREATE TABLE IPU_ORDER (ORDER_ID INT, LINE_NO INT, ITEM VARCHAR(20) NOT NULL, \"memo\" VARCHAR(50), PRIMARY KEY (ORDER_ID, LINE_NO))");
		st.execute("COMMENT ON COLUMN IPU_ORDER.ITEM IS '商品'");

		TableEntity table = TableManager.takeTableEntity("ipu", "IPU_ORDER");
		String[] keys = table.getPrimaryKeys();
		// Sorted first, so the assertion does not depend on the order in which keys come back.
		Arrays.sort(keys);
		assertArrayEquals(new String[] { "LINE_NO", "ORDER_ID" }, keys);
		ColumnEntity item = table.getColumns().get("ITEM");
		assertEquals(Types.VARCHAR, item.getType());
		assertEquals(20, item.getSize());
		assertFalse(item.isNullable());
		assertEquals("商品", item.getComment());
		assertFalse(item.isKey());
		assertTrue(table.getColumns().get("ORDER_ID").isKey());
		// uppercaseSupport=true：小写列名转为大写
		assertTrue(table.getColumns().get("MEMO").isNullable());
		assertNotNull(table.getSqlEntity());
		// The second call must return the very same instance, showing the entity comes from the
		// cache and is not read again.
		assertSame(table, TableManager.takeTableEntity("ipu", "IPU_ORDER"));
	}

	@Test
	public void loadsMoreTablesThanThePoolHoldsConnections() throws Exception {
		// 每张表取4次SqlSession，Druid连接池默认8个连接
		Statement st = SqlSessionManager.takeSqlSession("ipu").getConnection().createStatement();
		// Three tables at four takes each make 12 takes against 8 pooled connections. This passes
		// only because SqlSessionManager reuses one session per thread for "ipu".
		for (String name : new String[] { "IPU_LOG1", "IPU_LOG2", "IPU_LOG3" }) {
			st.execute("CREATE TABLE " + name + " (ID INT PRIMARY KEY)");
			assertEquals("ID", TableManager.takeTableEntity("ipu", name).getPrimaryKeys()[0]);
		}
	}

	@Test
	public void readsOnlyTheTableOfTheCurrentSchema() throws Exception {
		// 另一schema的同名表及名称与模式IPU_GOODS相符的表，不影响取表结构
		Statement st = SqlSessionManager.takeSqlSession("ipu").getConnection().createStatement();
		st.execute("CREATE TABLE IPU_GOODS (ID INT PRIMARY KEY)");
		st.execute("CREATE SCHEMA IPU_OTHER");
		st.execute("CREATE TABLE IPU_OTHER.IPU_GOODS (SKU INT PRIMARY KEY)");
		// JDBC metadata patterns treat _ as a single-character LIKE wildcard, so IPUXGOODS matches
		// the pattern IPU_GOODS.
		st.execute("CREATE TABLE IPUXGOODS (EXTRA INT)");
		TableEntity table = TableManager.takeTableEntity("ipu", "IPU_GOODS");
		// Only ID is expected, as one column: SKU from IPU_OTHER and EXTRA from IPUXGOODS must not
		// leak into the structure.
		assertArrayEquals(new String[] { "ID" }, table.getPrimaryKeys());
		assertEquals(1, table.getColumns().size());
	}
}
