/*
 * Exercises the JDBC driver end to end against the StandInServer class rule. Each test starts with
 * a fresh connection and one open statement and closes both afterwards. Tests that replace s make
 * sure the statement left open is the one closed. Error checks compare exact SQLException
 * messages, and blocking behaviour is checked with helper threads and timed joins.
 */
package openbase.jdbc;

import static org.junit.Assert.*;

import java.sql.*;
import org.junit.*;

public class ObDriverTest {
	@ClassRule
	public static StandInServer server=new StandInServer();
	private Connection c;
	private Statement s;

	/**
	 * Lets a lambda that throws SQLException run where a Runnable could not.
	 */
	interface Call {
		void run() throws SQLException;
	}

	@Before
	public void connect() throws Exception {
		// Loading the class runs its static block, which registers the driver before DriverManager
		// is asked for a connection.
		Class.forName("openbase.jdbc.ObDriver");
		c=DriverManager.getConnection(server.url(), "", "");
		s=c.createStatement();
	}

	@After
	public void close() throws SQLException {
		s.close();
		c.close();
	}

	// the message of the SQLException that the call throws; null when it throws none
	private static String error(Call call) {
		try {
			call.run();
		} catch(SQLException e) {
			return e.getMessage();
		}
		return null;
	}

	/**
	 * The message returned by error is dropped. The caller sees the outcome only through what the
	 * lambda stores and by joining the thread.
	 */
	private static Thread start(Call call) {
		Thread thread=new Thread(() -> error(call));
		thread.start();
		return thread;
	}

	private static int count(ResultSet rs) throws SQLException {
		int n=0;
		while(rs.next())
			n++;
		return n;
	}

	@Test
	public void connectsOnlyToADatabaseTheServerHolds() {
		// Only the database name differs from the working URL, so the message is the server's own
		// refusal of the first line.
		assertEquals("no database named Music", error(() -> DriverManager.getConnection(server.url().replace("Movie", "Music"), "", "")));
	}

	@Test
	public void queryReturnsRowsAndMetaData() throws SQLException {
		ResultSet rs=s.executeQuery("select TITLE, RATING from MOVIE where REVENUE > 40000000 order by REVENUE DESC");
		ResultSetMetaData md=rs.getMetaData();
		assertEquals(2, md.getColumnCount());
		assertEquals("RATING", md.getColumnName(2));
		assertEquals(15, md.getColumnDisplaySize(1));
		assertTrue(rs.next());
		assertEquals("Alien Harvest", rs.getString(1));
		// One row was consumed by the next above, so the 2 here means three rows in total.
		assertEquals(2, count(rs));
		rs.close();
		assertFalse(rs.next());
	}

	@Test
	public void maxRowsAndMaxFieldSizeLimitLaterResults() throws SQLException {
		// The limit holds for later executeQuery and execute calls until it is set back to 0.
		s.setMaxRows(2);
		assertEquals(2, count(s.executeQuery("select TITLE from MOVIE")));
		assertTrue(s.execute("SELECT TITLE FROM MOVIE"));
		assertEquals(2, count(s.getResultSet()));
		s.setMaxRows(0);
		s.setMaxFieldSize(4);
		ResultSet rs=s.executeQuery("select TITLE, RATING from MOVIE where RATING IS NULL");
		assertTrue(rs.next());
		// The limit of 4 cuts the first title to "The ". The NULL rating still comes back as null,
		// not as text.
		assertEquals("The ", rs.getString(1));
		assertNull(rs.getString(2));
	}

	@Test
	public void serverErrorIsThrownAndKeptInTheWarnings() throws SQLException {
		assertEquals("no such column: NOPE", error(() -> s.executeQuery("select NOPE from MOVIE")));
		assertEquals("no such column: NOPE", s.getWarnings().getMessage());
		s.clearWarnings();
		assertNull(s.getWarnings());
	}

	@Test
	public void updateReturnsRowsAffectedAndEachKindIsRefusedByTheOther() throws SQLException {
		assertEquals(3, s.executeUpdate("update MOVIE set REVENUE = REVENUE where STUDIO_ID = 2"));
		assertEquals("Error: query sent to executeUpdate().", error(() -> s.executeUpdate("select TITLE from MOVIE")));
		assertEquals("Non-query sent to executeQuery().", error(() -> s.executeQuery("update MOVIE set REVENUE = REVENUE")));
	}

	@Test
	public void executeTellsQueriesFromUpdates() throws SQLException {
		assertTrue(s.execute("select TITLE from MOVIE"));
		assertEquals(9, count(s.getResultSet()));
		assertEquals(-1, s.getUpdateCount());
		assertFalse(s.execute("update MOVIE set REVENUE = REVENUE where STUDIO_ID = 1"));
		assertEquals(3, s.getUpdateCount());
		assertEquals(-1, s.getUpdateCount());
		assertFalse(s.getMoreResults());
		assertNull(s.getResultSet());
	}

	@Test
	public void preparedStatementBindsValuesHoldingQuotes() throws SQLException {
		// Closed first, because prepareStatement would otherwise wait behind s on the same
		// connection.
		s.close();
		PreparedStatement p=c.prepareStatement("select TITLE from MOVIE where TITLE LIKE ? AND RATING = ?");
		p.setString(1, "Dead Man's*");
		p.setString(2, "R");
		ResultSet rs=p.executeQuery();
		assertTrue(rs.next());
		assertEquals("Dead Man's Lake", rs.getString(1));
		assertFalse(rs.next());
		// Hands p to the @After method so it is closed in place of the statement closed above.
		s=p;
	}

	@Test
	public void queryTimeoutStopsTheCommandOnceItsLimitHasPassed() throws Exception {
		s.setQueryTimeout(1);
		boolean[] returned=new boolean[1];
		long begin=System.currentTimeMillis();
		// The recursive query runs far longer than the 1-second timeout. returned stays false
		// because executeQuery throws instead of returning. The 10-second join is an upper bound
		// on the wait.
		start(() -> returned[0]=s.executeQuery("with recursive n(x) as (select 1 union all select x+1 from n where x < 20000000) select count(*) from n")!=null).join(10000);
		long took=System.currentTimeMillis()-begin;
		assertFalse(returned[0]);
		// The accepted window is between 1000 and 1600 ms after the start.
		assertTrue("stopped after "+took+" ms", took>=1000&&took<1600);
	}

	@Test
	public void aSecondStatementWaitsUntilTheFirstIsClosed() throws Exception {
		Statement[] second=new Statement[1];
		Thread asking=start(() -> second[0]=c.createStatement());
		// Still alive after 300 ms means createStatement is blocked while s is open.
		asking.join(300);
		assertTrue(asking.isAlive());
		s.close();
		asking.join(2000);
		// The @After method then closes the second statement, not the one already closed.
		s=second[0];
		assertNotNull(s);
	}

	@Test
	public void escapeProcessingAndCursorsAreNotSupported() {
		assertEquals("OpenBase does not support escape processing.", error(() -> s.setEscapeProcessing(false)));
		assertEquals("OpenBase does not support cursors.", error(() -> s.setCursorName("rows")));
	}
}
