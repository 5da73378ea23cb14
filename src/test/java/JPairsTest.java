/*
 * Drives the running MIDlet from its main menu as a player would, through the Phone helper, which
 * presses keys and soft keys and reads private fields by reflection. One MIDlet serves all the
 * tests, so before each one the stored level goes back to Level 1 and the menu is shown again.
 * Tests that open a game leave it with Back or OK. The game tests check board size, the memorize
 * phase, steps, scores and high scores, and the rest check level selection, settings, pause and
 * resume, and help.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The jobs of the main menu, each reached from the running MIDlet as a player reaches it.
 */
public class JPairsTest
{
	static JPairs m_midlet;

	@BeforeClass
	public static void startMIDlet() throws Exception
	{
		m_midlet = Phone.start();
	}

	@Before
	public void backToMenuOnLevelOne() throws Exception
	{
		JPSettings.me().setLevel(0);
		m_midlet.displayMenu();
		// Waits until the menu change has been handled, so each test starts on the menu screen.
		Phone.sync();
	}

	/**
	 * Read from the MIDlet's private field so that tests can check that a screen change returned
	 * to that same list object.
	 */
	private static List menu() throws Exception
	{
		return (List) Phone.field(m_midlet, "m_menuList");
	}

	@Test
	public void menuShowsItsSixEntries() throws Exception
	{
		List menu = (List) Phone.current();
		assertEquals("Menu", menu.getTitle());
		String[] entries = { "New Game", "Select Level", "Settings", "High Scores", "Help", "Exit" };
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++)
			assertEquals(entries[i], menu.getString(i));
	}

	@Test
	public void newGameShowsCardsToMemorizeThenHidesThemAndOpensUnderTheCursor() throws Exception
	{
		Phone.choose(JPairs.MENU_NEW_GAME);
		JPGameCanvas game = Phone.game();
		assertSame(game, Phone.current());
		// Level 1 is a 4 x 3 board.
		assertEquals(4, Phone.intField(game, "m_matrixWidth"));
		assertEquals(3, Phone.intField(game, "m_matrixHeight"));
		assertEquals(6, ((JPGameCounter) Phone.field(game, "m_gameCounter")).getHideTimeout());
		// The bottom-right card is visible because every card is shown for memorizing at first.
		assertTrue(Phone.visible(Phone.cell(3, 2)));
		// Keys do nothing while the cards are shown.
		Phone.press(Canvas.FIRE);
		// Fire during the memorize phase must not count a step.
		assertEquals(0, game.m_steps);

		// Waits up to 30 seconds for the game to be enabled, after which every card is hidden.
		Phone.memorized();
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 3; y++)
				assertFalse(Phone.visible(Phone.cell(x, y)));
		// From the top-left cell, one Right and one Down put the cursor on (1, 1), so Fire opens
		// only that card and counts one step.
		Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertTrue(Phone.visible(Phone.cell(1, 1)));
		assertFalse(Phone.visible(Phone.cell(0, 0)));
		assertEquals(1, game.m_steps);
		Phone.command("Back");
	}

	/**
	 * Opens every pair, reading the board to find them, and returns the game-finished form. The
	 * game's clock is stopped after its first second of play, so the duration the score was
	 * worked out from can be read afterwards.
	 */
	private static JPFormGameFinished playToTheEnd() throws Exception
	{
		JPGameCanvas game = Phone.play();
		// A duration of 0 would make the score 0, since the formula multiplies duration by steps.
		while (((JPGameCounter) Phone.field(game, "m_gameCounter")).getDuration() < 1)
			Thread.sleep(20);
		((Timer) Phone.field(game, "m_gameTimer")).cancel();
		// Six ids across twelve cells: the two cells of each pair are opened in turn, so no
		// mismatch ever happens.
		for (int id = 1; id <= 6; id++)
		{
			int[] p = Phone.pair(id);
			Phone.open(p[0], p[1]);
			Phone.open(p[2], p[3]);
		}
		return (JPFormGameFinished) Phone.current();
	}

	@Test
	public void finishedGameGivesItsScoreAndStoresItUnderANonEmptyName() throws Exception
	{
		JPFormGameFinished finished = playToTheEnd();
		JPGameCanvas game = Phone.game();
		// Twelve steps, one Fire for each of the twelve cards.
		assertEquals(12, game.m_steps);
		int duration = ((JPGameCounter) Phone.field(game, "m_gameCounter")).getDuration();
		// Recomputed from the frozen duration. With 1 second and 12 steps the product is halved to
		// 6, then scaled for Level 1.
		int score = JPLevelData.me().getCalcScore(0, duration, 12);
		assertEquals(score, finished.getScore());
		assertEquals(String.valueOf(score), ((StringItem) finished.get(0)).getText());

		((TextField) finished.get(1)).setString("Ann");
		// OK stores the score under the typed name and returns to the menu.
		Phone.command("OK");
		assertSame(menu(), Phone.current());
		Phone.choose(JPairs.MENU_HIGH_SCORES);
		Form scores = (Form) Phone.current();
		assertEquals(1, scores.size());
		assertEquals("Ann", ((StringItem) scores.get(0)).getLabel());
		assertEquals(String.valueOf(score), ((StringItem) scores.get(0)).getText());
		Phone.command("Back");

		// The name asked for again starts as the last one; emptied, it stores nothing.
		finished = playToTheEnd();
		TextField name = (TextField) finished.get(1);
		// The name field starts with the last saved name.
		assertEquals("Ann", name.getString());
		name.setString("");
		Phone.command("OK");
		assertSame(menu(), Phone.current());
		Phone.choose(JPairs.MENU_HIGH_SCORES);
		// Still one row: the empty name stored no score.
		assertEquals(1, ((Form) Phone.current()).size());
	}

	@Test
	public void backFromAGameReturnsToTheMenu() throws Exception
	{
		Phone.choose(JPairs.MENU_NEW_GAME);
		Phone.command("Back");
		assertSame(menu(), Phone.current());
	}

	@Test
	public void pauseAndResumeKeepTheGameInProgress() throws Exception
	{
		Phone.choose(JPairs.MENU_NEW_GAME);
		JPGameCanvas game = Phone.game();
		// Pause and start are called through the emulator's access to the MIDlet. The same canvas
		// must come back as the game and as the current screen.
		MIDletAccess access = MIDletBridge.getMIDletAccess(m_midlet);
		access.pauseApp();
		access.startApp();
		Phone.sync();
		assertSame(game, Phone.game());
		assertSame(game, Phone.current());
		Phone.command("Back");
	}

	@Test
	public void selectedLevelIsStoredAndUsedByTheNextNewGame() throws Exception
	{
		Phone.choose(JPairs.MENU_SELECT_LEVEL);
		assertEquals("Select Level", Phone.current().getTitle());
		// Index 1 is Level 2; choosing it stores it and returns to the menu.
		Phone.choose(1);
		assertSame(menu(), Phone.current());
		assertEquals(1, JPSettings.me().getLevel());

		// Back leaves the stored level as it is.
		Phone.choose(JPairs.MENU_SELECT_LEVEL);
		((List) Phone.current()).setSelectedIndex(2, true);
		// The highlighted index 2 is dropped by Back, so the stored level stays 1.
		Phone.command("Back");
		assertSame(menu(), Phone.current());
		assertEquals(1, JPSettings.me().getLevel());

		Phone.choose(JPairs.MENU_NEW_GAME);
		// Level index 1 gives a 5 x 4 board.
		assertEquals(5, Phone.intField(Phone.game(), "m_matrixWidth"));
		assertEquals(4, Phone.intField(Phone.game(), "m_matrixHeight"));
		Phone.command("Back");
	}

	@Test
	public void settingsAreSavedWhenLeftWithBack() throws Exception
	{
		boolean shakes = JPSettings.me().isShake();
		boolean sounds = JPSettings.me().isSound();
		Phone.choose(JPairs.MENU_SETTINGS);
		// Item 0 of the settings form is a choice group, with shakes at index 0 and sounds at
		// index 1. Both are flipped from their stored values.
		ChoiceGroup settings = (ChoiceGroup) ((Form) Phone.current()).get(0);
		settings.setSelectedIndex(0, !shakes);
		settings.setSelectedIndex(1, !sounds);
		// Back is what saves them, so the stored values then match the flipped choices.
		Phone.command("Back");
		assertSame(menu(), Phone.current());
		assertEquals(!shakes, JPSettings.me().isShake());
		assertEquals(!sounds, JPSettings.me().isSound());
	}

	@Test
	public void helpShowsItsTextAndBackReturns() throws Exception
	{
		Phone.choose(JPairs.MENU_HELP);
		Form help = (Form) Phone.current();
		assertEquals("Help", help.getTitle());
		// Only the start of the help text is checked.
		assertTrue(((StringItem) help.get(0)).getText().startsWith("Match all pairs"));
		Phone.command("Back");
		assertSame(menu(), Phone.current());
	}
}
