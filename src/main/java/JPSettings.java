/*
 * Stores settings in a record store, one record per key, each an int key followed by a boolean,
 * int or UTF string. The class is its own record filter: each accessor stores the wanted key in a
 * shared field and then enumerates, so only records whose leading int equals that key come back. A
 * setter overwrites the first match or adds a new record; a getter reads the first match and
 * returns false, 0 or null if the read throws.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class JPSettings implements RecordFilter {

	private final int KEY_SHAKES = 1;
	private final int KEY_SOUNDS = 2;
	private final int KEY_LEVEL = 3;
	private final int KEY_SAVED_NAME = 4;
	
	/**
	 * Shared by the accessors and matches, so it must be set right before each enumeration that
	 * uses this filter.
	 */
	private int		  m_filterKey;	
	
	private RecordStore m_store = null;
	
	private final String m_settingsName = "jpairs_settings";
	
	private static JPSettings _me = null;

	private JPSettings()
	{
		try {
			m_store = RecordStore.openRecordStore(m_settingsName, true);
			// An empty store means a first run, so defaults are written once; later opens keep the
			// existing values.
			if (m_store.getNumRecords() == 0)
				initiateRecords();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	public static JPSettings me()
	{
		if	(_me == null)
			_me = new JPSettings();
		
		return _me;
	}
	
	public boolean matches(byte[] candidate) {

		ByteArrayInputStream bs = new ByteArrayInputStream(candidate);
		DataInputStream ds = new DataInputStream(bs);
		try {
			int key = ds.readInt();
			// Only the leading key is compared; the value bytes after it are ignored.
			if (key != m_filterKey)
				return false;
			else
				return true;
		} catch (EOFException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Defaults: vibration and sound on, level index 0, and an empty saved name.
	 */
	private void initiateRecords()
	{
		setShakes(true);
		setSounds(true);
		setLevel(0);
		setSavedName("");
	}
	
	private void setRecordBoolean(int key, boolean value)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			ds.writeInt(key);		
			ds.writeBoolean(value);

			byte[] b = bs.toByteArray();
			// Overwriting the existing record keeps one record per key instead of adding
			// duplicates.
			if (re.hasNextElement())
			{
				m_store.setRecord(re.nextRecordId(), b, 0, b.length);
			}
			else
			{
				m_store.addRecord(b, 0, b.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	private void setRecordInt(int key, int value)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);

			
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			ds.writeInt(key);		
			ds.writeInt(value);

			byte[] b = bs.toByteArray();
			if (re.hasNextElement())
			{
				m_store.setRecord(re.nextRecordId(), b, 0, b.length);
			}
			else
			{
				m_store.addRecord(b, 0, b.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setRecordString(int key, String value)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);

			
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			ds.writeInt(key);		
			ds.writeUTF(value);

			byte[] b = bs.toByteArray();
			if (re.hasNextElement())
			{
				m_store.setRecord(re.nextRecordId(), b, 0, b.length);
			}
			else
			{
				m_store.addRecord(b, 0, b.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean getRecordBoolean(int key)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);
			// Skips the key, then reads the value; its type must match the setter used for that
			// key.
			ByteArrayInputStream bs = new ByteArrayInputStream(re.nextRecord());
			DataInputStream ds = new DataInputStream(bs);
			ds.readInt();
			return ds.readBoolean();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private int getRecordInt(int key)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);
			ByteArrayInputStream bs = new ByteArrayInputStream(re.nextRecord());
			DataInputStream ds = new DataInputStream(bs);
			ds.readInt();
			return ds.readInt();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}	
	
	private String getRecordString(int key)
	{
		try {
			m_filterKey = key;
			RecordEnumeration re = m_store.enumerateRecords(this, null, false);
			ByteArrayInputStream bs = new ByteArrayInputStream(re.nextRecord());
			DataInputStream ds = new DataInputStream(bs);
			ds.readInt();
			return ds.readUTF();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isSound()
	{
		return getRecordBoolean(KEY_SOUNDS);
	}
	
	public boolean isShake()
	{
		return getRecordBoolean(KEY_SHAKES);
	}
	
	public int getLevel()
	{
		return getRecordInt(KEY_LEVEL);
	}
	
	public String getSavedName()
	{
		return getRecordString(KEY_SAVED_NAME);
	}
	
	public void setSounds(boolean sounds)
	{
		setRecordBoolean(KEY_SOUNDS, sounds);
	}
	
	public void setShakes(boolean shakes)
	{
		setRecordBoolean(KEY_SHAKES, shakes);
	}
	
	public void setLevel(int level)
	{
		setRecordInt(KEY_LEVEL, level);
	}
	
	/**
	 * Called by the finish form each time a name is read, so the last entry, even an empty one,
	 * becomes the prefilled default.
	 */
	public void setSavedName( String s)
	{
		setRecordString(KEY_SAVED_NAME, s);
	}
}
