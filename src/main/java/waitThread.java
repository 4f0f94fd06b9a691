/*
 * Writes a waiting message into a text area, then adds a dot every half second until its thread is
 * stopped.
 */
import java.awt.TextArea;

class waitThread implements Runnable {
	TextArea resultTA;

	public waitThread (TextArea resultTA) {
		this.resultTA = resultTA;
	}

	public void run() {
		resultTA.appendText("Your results are being returned ");

		while (true)
			{
			resultTA.appendText(".");
			try {
				Thread.currentThread().sleep(500);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
	}
}
