/*
 * Runs one memory-pairs round on a full-screen canvas. setupGame fills a grid with cells, placing
 * each picture twice at random, then starts a one-second timer task that shows the board for the
 * memorize period, then hides it and enables input. Arrow keys move a wrapping cursor, and fire
 * passes the chosen cell to a three-state machine that opens, closes and matches cards. Once all
 * cells are matched, the score is computed and the finish form is shown.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JPGameCanvas extends Canvas implements CommandListener {

	private Command			CMD_BACK = new Command("Back", Command.BACK, 1);
	private Command			CMD_OK = new Command("OK", Command.OK, 1);

	private JPairs			m_parent=null;
	private int				m_cellSize;
	
	//matrix parameters
	private int				m_matrixWidth;
	private int				m_matrixHeight;
	private int				m_matrixX;
	private int				m_matrixY;
	private int				m_selectedX;
	private int 			m_selectedY;

	private Timer 			m_gameTimer;
	private JPGameCounter	m_gameCounter;
	private boolean			m_gameEnabled;
	
	JPCellElement			m_selectedCellA = null;
	JPCellElement			m_selectedCellB = null;
 
	private JPCellElement[][] m_gameMatrix;	
	
	// game states definition
	static final int  		S_NO_OPENED = 0;
	static final int  		S_OPENED_1 = 1;
	static final int  		S_OPENED_2 = 2;
	/**
	 * Number of cells currently held open: none, one (cell A), or two non-matching cells (A and
	 * B).
	 */
	int						m_gameState;
	
	/**
	 * Counts fire presses on unmatched cells, including presses that only close cards.
	 */
	int						m_steps;
	JPFormGameFinished 		m_gameFinished;
	
	public JPGameCanvas(JPairs parent, int cell_size)
	{
		super();

		m_gameFinished = new JPFormGameFinished();
		
		m_parent = parent;
		m_cellSize = cell_size;
	}
	
	public void setupGame(int width, int height, int memorize_timeout)
	{
		setFullScreenMode(true);
		m_gameEnabled = false;
		m_gameState = S_NO_OPENED;
		m_steps = 0;
		
		// create game matrix
		m_gameMatrix = new JPCellElement[height][width];
		m_matrixHeight = height;
		m_matrixWidth = width;
		// The grid is centred horizontally; vertically the extra half cell pushes it down. For
		// example, a 320-pixel screen with 40-pixel cells and 7 rows gives (320 + 40 - 280) / 2 =
		// 40, leaving room for the status bar.
		m_matrixX = (getWidth() - m_cellSize *  width) / 2;
		m_matrixY = (getHeight() + m_cellSize - m_cellSize * height) / 2;
		m_selectedX = 0;
		m_selectedY = 0;
		
		
		
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++)
				m_gameMatrix[j][i] = null;
	
		randomize();
		
		addCommand(CMD_BACK);
		setCommandListener(this);

		m_gameFinished.addCommand(CMD_OK);
		m_gameFinished.setCommandListener(this);
		
		m_gameTimer = new Timer();
		// The counter's constructor shows every cell; its first tick runs at once and then every
		// 1000 ms.
		m_gameCounter = new JPGameCounter(this, memorize_timeout);
		m_gameTimer.schedule(m_gameCounter, 0, 1000);
	}
	
	protected void paintBar(Graphics g)
	{
		g.setColor(0x000000);
		
		String msg;
		
		// While memorizing, the bar counts down the remaining seconds; afterwards it shows the
		// seconds since the cards were hidden and the step count.
		if (m_gameEnabled)
			msg = "Duration:" + String.valueOf(m_gameCounter.getDuration()) + " steps:" + String.valueOf(m_steps);
		else
			msg = "Memorize: "+ String.valueOf(m_gameCounter.getHideTimeout() - m_gameCounter.getDuration());

		g.drawString(msg, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	protected void paint( Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		paintBar(g);
		
		for (int i = 0; i < m_matrixWidth; i++)
			for (int j = 0; j < m_matrixHeight; j++)
			{
				boolean selected = false;
				if (m_gameEnabled && i == m_selectedX && j == m_selectedY)
					selected = true;
				
				m_gameMatrix[j][i].draw(g, selected);
			}
	}
	
	public boolean randomize()
	{
		int[] xy;
		
		// Ids run from 1 to half the cell count. Each is loaded from /icons/imageN.png and put
		// into two free slots; a failed load shows an alert and stops placement.
		for (int id = 1; id <= (m_matrixHeight * m_matrixWidth / 2); id++)
		{
			String name = "/icons/image" + String.valueOf(id) + ".png";
			try 
			{
				Image image = Image.createImage(name);
				
				// each image is placed twice
				for (int i = 0; i < 2; i++)
				{
					xy = getUniqueXY();
					m_gameMatrix[xy[1]][xy[0]] = new JPCellElement(m_matrixX + xy[0] * m_cellSize, m_matrixY + xy[1] * m_cellSize, image, id);					
				}

			} 
			catch (IOException e) 
			{
				Display.getDisplay(m_parent).setCurrent(new Alert("Cannot load images!"));
				return false;
			}
		}
		
		return true;
	}
	
	public void enableGame()
	{
		m_gameEnabled = true;
	}
	
	protected int[] getUniqueXY()
	{
		int[] ret = new int[2];
		int x, y;			
		// A new generator seeded from the clock is made on each call. The loop redraws until it
		// lands on an empty slot, so the grid must still have one.
		Random r = new Random(System.currentTimeMillis());
			
		do 
		{
			x = Math.abs(r.nextInt() % m_matrixWidth);
			y = Math.abs(r.nextInt() % m_matrixHeight);				
		} while (m_gameMatrix[y][x] != null);
		
		ret[0] = x;
		ret[1] = y;
		return ret;
	}
	
	public void commandAction(Command c, Displayable d) 
	{
		if (c == CMD_BACK)
		{
			m_parent.displayMenu();
			m_gameTimer.cancel();
		}
		if (c == CMD_OK)
		{
			// getName runs twice here, and each call also saves the typed text as the saved name
			// in settings. An empty name skips storing the score.
			if (m_gameFinished.getName() != null)
				m_parent.getHighScores().addRecord(m_gameFinished.getScore(), m_gameFinished.getName());			
			m_parent.displayMenu();
		}
	}
	
	public void toggleAll(boolean hide)
	{
		for (int i = 0; i < m_matrixWidth; i++)
			for (int j = 0; j < m_matrixHeight; j++)
			{
				if (!hide)
					m_gameMatrix[j][i].setVisible();
				else
					m_gameMatrix[j][i].setHidden();
			}

		repaint();
	}
	
	private void processStateChange()
	{
		JPCellElement e = m_gameMatrix[m_selectedY][m_selectedX];

		// Presses on matched cells do nothing and do not count as steps.
		if (e.isMatched())
			return;
		
		m_steps ++;

		switch (m_gameState)
		{
		case S_NO_OPENED:
			m_selectedCellA = e;
			e.toggle();
			m_gameState = S_OPENED_1;
			break;
			
		case S_OPENED_1:
			// cancel check if selected cell same as current
			if (m_selectedCellA == e)
				m_gameState = S_NO_OPENED;
			else
			// check for match
				if (m_selectedCellA.getId() == e.getId())
				{
					e.setMatched();
					m_selectedCellA.setMatched();
					if (JPSettings.me().isShake())
						Display.getDisplay(m_parent).vibrate(1);
					m_gameState = S_NO_OPENED;
				}
				else
				{
					m_selectedCellB = e;								
					m_gameState = S_OPENED_2;
				}
			e.toggle();
			break;
			
		case S_OPENED_2:
			// A press while two mismatched cards are open hides both. Pressing one of them leaves
			// both closed; any other cell becomes the new first card.
			m_selectedCellA.toggle();
			m_selectedCellB.toggle();
			
			if (e == m_selectedCellA || e == m_selectedCellB)
			{
				m_gameState = S_NO_OPENED;
			}
			else
			{
				m_selectedCellA = e;
				e.toggle();
				m_gameState = S_OPENED_1;
			}
			break;
		}
	}
	
	public void checkFinishCondition()
	{
		if (isGameFinished())
		{
			boolean ask_name = false;
			// The score uses the stored level index, the seconds since the board was hidden, and
			// the step count.
			int score = JPLevelData.me().getCalcScore(JPSettings.me().getLevel(), m_gameCounter.getDuration(), m_steps);
			
			if (m_parent.getHighScores().isNewRecord(score))
				ask_name = true;
			
			m_gameFinished.init(m_steps, m_gameCounter.getDuration(), score, ask_name);
			Display.getDisplay(m_parent).setCurrent(m_gameFinished);
		}
	}
	
	public boolean isGameFinished()
	{
		for (int i = 0; i < m_matrixWidth; i++)
			for (int j = 0; j < m_matrixHeight; j++)
			{
				if (!m_gameMatrix[j][i].isMatched())
					return false;
			}
		return true;
	}
	
	public void keyPressed(int key)
	{
		if (!m_gameEnabled)
			return;
		
		switch (getGameAction(key))
		{
		case Canvas.UP:
			// Cursor moves wrap at each edge; for example, up from row 0 goes to the last row.
			if (m_selectedY == 0)
				m_selectedY = m_matrixHeight - 1;
			else
				m_selectedY--;
			repaint();
			break;

		case Canvas.LEFT:
			if (m_selectedX == 0)
				m_selectedX = m_matrixWidth - 1;
			else
				m_selectedX--;
			repaint();
			break;

		case Canvas.RIGHT:
			if (m_selectedX == m_matrixWidth - 1)
				m_selectedX = 0;
			else
				m_selectedX++;
			repaint();
			break;

		case Canvas.DOWN:
			if (m_selectedY == m_matrixHeight - 1)
				m_selectedY = 0;
			else
				m_selectedY++;
			repaint();
			break;
		
		case Canvas.FIRE:
			processStateChange();
			repaint();
			checkFinishCondition();
			break;
		}
	}	
}
