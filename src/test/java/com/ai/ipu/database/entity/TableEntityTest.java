/*
 * Tests the row checks of the IPU_ACCOUNT entity: primary key ACCT_ID plus REGION, one other
 * column NAME. It covers column lookup, splitting a row into a key condition and update data, and
 * the error codes for an empty row, a table without a key, a null or empty key value, and a
 * non-key column when the flag is true.
 */
package com.ai.ipu.database.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.uitl.IpuDatabaseException;
import com.ai.ipu.database.uitl.TableManager;

import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class TableEntityTest {
	private static TableEntity table;

	/**
	 * Runs once for the class; IPU_NOTE has no primary key and exists only for the IPU_DB_11 case.
	 */
	@BeforeClass
	public static void loadTable() throws Exception {
		Statement st = SqlSessionManager.takeSqlSession("ipu").getConnection().createStatement();
		st.execute("CREATE TABLE IPU_ACCOUNT (ACCT_ID INT, REGION VARCHAR(10), NAME VARCHAR(20), PRIMARY KEY (ACCT_ID, REGION))");
		st.execute("CREATE TABLE IPU_NOTE (TEXT VARCHAR(20))");
		table = TableManager.takeTableEntity("ipu", "IPU_ACCOUNT");
	}

	/**
	 * Always puts both key columns, even with null values, and puts NAME only when it is non-null;
	 * for example, row(1, "SH", null) gives {ACCT_ID=1, REGION=SH}.
	 */
	private static Map<String, Object> row(Object acctId, Object region, Object name) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ACCT_ID", acctId);
		row.put("REGION", region);
		if (name != null) {
			row.put("NAME", name);
		}
		return row;
	}

	@Test
	public void checksRowAgainstTable() {
		// uppercaseSupport=true：小写列名按大写查找
		assertTrue(table.contains("name"));
		assertFalse(table.contains("AGE"));
		Map<String, Object> row = row(1, "SH", "张三");
		// Update data is expected to drop the key columns, leaving only NAME.
		assertEquals(Collections.singletonMap("NAME", "张三"), table.getUpdateData(row));
		// With false, the non-key NAME is tolerated and left out of the condition; with true, a
		// key-only row is accepted as is.
		assertEquals(row(1, "SH", null), table.getPrimaryKeyCondition(row, false));
		assertEquals(row(1, "SH", null), table.getPrimaryKeyCondition(row(1, "SH", null), true));
	}

	@Test
	public void updateDataFailsWithOnlyPrimaryKeys() {
		// A row made only of key columns leaves nothing to update, so an exception is expected.
		assertThrows(RuntimeException.class, () -> table.getUpdateData(row(1, "SH", null)));
	}

	@Test
	public void primaryKeyConditionFailsWithCode() throws Exception {
		final TableEntity noKey = TableManager.takeTableEntity("ipu", "IPU_NOTE");
		// assertThrows accepts subclasses, so the RuntimeException checks for codes 10 and 12
		// would also pass if an IpuDatabaseException were thrown. Only the 11 and 13 checks pin
		// the type.
		assertCode(RuntimeException.class, "10", () -> table.getPrimaryKeyCondition(new HashMap<String, Object>(), false));
		assertCode(IpuDatabaseException.class, "IPU_DB_11", () -> noKey.getPrimaryKeyCondition(row(1, "SH", null), false));
		assertCode(RuntimeException.class, "12", () -> table.getPrimaryKeyCondition(row(1, null, "张三"), false));
		assertCode(RuntimeException.class, "12", () -> table.getPrimaryKeyCondition(row(1, "", "张三"), false));
		assertCode(IpuDatabaseException.class, "IPU_DB_13", () -> table.getPrimaryKeyCondition(row(1, "SH", "张三"), true));
	}

	/**
	 * Matches on a message prefix because IpuUtility.errorCode builds the message as the code
	 * alone or as the code followed by its parameters.
	 */
	private static void assertCode(Class<? extends RuntimeException> type, String code, ThrowingRunnable call) {
		assertTrue(assertThrows(type, call).getMessage().startsWith(code));
	}
}
