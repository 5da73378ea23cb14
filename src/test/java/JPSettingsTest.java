/*
 * Checks the stored settings. A fresh start gives the defaults, and repeated sets keep only the
 * last value. The store ends with one record per key, which makes four in all.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class JPSettingsTest
{
	@Test
	public void defaultsThenOneRecordPerKeyThatTheLastSetOverwrites() throws Exception
	{
		Phone.start();
		JPSettings s = JPSettings.me();
		assertTrue(s.isShake());
		assertTrue(s.isSound());
		assertEquals(0, s.getLevel());
		assertEquals("", s.getSavedName());

		s.setLevel(3);
		s.setLevel(2);
		s.setSavedName("Ann");
		s.setSavedName("Bob");
		s.setShakes(false);
		s.setSounds(false);
		s.setSounds(true);
		assertEquals(2, s.getLevel());
		assertEquals("Bob", s.getSavedName());
		assertFalse(s.isShake());
		assertTrue(s.isSound());
		// The private store is read by reflection to count records. Seven sets over four keys
		// leave four records, so each later set overwrote the record of its key.
		RecordStore store = (RecordStore) Phone.field(s, "m_store");
		assertEquals(4, store.getNumRecords());
		// No enumeration is kept updated, so none stays behind listening to the store.
		assertEquals(0, ((Vector) Phone.field(store, "recordListeners")).size());
	}
}
