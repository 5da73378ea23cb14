/*
 * Drives the high score form of the running MIDlet through its record store: each test starts from
 * an empty store, adds scores straight to the table, and then checks what the form shows or which
 * scores count as new records. The table is one object shared by both tests, so emptying it before
 * each one keeps their records apart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The high score table of the running MIDlet: the five lowest scores, lowest first.
 */
public class JPFormHighScoresTest
{
	static JPFormHighScores m_table;

	@BeforeClass
	public static void startMIDlet() throws Exception
	{
		m_table = Phone.start().getHighScores();
	}

	@Before
	public void emptyTheTable() throws Exception
	{
		// The form's private store is read by reflection so that its records can be deleted one by
		// one; without this, the scores of one test would show up in the next.
		RecordStore store = (RecordStore) Phone.field(m_table, "m_store");
		RecordEnumeration re = store.enumerateRecords(null, null, false);
		while (re.hasNextElement())
			store.deleteRecord(re.nextRecordId());
	}

	@Test
	public void highScoresShowTheFiveLowestInOrder() throws Exception
	{
		// Six scores out of order: the highest, 60, must drop off the five that are shown.
		int[] scores = { 50, 10, 60, 40, 20, 30 };
		for (int i = 0; i < scores.length; i++)
			m_table.addRecord(scores[i], "P" + scores[i]);

		Phone.choose(JPairs.MENU_HIGH_SCORES);
		Form shown = (Form) Phone.current();
		assertSame(m_table, shown);
		assertEquals(5, shown.size());
		for (int i = 0; i < 5; i++)
		{
			// Row i holds score (i + 1) * 10, so row 0 is P10 with 10 and row 4 is P50 with 50.
			assertEquals("P" + (i + 1) * 10, ((StringItem) shown.get(i)).getLabel());
			assertEquals(String.valueOf((i + 1) * 10), ((StringItem) shown.get(i)).getText());
		}
		Phone.command("Back");
		assertEquals("Menu", Phone.current().getTitle());
	}

	@Test
	public void anyScoreIsANewRecordWhileThereIsRoomThenOnlyOneBelowTheWorst() throws Exception
	{
		assertTrue(m_table.isNewRecord(1000));
		for (int i = 1; i <= 4; i++)
			m_table.addRecord(i * 10, "P");
		assertTrue(m_table.isNewRecord(1000));
		m_table.addRecord(50, "P");
		// With five scores stored, the worst is 50, so 1000 and 50 itself are not new records,
		// while 49 is.
		assertFalse(m_table.isNewRecord(1000));
		assertFalse(m_table.isNewRecord(50));
		assertTrue(m_table.isNewRecord(49));
	}
}
