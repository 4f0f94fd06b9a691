/*
 * Exposes the column names and display sizes of one answer by 1-based column number. It reads the
 * arrays the result set holds, so it reports whatever the server sent for that command.
 */
package openbase.jdbc;

import java.sql.ResultSetMetaData;

/**
 * The column names and display sizes of an ObResultSet.
 */
class ObResultSetMetaData implements ResultSetMetaData {
	private String[] columnNames;
	private int[] displaySizes;

	ObResultSetMetaData(String[] names, int[] sizes) {
		columnNames=names;
		displaySizes=sizes;
	}

	public int getColumnCount() {
		// Counts names rather than sizes. After an update it returns 0, because ObComManager then
		// sets an empty name array.
		return columnNames.length;
	}

	public String getColumnName(int column) {
		// Column 1 reads index 0. A column of 0, or one past the count, throws
		// ArrayIndexOutOfBoundsException.
		return columnNames[column-1];
	}

	public int getColumnDisplaySize(int column) {
		// The width the server sent, parsed as an int.
		return displaySizes[column-1];
	}

	/**
	 * Returns rather than throws, so the stubs below can throw it from any return type.
	 */
	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	public <T> T unwrap(Class<T> a){throw no();}
	public String getCatalogName(int a){throw no();}
	public String getColumnClassName(int a){throw no();}
	public String getColumnLabel(int a){throw no();}
	public String getColumnTypeName(int a){throw no();}
	public String getSchemaName(int a){throw no();}
	public String getTableName(int a){throw no();}
	public boolean isAutoIncrement(int a){throw no();}
	public boolean isCaseSensitive(int a){throw no();}
	public boolean isCurrency(int a){throw no();}
	public boolean isDefinitelyWritable(int a){throw no();}
	public boolean isReadOnly(int a){throw no();}
	public boolean isSearchable(int a){throw no();}
	public boolean isSigned(int a){throw no();}
	public boolean isWrapperFor(Class<?> a){throw no();}
	public boolean isWritable(int a){throw no();}
	public int getColumnType(int a){throw no();}
	public int getPrecision(int a){throw no();}
	public int getScale(int a){throw no();}
	public int isNullable(int a){throw no();}
}
