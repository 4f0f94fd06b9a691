/*
 * Lets a caller write SQL with ? placeholders and fill them with strings. The constructor cuts the
 * SQL at each ?, setString stores a quoted literal per placeholder, and executeQuery() splices the
 * parts and literals back together into plain text before passing it to the inherited string form.
 * Binding happens entirely on the client, so the server only ever receives finished SQL. The only
 * setter that works is setString; every other setter, execute, executeUpdate and the metadata
 * calls throw UnsupportedOperationException.
 */
package openbase.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.Calendar;

/**
 * A Statement whose command holds ? marks. Each value set is put in place of its ? as a quoted
 * literal, and the command runs through ObStatement.executeQuery(String).
 */
public class ObPreparedStatement extends ObStatement implements PreparedStatement {
	/**
	 * split with limit -1 keeps a trailing empty piece, so "a = ? and b = ?" gives ["a = ", " and
	 * b = ", ""]: three parts for two marks.
	 */
	private String[] parts; // the command cut at its ? marks
	/**
	 * Holds one literal per ?, so it always has one slot fewer than parts.
	 */
	private String[] values;

	/**
	 * Any ? in the text counts as a placeholder, including one written inside a quoted string.
	 */
	ObPreparedStatement(ObConnection c, ObComManager oc, Thread[] ta, int[] tn, String sql) {
		super(c, oc, ta, tn);
		parts=sql.split("\\?", -1);
		values=new String[parts.length-1];
	}

	/**
	 * parameterIndex is 1-based, as in JDBC. Single quotes are doubled, so "Dead Man's*" becomes
	 * 'Dead Man''s*'. A null value becomes the bare keyword NULL, with no quotes.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		values[parameterIndex-1]=x==null ? "NULL" : "'"+x.replace("'", "''")+"'";
	}

	/**
	 * Interleaves the pieces as parts[0], values[0], parts[1], and so on. For example, ["TITLE
	 * LIKE ", " AND RATING = ", ""] with 'X' and 'R' gives "TITLE LIKE 'X' AND RATING = 'R'".
	 */
	public ResultSet executeQuery() throws SQLException {
		StringBuilder sql=new StringBuilder(parts[0]);
		for(int i=0; i<values.length; i++)
			sql.append(values[i]).append(parts[i+1]);
		// The overload taking a String is the one inherited from ObStatement, so limits, errors
		// and warnings follow that path.
		return executeQuery(sql.toString());
	}

	/**
	 * Returns rather than throws, so each unsupported stub below can read throw no().
	 */
	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	public ParameterMetaData getParameterMetaData(){throw no();}
	public ResultSetMetaData getMetaData(){throw no();}
	public boolean execute(){throw no();}
	public int executeUpdate(){throw no();}
	public void addBatch(){throw no();}
	public void clearParameters(){throw no();}
	public void setArray(int a,Array b){throw no();}
	public void setAsciiStream(int a,InputStream b){throw no();}
	public void setAsciiStream(int a,InputStream b,int c){throw no();}
	public void setAsciiStream(int a,InputStream b,long c){throw no();}
	public void setBigDecimal(int a,BigDecimal b){throw no();}
	public void setBinaryStream(int a,InputStream b){throw no();}
	public void setBinaryStream(int a,InputStream b,int c){throw no();}
	public void setBinaryStream(int a,InputStream b,long c){throw no();}
	public void setBlob(int a,Blob b){throw no();}
	public void setBlob(int a,InputStream b){throw no();}
	public void setBlob(int a,InputStream b,long c){throw no();}
	public void setBoolean(int a,boolean b){throw no();}
	public void setByte(int a,byte b){throw no();}
	public void setBytes(int a,byte[] b){throw no();}
	public void setCharacterStream(int a,Reader b){throw no();}
	public void setCharacterStream(int a,Reader b,int c){throw no();}
	public void setCharacterStream(int a,Reader b,long c){throw no();}
	public void setClob(int a,Clob b){throw no();}
	public void setClob(int a,Reader b){throw no();}
	public void setClob(int a,Reader b,long c){throw no();}
	public void setDate(int a,Date b){throw no();}
	public void setDate(int a,Date b,Calendar c){throw no();}
	public void setDouble(int a,double b){throw no();}
	public void setFloat(int a,float b){throw no();}
	public void setInt(int a,int b){throw no();}
	public void setLong(int a,long b){throw no();}
	public void setNCharacterStream(int a,Reader b){throw no();}
	public void setNCharacterStream(int a,Reader b,long c){throw no();}
	public void setNClob(int a,NClob b){throw no();}
	public void setNClob(int a,Reader b){throw no();}
	public void setNClob(int a,Reader b,long c){throw no();}
	public void setNString(int a,String b){throw no();}
	public void setNull(int a,int b){throw no();}
	public void setNull(int a,int b,String c){throw no();}
	public void setObject(int a,Object b){throw no();}
	public void setObject(int a,Object b,int c){throw no();}
	public void setObject(int a,Object b,int c,int d){throw no();}
	public void setRef(int a,Ref b){throw no();}
	public void setRowId(int a,RowId b){throw no();}
	public void setSQLXML(int a,SQLXML b){throw no();}
	public void setShort(int a,short b){throw no();}
	public void setTime(int a,Time b){throw no();}
	public void setTime(int a,Time b,Calendar c){throw no();}
	public void setTimestamp(int a,Timestamp b){throw no();}
	public void setTimestamp(int a,Timestamp b,Calendar c){throw no();}
	public void setURL(int a,URL b){throw no();}
	public void setUnicodeStream(int a,InputStream b,int c){throw no();}
}
