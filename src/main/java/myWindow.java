/*
 * Builds a movie lookup window that connects to a JDBC database when it is constructed, fills the
 * rating and category pick lists from the database, and lays out labels, fields and two text areas
 * on a grid. Pressing SEARCH calls performQuery. performQuery builds a query from the filters that
 * are set, binds their values as parameters, and prints a fixed-width table of title, revenue and
 * studio into the result area. While the query runs, a waitThread appends waiting dots. The
 * connection must be opened before fullChoice runs, because both pick lists query it. If
 * connecting fails, connection stays null and each later query fails inside its own catch.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class myWindow extends Frame
{
	/**
	 * Opened once in the constructor and shared by both pick-list queries and every search; null
	 * if loading the driver or connecting failed.
	 */
	private Connection connection;
	private boolean alreadyDone = false;
	private String driver = "openbase.jdbc.ObDriver";
	/**
	 * Default database URL, replaced in the constructor when the applet supplies a URL parameter.
	 */
	private String URL = "jdbc:openbase://203.0.113.25/Movie";
	private String login = "";
	private String pwd = "";

	/**
	 * Receives the waiting dots first, then the formatted result table.
	 */
	private TextArea resultTA;
	/**
	 * Shows the query with filter values written inline, not the parameterized text sent to the
	 * database.
	 */
	private TextArea sqlTA;

	private TextField titleTField;
	private Choice ratingPP;
	private Choice categoryPP;

/**
 * Reads the applet's URL parameter, connects, then places each component in its grid cell. Row
 * weights 10, 5, 5, 5, 65, 5 and 15 give the result area most of any extra height.
 */
public myWindow(String name, demo par)
{
	super();

	setTitle(name);
	if (par.getParameter("URL") != null)
		URL = par.getParameter("URL");

	try
	{
		// Loading the driver class registers it with DriverManager before getConnection looks it
		// up.
		Class.forName(driver).newInstance();
		connection = DriverManager.getConnection(URL, login, pwd);
	} catch (Exception e)
	{
		// A failure is only printed; the window is still built, and each pick list then holds just
		// "No choice".
		System.out.println(e.getMessage());
		e.printStackTrace();
	}

	setBackground(new Color(204,204,153));
	GridBagLayout		gridBag;
	GridBagConstraints	constraints;
		
	gridBag = new GridBagLayout();
	constraints = new GridBagConstraints();
	setLayout(gridBag);

	// HEADER
	buildConstraints(constraints, 0, 0, 3, 1, 0, 10);
	// One constraints object is reused for every component, so each block sets fill and anchor
	// again; setConstraints keeps its own copy, so later changes leave earlier components alone.
	constraints.fill = GridBagConstraints.HORIZONTAL;
	Label header = new Label("MOVIE LOOKUP - Java Example", Label.LEFT);
	header.setFont(new Font("Geneva", Font.BOLD | Font.ITALIC, 30));
	header.setForeground(Color.blue);
	gridBag.setConstraints(header, constraints);
	add(header);

	// TITLE
	buildConstraints(constraints, 0, 1, 1, 1, 20, 5);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	Label titleLbl = new Label("TITLE OF THE MOVIE:", Label.LEFT);
	titleLbl.setFont(new Font("Geneva", Font.BOLD, 12));
	gridBag.setConstraints(titleLbl, constraints);
	add(titleLbl);
	
	buildConstraints(constraints, 1, 1, 2, 1, 0, 0);
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.WEST;
	titleTField = new TextField();
	gridBag.setConstraints(titleTField, constraints);
	add(titleTField);
	 	
	// RATING
	buildConstraints(constraints, 0, 2, 1, 1, 0, 5);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	Label ratingLbl = new Label("RATING:", Label.LEFT);
	ratingLbl.setFont(new Font("Geneva", Font.BOLD, 12));
	gridBag.setConstraints(ratingLbl, constraints);
	add(ratingLbl);

	buildConstraints(constraints, 1, 2, 1, 1, 20, 0);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.WEST;
	ratingPP = new Choice();
	// The items come from the database once, while the window is being constructed.
	fullChoice(ratingPP, "SELECT DISTINCT RATING from MOVIE WHERE RATING NOT IN ('', NULL)");
	gridBag.setConstraints(ratingPP, constraints);
	add(ratingPP);

	// CATEGORY
	buildConstraints(constraints, 0, 3, 1, 1, 0, 5);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	Label categoryLbl = new Label("CATEGORY:", Label.LEFT);
	categoryLbl.setFont(new Font("Geneva", Font.BOLD, 12));
	gridBag.setConstraints(categoryLbl, constraints);
	add(categoryLbl);

	buildConstraints(constraints, 1, 3, 1, 1, 0, 0);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.WEST;
	categoryPP = new Choice();
	fullChoice(categoryPP, "SELECT DISTINCT CATEGORY from MOVIE WHERE CATEGORY NOT IN ('', NULL)");
	gridBag.setConstraints(categoryPP, constraints);
	add(categoryPP);
	
	// Search
	buildConstraints(constraints, 2, 3, 1, 1, 40, 0);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	// action matches on this label, so the text must stay SEARCH.
	Button searchBtn = new Button("SEARCH");
	gridBag.setConstraints(searchBtn, constraints);
	add(searchBtn);

	// TextArea
	buildConstraints(constraints, 0, 4, 3, 1, 0,  65);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	resultTA = new TextArea();
	gridBag.setConstraints(resultTA, constraints);
	add(resultTA);


	// SQL Query
	buildConstraints(constraints, 0, 5, 1, 1, 0,  5);
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	Label infoLbl = new Label("SQL QUERY EXECUTED:", Label.LEFT);
	infoLbl.setFont(new Font("Geneva", Font.BOLD, 12));
	gridBag.setConstraints(infoLbl, constraints);
	add(infoLbl);
	
	buildConstraints(constraints, 0, 6, 3, 1, 0,  15);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	sqlTA = new TextArea();
	gridBag.setConstraints(sqlTA, constraints);
	add(sqlTA);	

}

/**
 * Sets only cell, span and weights; fill, anchor and the other fields keep whatever the previous
 * component left.
 */
public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) 
{
	gbc.gridx = gx;
	gbc.gridy = gy;
	gbc.gridwidth = gw;
	gbc.gridheight = gh;
	gbc.weightx = wx;
	gbc.weighty = wy;
}

/**
 * Container.getInsets returns this, giving a 10 pixel margin inside each edge of the frame.
 */
public Insets insets() 
{
	return new Insets(10,10,10,10);
}
/**
 * Adds "No choice" first, which performQuery reads as no filter, then column 1 of each row in
 * result order; a failed query leaves only that first item.
 */
public void fullChoice(Choice c, String sql)	
{
	ResultSet rs;
	Statement stmt = null;

	c.addItem("No choice");
	try
	{
		stmt = connection.createStatement();
		rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			c.addItem(rs.getString(1));
		}
		stmt.close();

	}
	catch (Exception e)
	{
		System.out.println(e.getMessage());
		e.printStackTrace();
		// The statement holds the connection's turn until it is closed.
		try { if (stmt != null) stmt.close(); } catch (Exception ce) { }
	}
}

/**
 * Builds the query, starts the dots thread, runs the statement and collects the whole table in one
 * string before writing it to resultTA.
 */
public void performQuery() {
		int nbChar 	= 0;
		int nbRows 	= 0;
		int delta 	= 0;
		String tmp 	= "";

		waitThread wt = new waitThread(resultTA);
		Thread thread = new Thread(wt);

		String sql 	= "select t0.TITLE, t0.REVENUE, t1.NAME STUDIO from MOVIE t0, STUDIO t1 where t0.STUDIO_ID = t1.STUDIO_ID";
		String shownSql = sql;
		// Values are added in the same order as the ? markers, which the binding loop relies on.
		List<String> params = new ArrayList<String>();

		// the executed query binds the values as parameters; the displayed query shows them
		// inline with single quotes doubled
		if (!titleTField.getText().equals("")) {
			sql += " AND t0.TITLE LIKE ?";
			shownSql += " AND t0.TITLE LIKE '"+titleTField.getText().replace("'", "''")+"*'";
			// The typed title is bound with * appended, so "Ali" becomes "Ali*".
			params.add(titleTField.getText()+"*");
		}
		if (!ratingPP.getSelectedItem().equals("No choice")) {
			sql += " AND t0.RATING = ?";
			shownSql += " AND t0.RATING = '"+ratingPP.getSelectedItem().replace("'", "''")+"'";
			params.add(ratingPP.getSelectedItem());
		}
		if (!categoryPP.getSelectedItem().equals("No choice")) {
			sql += " AND t0.CATEGORY = ?";
			shownSql += " AND t0.CATEGORY = '"+categoryPP.getSelectedItem().replace("'", "''")+"'";
			params.add(categoryPP.getSelectedItem());
		}
		sql += " order by t0.REVENUE DESC"; 
		shownSql += " order by t0.REVENUE DESC"; 
		
		sqlTA.setText("");
		sqlTA.setText(shownSql); 

		String title = "";
		String revenue = "";
		String name = "";
		resultTA.setText("");
		resultTA.setFont(new Font("Monaco", Font.BOLD, 12));
		// The dots thread starts before the query runs and is stopped on both the success path and
		// the failure path.
		thread.start();

		PreparedStatement stmt = null;
		try
		{
			ResultSet rs;

			stmt = connection.prepareStatement(sql);
			for (int p=0; p<params.size(); p++) {
				// JDBC parameter indexes start at 1, hence p+1.
				stmt.setString(p+1, params.get(p));
			}
			rs = stmt.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();

			// Only the three selected columns are read. Each name is padded to the column's
			// display size plus 5; a name that long or longer gets just 5 spaces. For example,
			// TITLE with size 30 gets 5+25 = 30 spaces, 35 characters in all.
			for (int i=1; i<=3; i++) {

				if (rsmd.getColumnName(i).length() < rsmd.getColumnDisplaySize(i)) {
					String deltaStr = "     ";
					delta = rsmd.getColumnDisplaySize(i) - rsmd.getColumnName(i).length();
					for (int k=0; k<delta; k++) deltaStr += " ";
					tmp+=rsmd.getColumnName(i)+deltaStr;
				} else {
					tmp+=rsmd.getColumnName(i)+"     ";
				}
				// nbChar sums size+5 per column to set the dash rule's width; sizes 30, 12 and 20
				// give 77 dashes.
				nbChar+=rsmd.getColumnDisplaySize(i)+5;
			}
			tmp+="\n";
			for (int i=0; i<nbChar; i++) { tmp+="-"; }
			tmp+="\n";

			while (rs.next())
			{
				nbRows++;

				for (int i=1; i<=3; i++) {					
					String deltaStr = "";
					// This is the same width as the header: size 10 and value "Alien" give 5+10-5
					// = 10 spaces, and a negative delta adds none.
					// A NULL value is shown blank.
					String value = rs.getString(i) == null ? "" : rs.getString(i);
					delta = 5+rsmd.getColumnDisplaySize(i) - value.length();
					for (int k=0; k<delta; k++) deltaStr += " ";

					tmp+=value+deltaStr;

				} 
				tmp+="\n";

			}
			for (int i=0; i<nbChar; i++) { tmp+="-"; }

			// The dots and the bold font are cleared only after the whole table is built; then the
			// table and the row count go in with one append.
			thread.stop();
			resultTA.setText("");
			resultTA.setFont(new Font("Monaco", Font.PLAIN, 12));
			resultTA.appendText(tmp+"\n\n"+nbRows+" Rows returned\n");
			stmt.close();

		}
		catch (Exception e)
		{
			// On failure the dots stop, but resultTA keeps them and the bold font, and sqlTA still
			// shows the attempted query.
			thread.stop();
			System.out.println(e.getMessage());
			e.printStackTrace();
			try { if (stmt != null) stmt.close(); } catch (Exception ce) { }
		}

}


/**
 * Handles only the SEARCH button; anything else returns false and is not marked as handled.
 */
public boolean action(Event evt, Object arg)
{
	if (evt.target instanceof Button) {
		String label = (String) arg;

		if (label.equals("SEARCH"))
		{
			performQuery();
			return true;
		}
	}
	return false;
}


}
