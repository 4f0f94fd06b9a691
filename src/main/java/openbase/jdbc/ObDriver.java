/*
 * Turns a jdbc:openbase URL into an ObConnection. Loading the class registers one instance with
 * DriverManager, and connect takes the host, the port and the database name from the URL.
 */
package openbase.jdbc;

import java.net.URI;
import java.sql.*;
import java.util.Properties;

/**
 * The JDBC driver for URLs jdbc:openbase://host[:port]/Database. It registers itself with the
 * DriverManager when the class is loaded.
 */
public class ObDriver implements Driver {
	static final int DEFAULT_PORT=20222;

	static {
		try {
			DriverManager.registerDriver(new ObDriver());
		} catch(SQLException e) {
			// A registration failure fails class loading itself.
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if(!acceptsURL(url))
			return null;
		URI uri=URI.create(url.substring(5));
		return new ObConnection(uri.getHost(), uri.getPort()<0 ? DEFAULT_PORT : uri.getPort(), uri.getPath().substring(1));
	}

	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:openbase://");
	}

	private static RuntimeException no() {
		return new UnsupportedOperationException("Not supported.");
	}

	public DriverPropertyInfo[] getPropertyInfo(String a,Properties b){throw no();}
	public boolean jdbcCompliant(){throw no();}
	public int getMajorVersion(){throw no();}
	public int getMinorVersion(){throw no();}
	public java.util.logging.Logger getParentLogger(){throw no();}
}
