/*
 * Starts the MIDlet and picks Exit from the menu with Fire. It then polls up to 100 times, 50 ms
 * apart, until the emulator no longer reports that MIDlet as current.
 */
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class JPairsExitTest
{
	@Test
	public void exitDestroysTheMIDlet() throws Exception
	{
		JPairs midlet = Phone.start();
		((List) Phone.current()).setSelectedIndex(JPairs.MENU_EXIT, true);
		// Fire alone: the display stops taking events once the MIDlet is gone.
		Phone.display().keyPressed(Phone.game().getKeyCode(Canvas.FIRE));
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(50);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
