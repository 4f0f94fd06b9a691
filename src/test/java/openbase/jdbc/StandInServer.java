package openbase.jdbc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.rules.ExternalResource;

/**
 * Runs the stand-in database server of stubs/ on a free port for the tests of a class.
 */
public class StandInServer extends ExternalResource {
	private Process server;
	private int port;

	protected void before() throws Exception {
		server=new ProcessBuilder("python3", "stubs/server.py", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		port=Integer.parseInt(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
	}

	protected void after() {
		server.destroy();
	}

	public String url() {
		return "jdbc:openbase://localhost:"+port+"/Movie";
	}
}
