/*
 * Holds one board cell: its pixel position, its picture, its pair id and two flags, visible and
 * matched. The game canvas creates two cells for each id and flips their visibility as the player
 * opens cards. It marks both cells of a found pair as matched, so later hide-all calls leave them
 * showing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//-------------------------------------------------------------------------
// class for single field cell
public class JPCellElement
{
	private int		m_x;
	private int 	m_y;

	private Image	m_image;
	
	private boolean m_bVisible;
	private boolean m_bMatched;
	
	private int 	m_id;
	
	public JPCellElement(int x, int y, Image image, int id)
	{
		m_x = x;
		m_y = y;
		
		m_image = image;
		
		m_bVisible = true;
		m_id = id;		
		m_bMatched = false;
	}

	public void draw(Graphics g, boolean isSelected)
	{
		if (m_bVisible)
			g.drawImage(m_image, m_x, m_y, Graphics.TOP | Graphics.LEFT);
		else
		{
			// A hidden cell still shows its footprint as a red outline the size of its image.
			g.setColor(0xcc0033);
			g.drawRect(m_x, m_y, m_image.getWidth(), m_image.getHeight());
		}
		
		if (isSelected)
		{
			g.setColor(0x000000);
			g.drawRect(m_x, m_y, m_image.getWidth(), m_image.getHeight());
			g.drawRect(m_x + 1, m_y + 1, m_image.getWidth() - 2, m_image.getHeight() - 2);
		}
	}
	
	public void setHidden()
	{
		// Matched cells stay visible when the whole board is hidden.
		if (!m_bMatched)
			m_bVisible = false;
	}
	
	public void setVisible()
	{
		m_bVisible  = true;
	}
	
	public void toggle()
	{
		if (m_bVisible)
			m_bVisible = false;
		else
			m_bVisible = true;
	}
	
	public void setMatched()
	{
		m_bMatched = true;
	}
	
	public boolean isMatched()
	{
		return m_bMatched;
	}
	
	public int getId()
	{
		return m_id;
	}
}
