/*
 * Lazily created singleton table of six levels, each holding a grid width, a grid height and a
 * score coefficient; the level index stored in settings selects the entry.
 */
import java.util.Vector;

public class JPLevelData {
	
	private final int NUM_LEVELS = 6;
	
	private class JPLevelDataEntry
	{
		public double m_sk;
		public int m_width;
		public int m_height;
		
		public JPLevelDataEntry(int w, int h, double k)
		{
			m_sk = k;
			m_width = w;
			m_height = h;
		}
	}
	
	private Vector				m_levelEntries; 
	/**
	 * Width and height pairs per level: level 1 is 4 by 3 and level 6 is 10 by 8. Every product is
	 * even, so the pictures pair up.
	 */
	private final int[] 		m_levelSizes = 	{4, 3, 5, 4, 6, 5, 7, 6, 8, 7, 10, 8};
	private final double[] 		m_levelScoreCoefs = {56.3, 20.3, 9.0, 4.6, 1.6, 1.0};
	
	private static JPLevelData _me = null;
	
	private JPLevelData()
	{
		m_levelEntries = new Vector(NUM_LEVELS);
		for (int i = 0; i < NUM_LEVELS; i++)
		{
			m_levelEntries.addElement(new JPLevelDataEntry(m_levelSizes[i * 2], m_levelSizes[i * 2 + 1], m_levelScoreCoefs[i]));
		}
	}
	
	public static JPLevelData me()
	{
		if (_me == null)
			_me = new JPLevelData();
		
		return _me;
	}
	
	public String[] getLevelsStrings()
	{
		String[] s = new String[m_levelEntries.size()];
		for (int i = 0; i < m_levelEntries.size(); i++)
			s[i] = "Level " + String.valueOf(i + 1);
			
		return s;
	}

	public boolean getLevelDimension(int index, int[] xy)
	{
		try
		{
			JPLevelDataEntry e = (JPLevelDataEntry) m_levelEntries.elementAt(index);
			xy[0] = e.m_width;
			xy[1] = e.m_height;
			return true;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			// Vector.elementAt throws this on a bad index, so an out-of-range level returns false
			// here and a coefficient of 0 below.
			return false;
		}
	}
	
	public double getScoreCoeff(int index)
	{
		try
		{
			JPLevelDataEntry e = (JPLevelDataEntry) m_levelEntries.elementAt(index);
			return e.m_sk;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			 e.printStackTrace();
			return 0.0F;
		}
	}
	
	public int getCalcScore(int index, int duration, int steps)
	{
		// The product is halved with integer division before scaling. For example, 31 s and 21
		// steps give 651 / 2 = 325, and 325 times 56.3 truncates to 18297.
		int i = duration * steps / 2;
		double c = getScoreCoeff(index);
		return (int) (i * c);
	}
}
