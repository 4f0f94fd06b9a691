/*
 * Applet with Open and Close buttons that show or hide one movie lookup window, which init creates
 * and sizes once.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;

public class demo extends Applet
{

	myWindow		window;


public void init()
{
	setBackground(Color.white);

	add(new Button("Open"));
	add(new Button("Close"));
	
	window = new myWindow("JDBC demo",this);
	window.resize(600, 700);
}

/**
 * Any button event returns true, even one with another label, so only non-button events return
 * false.
 */
public boolean action(Event evt, Object arg)
{
	if (evt.target instanceof Button) {
		String label = (String) arg;

		if (label.equals("Open"))
		{
			if (window.isShowing() == false)
			{
				window.setVisible(true);
			}
		} else if (label.equals("Close"))
		{
			if (window.isShowing() == true)
			{
				window.setVisible(false);
			}
		}
		return true;
	}
	return false;
}

}
