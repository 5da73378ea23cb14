/*
 * Timer task that ticks once a second. During the memorize phase it counts up to hide_timeout,
 * then resets the count, hides the board and enables play; on every other tick it only repaints.
 * hide_timeout must be at least 1, because the count is compared after it is incremented.
 */
import java.util.TimerTask;

class JPGameCounter extends TimerTask
{
    JPGameCanvas m_field;
    int		m_gameDuration;
    int		m_hideTimeout;
    boolean m_bGameActive;
    
    public JPGameCounter(JPGameCanvas f, int hide_timeout)
    {
    	m_gameDuration = 0;
        m_bGameActive = false;
        m_field = f;
        m_hideTimeout = hide_timeout;
        
        m_field.toggleAll(false);
    }
    
    final public void run()
    {
    	m_gameDuration ++;
    	if (!m_bGameActive && m_gameDuration == m_hideTimeout)
    	{
    		m_gameDuration = 0;
    		m_bGameActive = true;
    		m_field.toggleAll(true);
    		m_field.enableGame();
    	}
    	else
    		m_field.repaint();
    }
    
    public int getDuration()
    {
    	return m_gameDuration;
    }
    
    public int getHideTimeout()
    {
    	return m_hideTimeout;
    }
}
