package openbase.jdbc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the commands of a connection to the database server over one TCP socket, in a plain
 * line-based text protocol (UTF-8, each line ends with "\n"). The client's first line names the
 * database, each later line is a command. The server answers each with "ERR message" on failure,
 * "UPD n" for no query (n rows affected; 0 for the database), or "QRY c r" for a query, followed
 * by a line of the c column names, a line of their display sizes and a line for each of the r rows.
 * Fields are separated by tabs. In a command and a field, "\" is sent as "\\", a tab as "\t", a
 * newline as "\n" and a carriage return as "\r"; a field "\N" is SQL NULL.
 */
class ObComManager {
	String errorMessage;
	boolean isQuery;
	int columnsReturned;
	int rowsAffected;
	String[] columnNames;
	int[] displaySizes;
	List<String[]> rows;

	private Socket socket;
	private InputStream in;
	private String command;

	ObComManager(String host, int port) throws SQLException {
		try {
			socket=new Socket(host, port);
			// Reads wake up every 100 ms, so that ObTimeThread can stop a thread waiting for an answer.
			socket.setSoTimeout(100);
			in=new BufferedInputStream(socket.getInputStream());
		} catch(IOException e) {
			throw new SQLException(e.toString());
		}
	}

	void ob_makeCommand(String sql) {
		command=sql.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r")+"\n";
	}

	/**
	 * Sends the command made last and reads the whole answer; returns 0 with errorMessage set when
	 * the command fails.
	 */
	int ob_executeCommand() throws SQLException {
		try {
			socket.getOutputStream().write(command.getBytes("UTF-8"));
			String answer=readLine();
			String rest=fields(answer.substring(4))[0];
			if(answer.startsWith("ERR")) {
				errorMessage=rest;
				return 0;
			}
			String[] counts=rest.split(" ");
			isQuery=answer.startsWith("QRY");
			rowsAffected=isQuery ? 0 : Integer.parseInt(counts[0]);
			columnsReturned=0;
			columnNames=new String[0];
			displaySizes=new int[0];
			rows=new ArrayList<String[]>();
			if(isQuery) {
				columnsReturned=Integer.parseInt(counts[0]);
				columnNames=fields(readLine());
				String[] sizes=fields(readLine());
				displaySizes=new int[columnsReturned];
				for(int i=0; i<columnsReturned; i++)
					displaySizes[i]=Integer.parseInt(sizes[i]);
				for(int r=Integer.parseInt(counts[1]); r>0; r--)
					rows.add(fields(readLine()));
			}
			return 1;
		} catch(IOException e) {
			throw new SQLException(e.toString());
		}
	}

	void close() throws SQLException {
		try {
			socket.close();
		} catch(IOException e) {
			throw new SQLException(e.toString());
		}
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line=new ByteArrayOutputStream();
		for(int c=read(); c!='\n'; c=read()) {
			if(c<0)
				throw new EOFException("The server closed the connection.");
			line.write(c);
		}
		return line.toString("UTF-8");
	}

	private int read() throws IOException {
		while(true) {
			try {
				return in.read();
			} catch(SocketTimeoutException e) {
				// no answer yet
			}
		}
	}

	// The tab-separated fields of a line, unescaped; null for "\N".
	private static String[] fields(String line) {
		List<String> fields=new ArrayList<String>();
		StringBuilder field=new StringBuilder();
		boolean isNull=false;
		for(int i=0; i<=line.length(); i++) {
			char c=i<line.length() ? line.charAt(i) : '\t';
			if(c=='\t') {
				fields.add(isNull ? null : field.toString());
				field.setLength(0);
				isNull=false;
			} else if(c=='\\') {
				c=line.charAt(++i);
				isNull=c=='N';
				if(!isNull)
					field.append(c=='t' ? '\t' : c=='n' ? '\n' : c=='r' ? '\r' : c);
			} else
				field.append(c);
		}
		return fields.toArray(new String[0]);
	}
}
