package openbase.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 A Statement object is used to send SQL statements
 to a database.  Column values may be retrieved
 using ResultSet.getXXX methods.

 <P>Executing a new statement closes the ResultSet that is
 currently open.

 <P>If SQL returns a ResultSet then execute() will
 return true and Statement.getResultSet()
 may be used and Statement.getUpdateCount() will return -1.
 If SQL returns an update count then execute() will be
 false and Statement.getUpdateCount() may be used.

 AVAILABLE METHODS:

 ResultSet executeQuery(String)
 int executeUpdate(String)
 void close()
 int getMaxFieldSize()
 void  setMaxFieldSize(int)
 int   getMaxRows()
 void  setMaxRows(int)
 int   getQueryTimeout()
 void  setQueryTimeout(int)
 void  cancel()
 SQLWarning  getWarnings()
 void  clearWarnings()
 boolean execute(String)
 ResultSet getResultSet()
 int getUpdateCount()
 boolean getMoreResults()

 UNAVAILABLE METHODS:

 void  setEscapeProcessing(boolean)
 void  setCursorName(String)
 */
public
class ObStatement
	implements Statement {
	// ob data members
	private int[]	  threadNum;
	private Thread[]	threadTable;
	protected ObConnection  connection;
	protected ObComManager  cm;
	private ObResultSet	current;
	/**
	 * Passed to each new ObResultSet, so a change affects only later result sets.
	 */
	private int	max_field_size=256;
	private int	max_rows;
	private int	row_or_column_count=-1; // value returned by getUpdateCount(); -1 when none
	private int	timeOut;
	private SQLWarning warnings;
	public ObTimeThread timeThread; // watches the query timeout of the running command
  public boolean timeOutReached=false;


	/**
	 * ObStatement(ObConnection, ObComManager, Thread[], int[])
	 *
	 *  The thread table and thread counter are shared with the
	 *  owning connection.
	 */
	ObStatement(ObConnection c, ObComManager oc, Thread [] ta, int [] tn){
		connection=c;
		cm=oc;
		threadTable=ta;
		threadNum=tn;
	}  // ObStatement(Connection) (constructor) close brace


	/**
	 *  void closeAllResults()
	 *  Close the current result set, if any.
	 *
	 *  should be private API to the driver and not the
	 *  client.
	 */
	private void closeAllResults()
		throws SQLException {
		if(current!=null)
			current.close();
	} // closeAllResults() close brace
   
	/**
	 * private void beginTimeOut()
	 * Start TimeOut thread with the current time millis of the current statement
	 */
	private void beginTimeOut()throws SQLException{
     if(timeOut>0){
        // Any earlier timer is stopped first, so only one timer watches this statement.
        if(timeThread!=null) timeThread.toStop(); // old thread stop
        // The timer is given the calling thread, so it stops this thread once timeOut seconds
        // pass. A timeOut of 0 or less starts no timer.
        timeThread=new ObTimeThread(timeOut,this,Thread.currentThread()); // new thread object with
        // the desired timeout into its constructor
        timeThread.start();
     }

  }

  /**
	 * stopThread()
	 * Stop the time thread, if one is running.
	 */
  private void stopThread()
  {
    if(timeThread!=null){
      timeThread.toStop();
    }
  }   // stopThread() close brace

	/**
	 * executeQuery(String sql)
	 *
	 *  throw SQLException if the command fails or if
	 *  it is not a query.
	 */
	public synchronized
	ResultSet executeQuery(String sql)
		throws SQLException {

		// close the current existing resultset
		closeAllResults();

		// a max_rows of 0 means unlimited
		if (max_rows!=0){
			// Appends " TAIL n" to limit the rows, so with max_rows 10 the command is "select ...
			// TAIL 10".
			sql+=" TAIL "+max_rows;
		}
		cm.ob_makeCommand(sql);  // send sql string command to Ob Com Manager
		    beginTimeOut();
		// Each branch stops the timer before returning or throwing, so the timer cannot later stop
		// this thread.
		if(cm.ob_executeCommand()==0){
			// database error
			stopThread();
			// The error stays in warnings until clearWarnings or the next failure replaces it.
			warnings=new SQLWarning(cm.errorMessage);
			throw new SQLException(cm.errorMessage);  // throw at the end of the if
		}else{
			// Kill the timer thread
		  stopThread();
		  // The command has already run on the server when a non-query is rejected here.
		  if(!cm.isQuery) // maybe isQuery & colsRet<1
				throw new SQLException("Non-query sent to executeQuery().");
			// getUpdateCount then reports this column count once, not -1.
			row_or_column_count=cm.columnsReturned; // used by getUpdateCount()
			current=new ObResultSet(this,cm, max_field_size);
			return current;
		}

	}

	/**
	 * executeUpdate(String)
	 *
	 */
	public synchronized
	int executeUpdate(String sql)
		throws SQLException {
		closeAllResults(); // if there is a result set currently open it will be closed
		cm.ob_makeCommand(sql);
		  beginTimeOut();
		if(cm.ob_executeCommand()==0){
			// exception
			stopThread();
			warnings=new SQLWarning(cm.errorMessage);
			throw new SQLException(cm.errorMessage);
		}
		else{
        // Kill the timer thread
        stopThread();
		// The command has already run on the server when a query is rejected here.
		if(cm.isQuery)
			throw new SQLException("Error: query sent to executeUpdate().");
		return cm.rowsAffected;
	  }

	}

	// void close()
	//   Closes the current ResultSet and drops the
	//   references to it even when its close()
	//   throws an SQLException.
	public void close()
		throws SQLException {

      // References to the connection and the com manager are dropped only when a result set was
      // open.
      if(current!=null){
	    try{
		current.close();

		// we no longer need the ResultSet
		// or Statement or Connection
		current.statement=null;
		current=null;
		cm=null;
		connection.current=null;
		connection=null;
	      }catch(SQLException e){
		// close() for resultset is the one
		// that throws an exception
		current=null;
		throw e;
	      }

	}  // end of statement close
    // Every close lowers the counter shared with the connection, even when no result set is open.
    // The thread at the new count is then resumed, so a count going from 3 to 2 resumes
    // threadTable[2] and clears that slot.
    threadNum[0]--; // One less Thread counter available in the Connection Object
    // Take the next thread out of the ThreadTable and resume it
    if(threadNum[0]>0){
      Thread tmp= threadTable[threadNum[0]];
      threadTable[threadNum[0]]=null;
      tmp.resume();
    }
   
  }  //  ObStatement close( ) close brace

	// int getMaxFieldSize()
	//
	public int getMaxFieldSize()
		throws SQLException {
		return max_field_size;
	}

	/**
	 * void setMaxFieldSize(int)
	 *
	 */
	public void setMaxFieldSize(int max)
		throws SQLException {
		max_field_size=max;
	}

	// int getMaxRows()
	//  Get the maximum number of rows a producing ResultSet
	//  object that can contain.
	public int getMaxRows()
		throws SQLException {
		return max_rows;
	}

	/**
	 * void setMaxRows(int)
	 *
	 */
	public void setMaxRows(int max)
		throws SQLException {
		max_rows=max;
	}

	/**
	 * void setEscapeProcessing(boolean)
	 *
	 *   Not supported.
	 */
	public void setEscapeProcessing(boolean enable)
		throws SQLException {
		throw new SQLException("OpenBase does not support escape processing.");
	}  // setEscapeProcessing(boolean)

	/**
	 * int getQueryTimeout()
	 */
	public int getQueryTimeout()
		throws SQLException {
		return timeOut;
	}

	/**
	 * void setQueryTimeout(int)
	 */
	public void setQueryTimeout(int seconds)
		throws SQLException {
		timeOut=seconds;
	}

	/**
	 * void cancel()
	 *
	 */
	public void cancel()
		throws SQLException {
		// Cancelling closes the statement, which also lowers the shared thread counter.
		close();
	}  // cancel(void) close brace

	/**
	 * getWarnings()
	 */
	public final SQLWarning getWarnings()throws SQLException{
		return warnings;
	}

	/**
	 * void clearWarnings()
	 */
	public void clearWarnings() throws SQLException{
		warnings=null;
	}   // clearWarnings() close brace

	/**
	 * void setCursorName(String)
	 *
	 *  Cursors are not supported.
	 */
	public void setCursorName(String unused)
		throws SQLException {
		throw new SQLException("OpenBase does not support cursors.");
	}

	/**
	 * boolean execute(String sql)
	 * returns false if there is only an update; else true if query
	 */
	public synchronized boolean execute(String sql)
		throws SQLException {
		closeAllResults();
		// Only commands starting with "select ", in any case, get the TAIL limit here.
		if (max_rows!=0&&sql.regionMatches(true,0,"select ",0,7))
	       sql+=" TAIL "+max_rows;
		cm.ob_makeCommand(sql);
		beginTimeOut();
		if(cm.ob_executeCommand()==0){
			stopThread();
			warnings=new SQLWarning(cm.errorMessage);
			throw new SQLException(cm.errorMessage);
		}else{
        // Kill the timer thread
		stopThread();
		// A result set is created even for updates, so getResultSet is non-null after either kind
		// of command.
		current=new ObResultSet(this,cm, max_field_size);
		if(cm.isQuery){
			row_or_column_count=-1;
			return true;
		}else{
			row_or_column_count=cm.rowsAffected;
			return false;
		}
	}  // close brace
  }

	/**
	 * getResultSet() return's type ResultSet object
	 */
	public ResultSet getResultSet()
		throws SQLException {
		return current;
	}

	/**
	 * getUpdateCount
	 */
	public synchronized int getUpdateCount()
		throws SQLException {
		int tmp = row_or_column_count;
		// The count is reported once; a second call returns -1.
		row_or_column_count=-1;
		return tmp;		
	}

	/**
	 * advance to next result
	 */
	public boolean getMoreResults()
		throws SQLException{
		// The result set is dropped without being closed, and there is never a further result.
		current=null;
		return false;
	}

	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	public <T> T unwrap(Class<T> a){throw no();}
	public Connection getConnection(){throw no();}
	public ResultSet getGeneratedKeys(){throw no();}
	public boolean execute(String a,String[] b){throw no();}
	public boolean execute(String a,int b){throw no();}
	public boolean execute(String a,int[] b){throw no();}
	public boolean getMoreResults(int a){throw no();}
	public boolean isCloseOnCompletion(){throw no();}
	public boolean isClosed(){throw no();}
	public boolean isPoolable(){throw no();}
	public boolean isWrapperFor(Class<?> a){throw no();}
	public int executeUpdate(String a,String[] b){throw no();}
	public int executeUpdate(String a,int b){throw no();}
	public int executeUpdate(String a,int[] b){throw no();}
	public int getFetchDirection(){throw no();}
	public int getFetchSize(){throw no();}
	public int getResultSetConcurrency(){throw no();}
	public int getResultSetHoldability(){throw no();}
	public int getResultSetType(){throw no();}
	public int[] executeBatch(){throw no();}
	public void addBatch(String a){throw no();}
	public void clearBatch(){throw no();}
	public void closeOnCompletion(){throw no();}
	public void setFetchDirection(int a){throw no();}
	public void setFetchSize(int a){throw no();}
	public void setPoolable(boolean a){throw no();}

}  // class  ObStatement
