package openbase.jdbc;

import java.sql.SQLException;

/**
 * Class to implement the timeout needed for the execution of a
 * Statement. When the time limit is passed the thread running the
 * statement is stopped, so a pending operation does not keep the
 * client waiting for an answer.
 */
class ObTimeThread extends Thread{
private  int seconds;
private long beginTime;
private long newTime;
private ObStatement stmt;
private Thread statementThread;


public ObTimeThread(int timeout, ObStatement st, Thread t){
 seconds=timeout;
  statementThread=t;
 stmt=st;
  
 // Timing starts when the timer is built, not when it starts running.
 beginTime= System.currentTimeMillis();
}

  /**
	 * private void myRun()  
	 * Compare beginTime with the actual time and throw once the
	 * time limit is exceeded
	 */
    private  void myRun()throws SQLException{
      while(true){

        newTime=System.currentTimeMillis();
        if((newTime-beginTime)>=seconds*1000L){
          throw new SQLException("TimeOut limit reached to execute the Statement.");
        }
        // Yields between checks so this loop does not hold the processor.
        yield();
      }
    }

  /**
	 * run()
	 * Wait for the time limit and then stop the statement thread
	 */
    public void run(){
      try{
        myRun();
      }
      catch(SQLException sqle){ // time reach
        System.out.println(sqle);
        // Thread.stop makes the statement thread throw ThreadDeath wherever it is.
        statementThread.stop();
      }
    }
  /**
	 * toStop()
	 * Stop the thread         
	 */
    public void toStop(){
        this.stop();
    }
}
