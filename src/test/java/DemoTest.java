/*
 * Runs the demo applet against the StandInServer class rule, supplying the connection URL the way
 * an applet host would through a stub. The tests locate AWT components by type and position among
 * a container's direct children, press buttons by dispatching action events, and read the choices
 * and text areas the applet filled. They check the rating and genre choices, what happens when
 * nothing listens on the port, and the padded search table together with the SQL shown for it.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import openbase.jdbc.StandInServer;
import org.junit.*;

public class DemoTest {
	@ClassRule
	public static StandInServer server=new StandInServer();
	private demo applet;

	// Starts the applet as its host does, with the parameter URL.
	private void start(String url) {
		// init is called directly, with no browser. The stub answers only the "URL" parameter and
		// returns null for every other name.
		applet=new demo();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return name.equals("URL") ? url : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
	}

	@After
	public void close() {
		// Runs after each test, so a window opened by one test cannot be found by the next.
		applet.window.dispose();
	}

	/**
	 * Looks only at direct children and does not descend into nested containers. The order is
	 * component order, which the tests rely on when they use get(0) and get(1).
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found=new ArrayList<T>();
		for(Component c : container.getComponents())
			if(type.isInstance(c))
				found.add(type.cast(c));
		return found;
	}

	/**
	 * The event is dispatched on the calling thread, so the applet's handling has finished before
	 * the next assertion runs. Every button with the label receives it.
	 */
	private static void click(Container container, String label) {
		for(Button b : find(container, Button.class))
			if(b.getLabel().equals(label))
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	private static List<String> items(Choice choice) {
		List<String> items=new ArrayList<String>();
		for(int i=0; i<choice.getItemCount(); i++)
			items.add(choice.getItem(i));
		return items;
	}

	@Test
	public void openShowsTheWindowAndCloseHidesIt() {
		start(server.url());
		click(applet, "Open");
		assertTrue(applet.window.isShowing());
		click(applet, "Close");
		assertFalse(applet.window.isShowing());
	}

	@Test
	public void choicesHoldTheDistinctNonEmptyValues() {
		start(server.url());
		List<Choice> choices=find(applet.window, Choice.class);
		// Each choice starts with "No choice", followed by the values in the order the applet
		// added them.
		assertEquals(Arrays.asList("No choice", "R", "PG-13", "G", "PG"), items(choices.get(0)));
		assertEquals(Arrays.asList("No choice", "Sci-Fi", "Comedy", "Thriller", "Family", "Action", "Drama"), items(choices.get(1)));
	}

	@Test
	public void choicesHoldOnlyNoChoiceWithoutAServer() throws Exception {
		// Binding port 0 picks a free port; closing the socket then leaves nothing listening
		// there, so the applet's connection is refused.
		ServerSocket closed=new ServerSocket(0);
		closed.close();
		start("jdbc:openbase://localhost:"+closed.getLocalPort()+"/Movie");
		assertEquals(Arrays.asList("No choice"), items(find(applet.window, Choice.class).get(0)));
	}

	@Test
	public void searchListsMoviesByRevenueAndFilters() {
		start(server.url());
		List<TextArea> areas=find(applet.window, TextArea.class);
		click(applet.window, "SEARCH");
		String result=areas.get(0).getText();
		// Columns are padded to 20, 14 and 24 characters. "TITLE" plus 15 spaces is 20 characters,
		// and "Alien Harvest" plus 7 spaces is also 20.
		assertTrue(result, result.startsWith("TITLE               REVENUE       STUDIO                  \n"));
		assertTrue(result, result.contains("\nAlien Harvest       182000000     Northlight Pictures     \nIron Coast"));
		assertTrue(result, result.indexOf("Paper Kites")<result.indexOf("The Long Reel"));
		// A movie with no revenue shows 14 spaces in that column, so the studio stays aligned.
		assertTrue(result, result.contains("\nThe Long Reel       650000        Harbor Films            \nNight Train                       Red Mesa                \n"));
		assertTrue(result, result.endsWith("\n\n9 Rows returned\n"));

		find(applet.window, TextField.class).get(0).setText("Dead Man's");
		find(applet.window, Choice.class).get(0).select("R");
		click(applet.window, "SEARCH");
		// The second text area shows the WHERE clause that was built. The apostrophe is doubled
		// and the title filter ends in "*".
		assertTrue(areas.get(1).getText().endsWith(" AND t0.TITLE LIKE 'Dead Man''s*' AND t0.RATING = 'R' order by t0.REVENUE DESC"));
		result=areas.get(0).getText();
		assertTrue(result, result.contains("\nDead Man's Lake"));
		assertTrue(result, result.endsWith("\n\n1 Rows returned\n"));
	}
}
