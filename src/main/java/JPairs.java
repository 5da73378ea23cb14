/*
 * Runs a pairs-matching game as a MIDlet. startApp builds the main menu, level list, settings
 * form, help form, high-score form and game canvas once and shows the menu. Every screen reports
 * its commands to commandAction, which picks a handler by identity of the screen that raised them.
 * Level choice and the shake and sound flags are stored through the JPSettings singleton and read
 * when a game starts. Command handling and displayMenu use fields that are only set in startApp,
 * so startApp must run first.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class JPairs extends MIDlet implements CommandListener
{
    // Menu
    static final int MENU_NEW_GAME = 0;
    /**
     * These indices must follow the order of m_menuElements, because the main menu switch compares
     * them with the selected list index.
     */
    static final int MENU_SELECT_LEVEL = 1;
    static final int MENU_SETTINGS = 2;
    static final int MENU_HIGH_SCORES = 3;
    static final int MENU_HELP = 4;
    static final int MENU_EXIT = 5;

    // Calculation of conditions in which it is allowed to memorize information about open cells
    static final int MEMORIZE_COEF = 2;

    // High scores
    static final int NUM_HIGH_SCORES = 5;

    // Menu
    private String[] m_menuElements = { "New Game", "Select Level", "Settings", "High Scores", "Help", "Exit" };
    private List m_menuList;

    private Command m_cmdSelect = new Command("Select", Command.ITEM, 1);
    private Command m_cmdBack =   new Command("Back", Command.BACK, 1);

    // Level
    private List m_menuLevel = null;

    // Settings
    private Form m_settings;
    private ChoiceGroup m_cgSettings;
    /**
     * Despite the upper-case names these are not constants; startApp fills them with the indices
     * that append returns, so isSelected reads the matching box.
     */
    private int MENU_SETTINGS_CG_SHAKES;
    private int MENU_SETTINGS_CG_SOUNDS;

    // Help
    private String m_help =
        "Match all pairs in as less steps as possible and in as less time " +
        "as possible, use cursor keys to change highlighted cell and and " +
        "select button to open it.";
    private Form m_helpBox;

    // High scores
    private JPFormHighScores m_highScores;

    // Game data
    private Display m_display;
    private JPGameCanvas m_field;

    public void startApp()
    {
        // The platform calls startApp again when it resumes the paused MIDlet; the screens and a
        // game in progress are kept, and the screen that was current is shown again.
        if(m_display != null)
            return;

        m_field = new JPGameCanvas(this, 32);

        m_menuList = new List("Menu", Choice.IMPLICIT, m_menuElements, null);
        m_menuList.setSelectCommand(m_cmdSelect);
        m_menuList.setCommandListener(this);

        m_menuLevel = new List("Select Level", Choice.IMPLICIT, JPLevelData.me().getLevelsStrings(), null);
        // The list opens on the saved level, so the stored index must lie within the level list.
        m_menuLevel.setSelectedIndex(JPSettings.me().getLevel(), true);
        m_menuLevel.setSelectCommand(m_cmdSelect);
        m_menuLevel.addCommand(m_cmdBack);
        m_menuLevel.setCommandListener(this);

        m_settings = new Form("Settings");
        m_cgSettings = new ChoiceGroup("Settings", Choice.MULTIPLE);
        // append returns the position of the new box; keeping it avoids hard-coding 0 and 1 when
        // reading the boxes later.
        MENU_SETTINGS_CG_SHAKES = m_cgSettings.append("Shakes", null);
        m_cgSettings.setSelectedIndex(MENU_SETTINGS_CG_SHAKES, JPSettings.me().isShake());
        MENU_SETTINGS_CG_SOUNDS = m_cgSettings.append("Sounds", null);
        m_cgSettings.setSelectedIndex(MENU_SETTINGS_CG_SOUNDS, JPSettings.me().isSound());
        m_settings.append(m_cgSettings);
        m_settings.addCommand(m_cmdBack);
        m_settings.setCommandListener(this);

        m_helpBox = new Form("Help");
        m_helpBox.append(new StringItem("", m_help));
        m_helpBox.addCommand(m_cmdBack);
        m_helpBox.setCommandListener(this);

        m_highScores = new JPFormHighScores("High Scores", NUM_HIGH_SCORES);
        m_highScores.addCommand(m_cmdBack);
        m_highScores.setCommandListener(this);

        // m_display is set last, so the resume guard at the top only skips setup once every screen
        // exists.
        m_display = Display.getDisplay(this);
        m_display.setCurrent(m_menuList);
    }

    /**
     * Gives other code the one high-score form built in startApp.
     */
    JPFormHighScores getHighScores() { return m_highScores; }

    public void pauseApp() { }

    public void destroyApp(boolean unconditional)
    {
        // Also reached from the Exit menu entry with unconditional set to true.
        notifyDestroyed();
    }

    private void commandHighScores(Command c)
    {
        if(c == m_cmdBack)
            m_display.setCurrent(m_menuList);
    }

    private void commandHelpBox(Command c)
    {
        if(c == m_cmdBack)
            m_display.setCurrent(m_menuList);
    }

    /**
     * Select stores the highlighted level and returns to the menu; Back returns without storing
     * anything.
     */
    private void commandLevelSelection(Command c)
    {
        if(c == m_cmdSelect)
        {
            // Save selected level for game menu
            int i = m_menuLevel.getSelectedIndex();
            JPSettings.me().setLevel(i);
            m_display.setCurrent(m_menuList);
        }
        if(c == m_cmdBack)
            m_display.setCurrent(m_menuList);
    }

    /**
     * Checkbox changes are written to the settings only when Back is pressed.
     */
    private void commandSettingsSelection(Command c)
    {
        if(c == m_cmdBack)
        {
            JPSettings.me().setShakes(m_cgSettings.isSelected(MENU_SETTINGS_CG_SHAKES));
            JPSettings.me().setSounds(m_cgSettings.isSelected(MENU_SETTINGS_CG_SOUNDS));
            m_display.setCurrent(m_menuList);
        }
    }

    private void commandMainMenuSelection(Command c)
    {
        if(c == m_cmdSelect)
        {
            switch(m_menuList.getSelectedIndex())
            {
            case MENU_NEW_GAME:
            {
                // getLevelDimension fills xy[0] and xy[1], which are passed to setupGame as its
                // first and second sizes. Integer division truncates an odd cell count, so a 5 x 3
                // level gives 15 / 2 = 7.
                int[] xy = new int[2];
                JPLevelData.me().getLevelDimension(JPSettings.me().getLevel(), xy);
                // The memorize phase lasts the cell count divided by MEMORIZE_COEF ticks; a 4 x 4
                // level gives 8.
                m_field.setupGame(xy[0], xy[1], xy[0] * xy[1] / MEMORIZE_COEF);
                m_display.setCurrent(m_field);
            } break;
            case MENU_SELECT_LEVEL:
                m_display.setCurrent(m_menuLevel);
                break;
            case MENU_SETTINGS:
                m_display.setCurrent(m_settings);
                break;
            case MENU_HIGH_SCORES:
                // The high-score form is given the display, so it shows itself rather than through
                // setCurrent here.
                m_highScores.show(m_display);
                break;
            case MENU_HELP:
                m_display.setCurrent(m_helpBox);
                break;
            case MENU_EXIT:
                destroyApp(true);
                break;
            }
        }
    }

    /**
     * Each comparison is by identity against a distinct screen, so at most one handler runs for a
     * command. Commands from the game canvas match none of them.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(d == m_menuList)    commandMainMenuSelection(c);
        if(d == m_menuLevel)   commandLevelSelection(c);
        if(d == m_settings)    commandSettingsSelection(c);
        if(d == m_helpBox)     commandHelpBox(c);
        if(d == m_highScores)  commandHighScores(c);
    }

    /**
     * Returns to the main menu after a game.
     */
    public void displayMenu()
    {
    	m_display.setCurrent(m_menuList);
    }
}
