/*
 * Keeps a capped list of scores in a record store; each record is an int score followed by a UTF
 * name. This class's own comparator sorts records by score ascending, so the lowest score is
 * listed first and the highest is the one dropped when the cap is exceeded. The game calls
 * isNewRecord before offering name entry, then addRecord stores the result, and show rebuilds the
 * form from the sorted records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class JPFormHighScores extends Form implements RecordComparator
{
	private RecordStore m_store = null;
	private final String m_highScoresName = "jpairs_high_scores";
	private int m_maxRecords;	
	
	public JPFormHighScores(String title, int max_records)
	{
		super(title);
		
		try {
			// The store is created on first use; if opening fails, m_store stays null.
			m_store = RecordStore.openRecordStore(m_highScoresName, true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		
		m_maxRecords = max_records;
	}
	
	public void addRecord(int score, String name)
	{
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		
		DataOutputStream ds = new  DataOutputStream(bs);
		
		try {
			ds.writeInt(score);
			ds.writeUTF(name);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] b = bs.toByteArray();
		
		try {
			m_store.addRecord(b, 0, b.length);			
			int num = m_store.getNumRecords();
			// One record over the cap removes the last record in ascending order, which is the
			// highest score. For example, with a cap of 5, adding a sixth record deletes whichever
			// of the six has the highest score, which may be the new one.
			if (num > m_maxRecords)
			{
				int id = 0;
				RecordEnumeration re = m_store.enumerateRecords(null, this, false);				
				while (re.hasNextElement())
					id = re.nextRecordId();
				m_store.deleteRecord(id);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
    public int compare(byte b1[], byte b2[])
    {
		ByteArrayInputStream bs1 = new ByteArrayInputStream(b1);
		DataInputStream ds1 = new DataInputStream(bs1);
		ByteArrayInputStream bs2 = new ByteArrayInputStream(b2);
		DataInputStream ds2 = new DataInputStream(bs2);
		int score1 = 0;
		int score2 = 0;
		try {
			score1 = ds1.readInt();
			score2 = ds2.readInt();
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // Higher scores follow lower ones, which gives ascending order with lower scores treated
	    // as better.
	    if (score1 > score2) {
	      return RecordComparator.FOLLOWS;
	    }
	    else if (score1 < score2) {
	      return RecordComparator.PRECEDES;
	    }
	    else
	    {
	      return RecordComparator.EQUIVALENT;
	    }
	}

    private int getLastRecordId()
    {
		// Record ids start at 1, so a result of 0 means the store had no records.
		int id = 0;
		try {
		RecordEnumeration re = m_store.enumerateRecords(null, this, false);
			while (re.hasNextElement())
				id = re.nextRecordId();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}    	
		
		return id;
    }
    
	public boolean isNewRecord(int score) 
	{
		try {
			int id = getLastRecordId();
			// Any score qualifies when the store is empty or not yet full. Otherwise it must be
			// strictly below the current worst score: with a worst of 500, 499 qualifies but 500
			// does not.
			if (id != 0) 
			{
				if ( m_store.getNumRecords() >= m_maxRecords )
				{
					ByteArrayInputStream bs = new ByteArrayInputStream(m_store.getRecord(id));				
					DataInputStream ds = new DataInputStream(bs);
					int s = ds.readInt();
					if (score < s)
						return true;
					else
						return false;
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void show(Display d)
	{
		try {
		
			RecordEnumeration re = m_store.enumerateRecords(null, this, false);			
			
			// Items are cleared only after the enumeration is obtained; then one item is appended
			// per record, in score order.
			deleteAll();
			
			while (re.hasNextElement())
			{
				int id = re.nextRecordId();
				ByteArrayInputStream bs = new ByteArrayInputStream(m_store.getRecord(id));
				DataInputStream ds = new DataInputStream(bs);
				int score = ds.readInt();
				String name = ds.readUTF();
				append(new StringItem(name, String.valueOf(score)));		 
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		d.setCurrent(this);
	}
}
