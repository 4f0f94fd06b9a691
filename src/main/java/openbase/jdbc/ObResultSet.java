/*
 * Presents one command's answer as a forward-only, read-only cursor over string values. The
 * constructor takes the column names, display sizes and rows that ObComManager parsed for the
 * latest command. next moves an index, and getString reads a cell from the current row, cutting it
 * to the statement's max field size. Because ObComManager assigns fresh arrays and a fresh list on
 * each successful command, a result set keeps its own rows even after the connection runs another
 * command. Everything beyond next, getString(int), getMetaData and close throws
 * UnsupportedOperationException, so values are only read as strings by column position.
 */
package openbase.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

/**
 * The rows of a query, read whole from the ObComManager when the statement builds it; after an
 * update it holds no columns and no rows.
 */
public class ObResultSet implements ResultSet {
	/**
	 * The statement that built these rows. getStatement does not expose it.
	 */
	ObStatement statement;
	private String[] columnNames;
	private int[] displaySizes;
	private List<String[]> rows;
	/**
	 * -1 means before the first row, so the first call to next lands on index 0.
	 */
	private int row=-1;
	/**
	 * The character limit applied in getString; 0 disables truncation.
	 */
	private int max_field_size;

	/**
	 * Takes cm's fields by reference rather than copying them. This is sound because ObComManager
	 * gives each successful command new arrays and a new list instead of clearing the old ones.
	 * After an update those are an empty name array, an empty size array and an empty list.
	 */
	ObResultSet(ObStatement s, ObComManager cm, int maxFieldSize) {
		statement=s;
		columnNames=cm.columnNames;
		displaySizes=cm.displaySizes;
		rows=cm.rows;
		max_field_size=maxFieldSize;
	}

	/**
	 * Increments even past the end. With three rows, successive calls give true, true, true, then
	 * false, and later calls stay false.
	 */
	public boolean next() throws SQLException {
		return ++row<rows.size();
	}

	// null for SQL NULL; a max field size of 0 means unlimited
	public String getString(int column) throws SQLException {
		// column is 1-based. Calling this before the first next, or after next has returned false,
		// indexes outside the list and throws IndexOutOfBoundsException.
		String value=rows.get(row)[column-1];
		// With a limit of 4, "The Long Reel" becomes "The ". A value of length 4 or less, a null,
		// or a limit of 0 returns the value unchanged.
		return value==null||max_field_size==0||value.length()<=max_field_size ? value : value.substring(0, max_field_size);
	}

	/**
	 * A new metadata object on each call, over the same arrays this result set holds.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return new ObResultSetMetaData(columnNames, displaySizes);
	}

	/**
	 * Replacing the list makes any later next return false, since row is already 0 or more. The
	 * column names and sizes stay available through getMetaData.
	 */
	public void close() throws SQLException {
		rows=new ArrayList<String[]>();
	}

	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	/**
	 * From here down, every getter other than getString(int) throws, including lookups by column
	 * label. A caller that knows only a column name must find its position through getMetaData and
	 * getColumnName.
	 */
	public <T> T getObject(String a,Class<T> b){throw no();}
	public <T> T getObject(int a,Class<T> b){throw no();}
	public <T> T unwrap(Class<T> a){throw no();}
	public Array getArray(String a){throw no();}
	public Array getArray(int a){throw no();}
	public BigDecimal getBigDecimal(String a){throw no();}
	public BigDecimal getBigDecimal(String a,int b){throw no();}
	public BigDecimal getBigDecimal(int a){throw no();}
	public BigDecimal getBigDecimal(int a,int b){throw no();}
	public Blob getBlob(String a){throw no();}
	public Blob getBlob(int a){throw no();}
	public Clob getClob(String a){throw no();}
	public Clob getClob(int a){throw no();}
	public Date getDate(String a){throw no();}
	public Date getDate(String a,Calendar b){throw no();}
	public Date getDate(int a){throw no();}
	public Date getDate(int a,Calendar b){throw no();}
	public InputStream getAsciiStream(String a){throw no();}
	public InputStream getAsciiStream(int a){throw no();}
	public InputStream getBinaryStream(String a){throw no();}
	public InputStream getBinaryStream(int a){throw no();}
	public InputStream getUnicodeStream(String a){throw no();}
	public InputStream getUnicodeStream(int a){throw no();}
	public NClob getNClob(String a){throw no();}
	public NClob getNClob(int a){throw no();}
	public Object getObject(String a){throw no();}
	public Object getObject(String a,Map<String,Class<?>> b){throw no();}
	public Object getObject(int a){throw no();}
	public Object getObject(int a,Map<String,Class<?>> b){throw no();}
	public Reader getCharacterStream(String a){throw no();}
	public Reader getCharacterStream(int a){throw no();}
	public Reader getNCharacterStream(String a){throw no();}
	public Reader getNCharacterStream(int a){throw no();}
	public Ref getRef(String a){throw no();}
	public Ref getRef(int a){throw no();}
	public RowId getRowId(String a){throw no();}
	public RowId getRowId(int a){throw no();}
	public SQLWarning getWarnings(){throw no();}
	public SQLXML getSQLXML(String a){throw no();}
	public SQLXML getSQLXML(int a){throw no();}
	public Statement getStatement(){throw no();}
	public String getCursorName(){throw no();}
	public String getNString(String a){throw no();}
	public String getNString(int a){throw no();}
	public String getString(String a){throw no();}
	public Time getTime(String a){throw no();}
	public Time getTime(String a,Calendar b){throw no();}
	public Time getTime(int a){throw no();}
	public Time getTime(int a,Calendar b){throw no();}
	public Timestamp getTimestamp(String a){throw no();}
	public Timestamp getTimestamp(String a,Calendar b){throw no();}
	public Timestamp getTimestamp(int a){throw no();}
	public Timestamp getTimestamp(int a,Calendar b){throw no();}
	public URL getURL(String a){throw no();}
	public URL getURL(int a){throw no();}
	/**
	 * Cursor positioning other than next is refused, so the cursor only moves forward one row at a
	 * time.
	 */
	public boolean absolute(int a){throw no();}
	public boolean first(){throw no();}
	public boolean getBoolean(String a){throw no();}
	public boolean getBoolean(int a){throw no();}
	public boolean isAfterLast(){throw no();}
	public boolean isBeforeFirst(){throw no();}
	public boolean isClosed(){throw no();}
	public boolean isFirst(){throw no();}
	public boolean isLast(){throw no();}
	public boolean isWrapperFor(Class<?> a){throw no();}
	public boolean last(){throw no();}
	public boolean previous(){throw no();}
	public boolean relative(int a){throw no();}
	public boolean rowDeleted(){throw no();}
	public boolean rowInserted(){throw no();}
	public boolean rowUpdated(){throw no();}
	/**
	 * wasNull throws. Callers detect SQL NULL by getString returning null, which comes from a "\N"
	 * field in the answer.
	 */
	public boolean wasNull(){throw no();}
	public byte getByte(String a){throw no();}
	public byte getByte(int a){throw no();}
	public byte[] getBytes(String a){throw no();}
	public byte[] getBytes(int a){throw no();}
	public double getDouble(String a){throw no();}
	public double getDouble(int a){throw no();}
	public float getFloat(String a){throw no();}
	public float getFloat(int a){throw no();}
	public int findColumn(String a){throw no();}
	public int getConcurrency(){throw no();}
	public int getFetchDirection(){throw no();}
	public int getFetchSize(){throw no();}
	public int getHoldability(){throw no();}
	public int getInt(String a){throw no();}
	public int getInt(int a){throw no();}
	public int getRow(){throw no();}
	public int getType(){throw no();}
	public long getLong(String a){throw no();}
	public long getLong(int a){throw no();}
	public short getShort(String a){throw no();}
	public short getShort(int a){throw no();}
	/**
	 * Rewinding is not possible; reading the rows again means running the command again.
	 */
	public void afterLast(){throw no();}
	public void beforeFirst(){throw no();}
	public void cancelRowUpdates(){throw no();}
	public void clearWarnings(){throw no();}
	public void deleteRow(){throw no();}
	public void insertRow(){throw no();}
	public void moveToCurrentRow(){throw no();}
	public void moveToInsertRow(){throw no();}
	public void refreshRow(){throw no();}
	public void setFetchDirection(int a){throw no();}
	public void setFetchSize(int a){throw no();}
	/**
	 * Every update method below throws, so the rows cannot be changed through the result set.
	 */
	public void updateArray(String a,Array b){throw no();}
	public void updateArray(int a,Array b){throw no();}
	public void updateAsciiStream(String a,InputStream b){throw no();}
	public void updateAsciiStream(String a,InputStream b,int c){throw no();}
	public void updateAsciiStream(String a,InputStream b,long c){throw no();}
	public void updateAsciiStream(int a,InputStream b){throw no();}
	public void updateAsciiStream(int a,InputStream b,int c){throw no();}
	public void updateAsciiStream(int a,InputStream b,long c){throw no();}
	public void updateBigDecimal(String a,BigDecimal b){throw no();}
	public void updateBigDecimal(int a,BigDecimal b){throw no();}
	public void updateBinaryStream(String a,InputStream b){throw no();}
	public void updateBinaryStream(String a,InputStream b,int c){throw no();}
	public void updateBinaryStream(String a,InputStream b,long c){throw no();}
	public void updateBinaryStream(int a,InputStream b){throw no();}
	public void updateBinaryStream(int a,InputStream b,int c){throw no();}
	public void updateBinaryStream(int a,InputStream b,long c){throw no();}
	public void updateBlob(String a,Blob b){throw no();}
	public void updateBlob(String a,InputStream b){throw no();}
	public void updateBlob(String a,InputStream b,long c){throw no();}
	public void updateBlob(int a,Blob b){throw no();}
	public void updateBlob(int a,InputStream b){throw no();}
	public void updateBlob(int a,InputStream b,long c){throw no();}
	public void updateBoolean(String a,boolean b){throw no();}
	public void updateBoolean(int a,boolean b){throw no();}
	public void updateByte(String a,byte b){throw no();}
	public void updateByte(int a,byte b){throw no();}
	public void updateBytes(String a,byte[] b){throw no();}
	public void updateBytes(int a,byte[] b){throw no();}
	public void updateCharacterStream(String a,Reader b){throw no();}
	public void updateCharacterStream(String a,Reader b,int c){throw no();}
	public void updateCharacterStream(String a,Reader b,long c){throw no();}
	public void updateCharacterStream(int a,Reader b){throw no();}
	public void updateCharacterStream(int a,Reader b,int c){throw no();}
	public void updateCharacterStream(int a,Reader b,long c){throw no();}
	public void updateClob(String a,Clob b){throw no();}
	public void updateClob(String a,Reader b){throw no();}
	public void updateClob(String a,Reader b,long c){throw no();}
	public void updateClob(int a,Clob b){throw no();}
	public void updateClob(int a,Reader b){throw no();}
	public void updateClob(int a,Reader b,long c){throw no();}
	public void updateDate(String a,Date b){throw no();}
	public void updateDate(int a,Date b){throw no();}
	public void updateDouble(String a,double b){throw no();}
	public void updateDouble(int a,double b){throw no();}
	public void updateFloat(String a,float b){throw no();}
	public void updateFloat(int a,float b){throw no();}
	public void updateInt(String a,int b){throw no();}
	public void updateInt(int a,int b){throw no();}
	public void updateLong(String a,long b){throw no();}
	public void updateLong(int a,long b){throw no();}
	public void updateNCharacterStream(String a,Reader b){throw no();}
	public void updateNCharacterStream(String a,Reader b,long c){throw no();}
	public void updateNCharacterStream(int a,Reader b){throw no();}
	public void updateNCharacterStream(int a,Reader b,long c){throw no();}
	public void updateNClob(String a,NClob b){throw no();}
	public void updateNClob(String a,Reader b){throw no();}
	public void updateNClob(String a,Reader b,long c){throw no();}
	public void updateNClob(int a,NClob b){throw no();}
	public void updateNClob(int a,Reader b){throw no();}
	public void updateNClob(int a,Reader b,long c){throw no();}
	public void updateNString(String a,String b){throw no();}
	public void updateNString(int a,String b){throw no();}
	public void updateNull(String a){throw no();}
	public void updateNull(int a){throw no();}
	public void updateObject(String a,Object b){throw no();}
	public void updateObject(String a,Object b,int c){throw no();}
	public void updateObject(int a,Object b){throw no();}
	public void updateObject(int a,Object b,int c){throw no();}
	public void updateRef(String a,Ref b){throw no();}
	public void updateRef(int a,Ref b){throw no();}
	public void updateRow(){throw no();}
	public void updateRowId(String a,RowId b){throw no();}
	public void updateRowId(int a,RowId b){throw no();}
	public void updateSQLXML(String a,SQLXML b){throw no();}
	public void updateSQLXML(int a,SQLXML b){throw no();}
	public void updateShort(String a,short b){throw no();}
	public void updateShort(int a,short b){throw no();}
	public void updateString(String a,String b){throw no();}
	public void updateString(int a,String b){throw no();}
	public void updateTime(String a,Time b){throw no();}
	public void updateTime(int a,Time b){throw no();}
	public void updateTimestamp(String a,Timestamp b){throw no();}
	public void updateTimestamp(int a,Timestamp b){throw no();}
}
