import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The card rules and the cursor of a game on Level 1 (4 x 3), played with the phone's keys.
 */
public class JPGameCanvasTest
{
	static JPGameCanvas m_game;

	@BeforeClass
	public static void playLevelOne() throws Exception
	{
		Phone.start();
		m_game = Phone.play();
	}

	@Test
	public void cardsOpenCloseAndMatchByTheRules() throws Exception
	{
		int[] a = Phone.pair(1);
		int[] b = Phone.pair(2);
		int[] c = Phone.pair(3);
		JPCellElement a1 = Phone.cell(a[0], a[1]);
		JPCellElement b1 = Phone.cell(b[0], b[1]);
		JPCellElement c1 = Phone.cell(c[0], c[1]);
		int steps = m_game.m_steps;

		// The same card pressed again closes; both presses are steps.
		Phone.open(a[0], a[1]);
		assertTrue(Phone.visible(a1));
		Phone.open(a[0], a[1]);
		assertFalse(Phone.visible(a1));
		assertEquals(JPGameCanvas.S_NO_OPENED, m_game.m_gameState);
		assertEquals(steps + 2, m_game.m_steps);

		// A mismatch stays open until the next press, which closes both and opens the card pressed.
		Phone.open(a[0], a[1]);
		Phone.open(b[0], b[1]);
		assertTrue(Phone.visible(a1));
		assertTrue(Phone.visible(b1));
		assertEquals(JPGameCanvas.S_OPENED_2, m_game.m_gameState);
		Phone.open(c[0], c[1]);
		assertFalse(Phone.visible(a1));
		assertFalse(Phone.visible(b1));
		assertTrue(Phone.visible(c1));
		assertEquals(JPGameCanvas.S_OPENED_1, m_game.m_gameState);

		// Pressing a card of a mismatch again closes both and opens nothing.
		Phone.open(b[0], b[1]);
		Phone.open(b[0], b[1]);
		assertFalse(Phone.visible(b1));
		assertFalse(Phone.visible(c1));
		assertEquals(JPGameCanvas.S_NO_OPENED, m_game.m_gameState);

		// A match stays open and shakes the phone when Shakes is on; a matched card is ignored.
		JPSettings.me().setShakes(true);
		int vibrations = Phone.m_vibrations;
		Phone.open(a[0], a[1]);
		Phone.open(a[2], a[3]);
		assertTrue(a1.isMatched());
		assertTrue(Phone.cell(a[2], a[3]).isMatched());
		assertEquals(vibrations + 1, Phone.m_vibrations);
		steps = m_game.m_steps;
		Phone.open(a[0], a[1]);
		assertTrue(Phone.visible(a1));
		assertEquals(steps, m_game.m_steps);
		assertEquals(JPGameCanvas.S_NO_OPENED, m_game.m_gameState);

		JPSettings.me().setShakes(false);
		Phone.open(b[0], b[1]);
		Phone.open(b[2], b[3]);
		assertTrue(b1.isMatched());
		assertEquals(vibrations + 1, Phone.m_vibrations);
	}

	@Test
	public void cursorWrapsAtEveryEdge() throws Exception
	{
		while (Phone.intField(m_game, "m_selectedX") > 0)
			Phone.press(Canvas.LEFT);
		while (Phone.intField(m_game, "m_selectedY") > 0)
			Phone.press(Canvas.UP);
		Phone.press(Canvas.UP);
		assertEquals(2, Phone.intField(m_game, "m_selectedY"));
		Phone.press(Canvas.DOWN);
		assertEquals(0, Phone.intField(m_game, "m_selectedY"));
		Phone.press(Canvas.LEFT);
		assertEquals(3, Phone.intField(m_game, "m_selectedX"));
		Phone.press(Canvas.RIGHT);
		assertEquals(0, Phone.intField(m_game, "m_selectedX"));
	}
}
