/*
 * Opens a connection by sending the database name as the first command over one ObComManager, then
 * hands out statements that all share that channel. createStatement and prepareStatement both pass
 * through waitTurn before building a statement. waitTurn counts the statement in the shared
 * one-element counter and, when another is already counted, parks the calling thread in the thread
 * table. The table and the counter are passed by reference into each statement, so every statement
 * sees and changes the same count. Every method other than the constructor, the two statement
 * factories, waitTurn, close and no throws UnsupportedOperationException.
 */
package openbase.jdbc;

import java.sql.*;
import java.util.*;
import java.util.concurrent.Executor;

/**
 * A link to one database of the server. Its statements take turns: while one is open, a thread
 * asking for another waits in the thread table until ObStatement.close resumes it.
 */
class ObConnection implements Connection {
	/**
	 * Overwritten by both statement factories only after waitTurn returns, so a waiting thread
	 * does not replace it until its turn comes.
	 */
	ObStatement current; // the statement handed out last
	/**
	 * The single socket channel for this connection; every statement receives this same object.
	 */
	private ObComManager cm;
	/**
	 * A waiting thread is stored at the index equal to the count at the moment it starts to wait.
	 * With one statement open, the first waiter goes to slot 1.
	 */
	private Thread[] threadTable=new Thread[64];
	/**
	 * A one-element array rather than an int field, so that each statement holding the array
	 * changes the same count in place.
	 */
	private int[] threadNum=new int[1]; // statements open or waiting, shared with every ObStatement

	/**
	 * A non-ERR answer to the database name means success. On failure the socket is closed before
	 * throwing, and the SQLException carries the server's own message text.
	 */
	ObConnection(String host, int port, String database) throws SQLException {
		cm=new ObComManager(host, port);
		cm.ob_makeCommand(database);
		if(cm.ob_executeCommand()==0) {
			cm.close();
			throw new SQLException(cm.errorMessage);
		}
	}

	/**
	 * waitTurn must run before the statement is built, because it may block the caller until an
	 * open statement is closed.
	 */
	public Statement createStatement() throws SQLException {
		waitTurn();
		return current=new ObStatement(this, cm, threadTable, threadNum);
	}

	/**
	 * Takes a turn exactly as createStatement does, then cuts the SQL at its ? marks inside the
	 * ObPreparedStatement constructor.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		waitTurn();
		ObPreparedStatement statement=new ObPreparedStatement(this, cm, threadTable, threadNum, sql);
		current=statement;
		return statement;
	}

	// Waits while a statement of this connection is open; ObStatement.close resumes the thread.
	private void waitTurn() {
		// Example: with nothing open, the count goes from 0 to 1 and the caller continues. With
		// one open, the caller is stored at threadTable[1], the count becomes 2, and the thread
		// suspends itself.
		if(threadNum[0]>0) {
			threadTable[threadNum[0]++]=Thread.currentThread();
			Thread.currentThread().suspend();
		} else
			threadNum[0]++;
	}

	/**
	 * Only the socket is closed here; statements already handed out keep their reference to cm.
	 */
	public void close() throws SQLException {
		cm.close();
	}

	/**
	 * Returns the exception instead of throwing it, so each stub can write throw no() whatever its
	 * return type.
	 */
	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	public <T> T unwrap(Class<T> a){throw no();}
	public Array createArrayOf(String a,Object[] b){throw no();}
	public Blob createBlob(){throw no();}
	public CallableStatement prepareCall(String a){throw no();}
	public CallableStatement prepareCall(String a,int b,int c){throw no();}
	public CallableStatement prepareCall(String a,int b,int c,int d){throw no();}
	public Clob createClob(){throw no();}
	public DatabaseMetaData getMetaData(){throw no();}
	public Map<String,Class<?>> getTypeMap(){throw no();}
	public NClob createNClob(){throw no();}
	public PreparedStatement prepareStatement(String a,String[] b){throw no();}
	public PreparedStatement prepareStatement(String a,int b){throw no();}
	public PreparedStatement prepareStatement(String a,int b,int c){throw no();}
	public PreparedStatement prepareStatement(String a,int b,int c,int d){throw no();}
	public PreparedStatement prepareStatement(String a,int[] b){throw no();}
	public Properties getClientInfo(){throw no();}
	public SQLWarning getWarnings(){throw no();}
	public SQLXML createSQLXML(){throw no();}
	public Savepoint setSavepoint(){throw no();}
	public Savepoint setSavepoint(String a){throw no();}
	public Statement createStatement(int a,int b){throw no();}
	public Statement createStatement(int a,int b,int c){throw no();}
	public String getCatalog(){throw no();}
	public String getClientInfo(String a){throw no();}
	public String getSchema(){throw no();}
	public String nativeSQL(String a){throw no();}
	public Struct createStruct(String a,Object[] b){throw no();}
	public boolean getAutoCommit(){throw no();}
	public boolean isClosed(){throw no();}
	public boolean isReadOnly(){throw no();}
	public boolean isValid(int a){throw no();}
	public boolean isWrapperFor(Class<?> a){throw no();}
	public int getHoldability(){throw no();}
	public int getNetworkTimeout(){throw no();}
	public int getTransactionIsolation(){throw no();}
	public void abort(Executor a){throw no();}
	public void clearWarnings(){throw no();}
	public void commit(){throw no();}
	public void releaseSavepoint(Savepoint a){throw no();}
	public void rollback(){throw no();}
	public void rollback(Savepoint a){throw no();}
	public void setAutoCommit(boolean a){throw no();}
	public void setCatalog(String a){throw no();}
	public void setClientInfo(Properties a){throw no();}
	public void setClientInfo(String a,String b){throw no();}
	public void setHoldability(int a){throw no();}
	public void setNetworkTimeout(Executor a,int b){throw no();}
	public void setReadOnly(boolean a){throw no();}
	public void setSchema(String a){throw no();}
	public void setTransactionIsolation(int a){throw no();}
	public void setTypeMap(Map<String,Class<?>> a){throw no();}
}
