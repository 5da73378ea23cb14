import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the JPairs MIDlet in MicroEmulator's headless emulator, once per test JVM,
 * and works it through the phone's keys and soft keys.
 */
class Phone
{
	static JPairs m_midlet;
	static int m_vibrations;

	static JPairs start() throws Exception
	{
		if (m_midlet == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "JPairs"});
			// Counts Display.vibrate calls on their way to the emulated device.
			final Device device = DeviceFactory.getDevice();
			DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
				{
					if (m.getName().equals("vibrate"))
						m_vibrations++;
					return m.invoke(device, args);
				}
			}));
			m_midlet = (JPairs) MIDletBridge.getCurrentMIDlet();
			while (current() == null)
				Thread.sleep(20);
		}
		return m_midlet;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(m_midlet).getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int intField(Object o, String name) throws Exception
	{
		return ((Integer) field(o, name)).intValue();
	}

	/**
	 * Waits until the events queued so far have been handled, and then those that they queued,
	 * such as the change of screen that a key or command asked for.
	 */
	static void sync() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			final CountDownLatch done = new CountDownLatch(1);
			display().getDisplay().callSerially(new Runnable() { public void run() { done.countDown(); } });
			done.await(5, TimeUnit.SECONDS);
		}
	}

	static void press(int gameAction) throws Exception
	{
		int key = game().getKeyCode(gameAction);
		display().keyPressed(key);
		display().keyReleased(key);
		sync();
	}

	/** Presses the soft key that holds the command with this label on the current screen. */
	static void command(String label) throws Exception
	{
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
		{
			CommandUI c = (CommandUI) commands.elementAt(i);
			if (c.getCommand().getLabel().equals(label))
				display().commandAction(c.getCommand(), current());
		}
		sync();
	}

	/** Picks an entry of the list shown, such as the main menu, with Fire. */
	static void choose(int index) throws Exception
	{
		((List) current()).setSelectedIndex(index, true);
		press(Canvas.FIRE);
	}

	static JPGameCanvas game() throws Exception
	{
		return (JPGameCanvas) field(m_midlet, "m_field");
	}

	static JPCellElement cell(int x, int y) throws Exception
	{
		return ((JPCellElement[][]) field(game(), "m_gameMatrix"))[y][x];
	}

	static boolean visible(JPCellElement e) throws Exception
	{
		return ((Boolean) field(e, "m_bVisible")).booleanValue();
	}

	/** Starts New Game from the main menu and waits for the memorize phase to end. */
	static JPGameCanvas play() throws Exception
	{
		choose(JPairs.MENU_NEW_GAME);
		return memorized();
	}

	static JPGameCanvas memorized() throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!((Boolean) field(game(), "m_gameEnabled")).booleanValue() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return game();
	}

	/** The two cells of the pair with this id, read from the board: {x1, y1, x2, y2}. */
	static int[] pair(int id) throws Exception
	{
		int[] p = new int[4];
		int n = 0;
		for (int y = 0; y < intField(game(), "m_matrixHeight"); y++)
			for (int x = 0; x < intField(game(), "m_matrixWidth"); x++)
				if (cell(x, y).getId() == id)
				{
					p[n++] = x;
					p[n++] = y;
				}
		return p;
	}

	/** Moves the cursor to the cell with the arrow keys and opens it with Fire. */
	static void open(int x, int y) throws Exception
	{
		while (intField(game(), "m_selectedX") != x)
			press(Canvas.RIGHT);
		while (intField(game(), "m_selectedY") != y)
			press(Canvas.DOWN);
		press(Canvas.FIRE);
	}
}
