/*
 * End-of-game form that shows the score and, when asked, a name field prefilled with the saved
 * name. Reading the name writes it back to settings and turns an empty entry into null.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class JPFormGameFinished extends Form {

	private int 		m_score;
	private TextField	m_textField;
	
	JPFormGameFinished()
	{
		super("Game is finised!");
		
		m_textField = new TextField("Enter name:", null, 20, TextField.ANY);
	}
	
	public void init(int steps, int time, int score, boolean ask_name)
	{
		// The form is cleared first because the same instance is reused for every finished game.
		deleteAll();

	    m_score = score;
	    
	    append( new StringItem("Your score:", String.valueOf(score)) );
	    if (ask_name)
	    {
	    	m_textField.setString( JPSettings.me().getSavedName() );
	    	append(m_textField);
	    }
		else
			m_textField.setString("");
	}

	public String getName()
	{
		String name = m_textField.getString();
		JPSettings.me().setSavedName(name);
		if (name.length() !=0 )
			return name;
		else
			return null;
	}
	
	public int getScore()
	{
		return m_score;
	}
}
