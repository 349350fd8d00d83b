/*
 * Builds one shared instance, when the class loads, that holds the application's settings, version
 * numbers, platform separators, table font and colors, and debug flags; other classes read them
 * through getConstants and the getters. The constructor first reads the debug level from
 * debug.flags, so the Debug calls it makes later are already filtered. It then takes the screen
 * size and feature flags from ini sections 2 through 12 via ReadIniFile, using the DEFAULT_ values
 * when a section is empty, and finally checks DeveloperFunctions.private. The screen size is
 * clamped against the physical screen and a minimum, and a warning dialog appears when clamping
 * changed it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* Constants contains a number of "constant" data fields.  These values are typically used
* in the global context by several classes.
* <p>
* These "constant" values include:
* <ul>
*  <li>demo/full flag
*  <li>version number (major and minor)
*  <li>screen size (width and height)
*  <li>thumbnail display enable/disable
*  <li>line separator text
*  <li>file separator text
* </ul>
* Constants is implemented as a "singleton" pattern to ensure that only one object and
* access thereto exists in the systems.  In addition to the data, a number of fonts and
* colors are also stored in it.
*/
public class Constants
{
  /**
  * Demo flag.
  */
  private final static boolean demo = true;

  /**
  * versionMajor stores the major version number for the viewer.
  */
  private final static int versionMajor = 3;

  /**
  * versionMinor stores the minor version number for the viewer.
  */
  private final static int versionMinor = 7;

  /**
  * MAXIMAGES define the maximum number of images for each database entry that is allowed.
  */
  public final static int MAXIMAGES = 8;


  //define the initial values to use for screen width, screen height, and flag options.
  //These values are only used if they are not defined in the ini file.
  private final static int DEFAULT_SCREENWIDTH = 800;
  private final static int DEFAULT_SCREENHEIGHT = 600;
  /**
   * The MINIMUM_ pair is used only when an ini section has no entry. The lower clamp further down
   * uses the DEFAULT_ pair, which holds the same numbers.
   */
  private final static int MINIMUM_SCREENWIDTH = 800;
  private final static int MINIMUM_SCREENHEIGHT = 600;
  private final static boolean DEFAULT_AUTOSCREENSIZE = false;
  private final static boolean DEFAULT_THUMBNAILS = true;
  private final static boolean DEFAULT_TOOLTIPS = true;
  private final static boolean DEFAULT_STRIPETABLE = true;
  private final static boolean DEFAULT_REGEXSEARCH = false;
  private final static boolean DEFAULT_SCALEUSERPIX = true;
  private final static boolean DEFAULT_HIGHLIGHTING = false;
  private final static boolean DEFAULT_AUTOUPDATE = false;
  private final static boolean DEFAULT_XMLCACHE = false;
  private final static boolean DEFAULT_DEVELOPERFUNCTIONS = false;


  /**
  * INITDEBUG the flag value for debugging output statements related to initialization.
  */
  public final static int INITDEBUG = 1;

  /**
  * USERDEBUG the flag value for debugging output statements related to user interaction.
  */
  public final static int USERDEBUG = 2;

  /**
  * BROWSERDEBUG the flag value for debugging output statements related to the browser.
  */
  public final static int BROWSERDEBUG = 4;

  /**
  * constants is a reference to the initialized instance of this class.
  */
  private static Constants constants = new Constants();

  /**
   * Filled from system properties in the constructor; DbReport ends every report line with it.
   */
  private String newLine;
  private String fileSeparator;

  /**
   * The field initializers run before the constructor body, so these start at the defaults and are
   * then overwritten from the ini file and clamped.
   */
  private int screenWidth = DEFAULT_SCREENWIDTH;
  private int screenHeight = DEFAULT_SCREENHEIGHT;
  /**
   * Becomes true when either ini dimension is zero or negative, meaning that dimension was picked
   * from the physical screen.
   */
  private boolean autoScreenSize = DEFAULT_AUTOSCREENSIZE;
  private int physicalScreenWidth;
  private int physicalScreenHeight;
  /**
   * Set by any clamp step that changed the size; when true, the constructor shows the warning
   * dialog.
   */
  private boolean screenSizeAdjusted;
  private boolean showThumbnails = DEFAULT_THUMBNAILS;
  private boolean showToolTips = DEFAULT_TOOLTIPS;
  private boolean stripeTable = DEFAULT_STRIPETABLE;
  private boolean regexSearch = DEFAULT_REGEXSEARCH;
  private boolean scaleUserPix = DEFAULT_SCALEUSERPIX;
  private boolean highlighting = DEFAULT_HIGHLIGHTING;
  private boolean autoUpdate = DEFAULT_AUTOUPDATE;
  private boolean xmlCache = DEFAULT_XMLCACHE;
  private String userdataDirectory;

  private boolean developerFunctions = DEFAULT_DEVELOPERFUNCTIONS;

  //GUI related colors and fonts
  private Font tableFont;
  private Color tableWhiteColor;
  private Color tableNonWhiteColor;
  private Color tableSelectedColor;
  private Color panelBackgroundColor;

  /**
   * These record whether opening debug.flags or DeveloperFunctions.private failed. The single
   * reader field in is reused for both files, debug.flags first.
   */
  private boolean developerFileMissing;
  private boolean debugFileMissing;
  private BufferedReader in;

  /**
   * Bit mask of INITDEBUG, USERDEBUG and BROWSERDEBUG; for example 3 enables initialization and
   * user messages, and 0 turns all output off.
   */
  private int debugTrace;


  /**
  * Private default constructor to prevent multiple instantiations.
  */
  private Constants()
  {
    // Assigned before any other work because Debug.init and Debug.msg, called further down, reach
    // this object through getConstants. The static field is not yet assigned while its initializer
    // is still running this constructor.
    constants = this;

    //initial states and values
    setDebugTrace(0);

    //read the debug flags file
    try
    {
      in = new BufferedReader(new FileReader("debug.flags"));
    }
    catch (Exception e)
    {
      // A missing or unreadable file leaves debugTrace at 0, so every Debug call returns without
      // writing.
      debugFileMissing = true;
    }

    //if the file was found, extract the debugging values
    if (!debugFileMissing)
    {
      try
      {
        // Only the first line counts. A non-numeric line throws NumberFormatException, which the
        // empty catch absorbs, leaving debugTrace at 0.
        String s = in.readLine();
        in.close();
        if (s != null)
        {
          setDebugTrace(Integer.parseInt(s));
        }
      }
      catch (Exception e) {}
    }

    // Must come after the flag read so that isAnyDebug sees the final mask; when any bit is set
    // this starts a fresh debug.log.
    Debug.init("Constants", "setDebugTrace(" + debugTrace + ")");

    //get platform specific separators
    newLine = System.getProperty("line.separator");
    fileSeparator = System.getProperty("file.separator");

    //setup the font used for the database table
    tableFont = new Font("SansSerif", Font.PLAIN, 12);

    //colors for attribution-dependant background highlighting
    tableWhiteColor = Color.white;
    tableNonWhiteColor = new Color(234, 236, 232);  //modified lightcyan color
    tableSelectedColor = new Color(191, 191, 255);  //modified lightblue color

    //background color for panels other than database table
    panelBackgroundColor = new Color(212, 212, 212);

    //determine the size of screen that is being used
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Read once from the default Toolkit, so later display changes are not seen.
    physicalScreenWidth = screenSize.width;
    physicalScreenHeight = screenSize.height;
    screenSizeAdjusted = false;

    //set the screen width, either from the users INI file value OR defaulting it based on the
    //physical width of the screen when the width is set to zero in the INI file
    Vector iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_SCREENWIDTH);
    // Entry 0 of section 2 is the width, and a value of zero or less asks for automatic sizing.
    // For example, a 1366-wide display gives 1024 and a 900-wide one gives 800.
    if (iniEntries.size() >= 1)
    {
      //initialize width from iniEntry value
      int width = -1;  // non-numeric text asks for automatic sizing as well
      try { width = Integer.parseInt((String) iniEntries.elementAt(0)); } catch (NumberFormatException e) {}
      if (width > 0)
      {
        setScreenWidth(width);
      }
      else
      {
        //Compute initial screen width based on physical screen size and width that wasn't
        //designated in ini file: if screen is 1024 wide, use 1024; else use 800
        autoScreenSize = true;
        if (physicalScreenWidth >= 1024)
          setScreenWidth(1024);
        else
          setScreenWidth(800);
      }
    }
    else
    {
      //Set screen width to default value always -- ignore screen size
      setScreenWidth(MINIMUM_SCREENWIDTH);
    }

    //set the screen height, either from the users INI file value OR defaulting it based on the
    //physical height of the screen when the height is set to zero in the INI file
    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_SCREENHEIGHT);
    // Height from section 3 follows the same rules: zero gives 768 on a 900-high display and 600
    // on a 720-high one. With no height entry both dimensions go to 800x600, replacing any width
    // chosen above.
    if (iniEntries.size() >= 1)
    {
      //initialize height from iniEntry value
      int height = -1;  // non-numeric text asks for automatic sizing as well
      try { height = Integer.parseInt((String) iniEntries.elementAt(0)); } catch (NumberFormatException e) {}
      if (height > 0)
      {
        setScreenHeight(height);
      }
      else
      {
        //Compute initial screen height based on physical screen size and height that wasn't
        //designated in ini file: if screen is 768 high, use 768; else use 600
        autoScreenSize = true;
        if (physicalScreenHeight >= 768)
          setScreenHeight(768);
        else
          setScreenHeight(600);
      }
    }
    else
    {
      //set screen size to default value always -- ignore screen size
      setScreenWidth(MINIMUM_SCREENWIDTH);
      setScreenHeight(MINIMUM_SCREENHEIGHT);
    }

    //if for some reason the INI file has asked for a screen size greater than the physical
    //screen resolution, recompute the required screen size smaller than the physical screen.
    if (physicalScreenWidth < getScreenWidth())
    {
      // Shrinks to the physical size; for example, an ini width of 1920 on a 1280-wide display
      // becomes 1280 and marks the size as adjusted.
      setScreenWidth(physicalScreenWidth);
      screenSizeAdjusted = true;
    }

    if (physicalScreenHeight < getScreenHeight())
    {
      setScreenHeight(physicalScreenHeight);
      screenSizeAdjusted = true;
    }

    //if screen size is less than DEFAULT_SCREENWIDTH x DEFAULT_SCREENHEIGHT, it is
    //reset to DEFAULT_SCREENWIDTH x DEFAULT_SCREENHEIGHT
    if (getScreenWidth() < DEFAULT_SCREENWIDTH)
    {
      // The lower bound runs after the physical clamp, so it wins. A 1024x576 display first clamps
      // height to 576, then this step raises it back to 600, larger than the screen.
      setScreenWidth(DEFAULT_SCREENWIDTH);
      screenSizeAdjusted = true;
    }

    if (getScreenHeight() < DEFAULT_SCREENHEIGHT)
    {
      setScreenHeight(DEFAULT_SCREENHEIGHT);
      screenSizeAdjusted = true;
    }


    Debug.msg(INITDEBUG, "Constants", 
              "Screensize: " + getScreenWidth() + "x" + getScreenHeight());

    // The dialog reports the final size after both clamps, not the value the ini file asked for.
    if (screenSizeAdjusted)
      screenSizeWarning(getScreenWidth(), getScreenHeight());

    //retrieve GUI enhancement control flags
    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_THUMBNAILS);
    // Boolean.valueOf yields true only for the text true in any letter case, so an entry such as
    // yes or 1 gives false rather than the default. The default applies only when the section has
    // no entries, and the same holds for every flag section below.
    if (iniEntries.size() >= 1)
      setShowThumbnails(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setShowThumbnails(DEFAULT_THUMBNAILS);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_TOOLTIPS);
    if (iniEntries.size() >= 1)
      setShowToolTips(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setShowToolTips(DEFAULT_TOOLTIPS);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_STRIPETABLE);
    if (iniEntries.size() >= 1)
      setStripeTable(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setStripeTable(DEFAULT_STRIPETABLE);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_REGEXSEARCH);
    if (iniEntries.size() >= 1)
      setRegexSearch(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setRegexSearch(DEFAULT_REGEXSEARCH);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_SCALEUSERPIX);
    if (iniEntries.size() >= 1)
      setScaleUserPix(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setScaleUserPix(DEFAULT_SCALEUSERPIX);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_HIGHLIGHTING);
    if (iniEntries.size() >= 1)
      setHighlighting(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setHighlighting(DEFAULT_HIGHLIGHTING);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_AUTOUPDATE);
    if (iniEntries.size() >= 1)
      setAutoUpdate(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setAutoUpdate(DEFAULT_AUTOUPDATE);

    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_XMLCACHE);
    if (iniEntries.size() >= 1)
      setXMLCache(Boolean.valueOf((String) iniEntries.elementAt(0)).booleanValue());
    else
      setXMLCache(DEFAULT_XMLCACHE);

    // Without a section 12 entry the directory is userdata under the working directory, joined
    // with the platform separator.
    iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_USERDATADIRECTORY);
    if (iniEntries.size() >= 1)
      setUserdataDirectory((String) iniEntries.elementAt(0));
    else
      setUserdataDirectory("." + fileSeparator + "userdata");

    //read the developer functions file
    setDeveloperFunctions(DEFAULT_DEVELOPERFUNCTIONS);

    try
    {
      in = new BufferedReader(new FileReader("DeveloperFunctions.private"));
    }
    catch (Exception e)
    {
      developerFileMissing = true;
    }

    //if the file was found and contains the developer password, enable developer functions
    if (!developerFileMissing)
    {
      try
      {
        String s = in.readLine();
        // Only the first line is checked, and it must begin with the fixed prefix. A missing file,
        // an empty file or any other text leaves developer functions off.
        if ((s != null) && (s.startsWith("irkwid")))
        {
          setDeveloperFunctions(true);
          Debug.msg(INITDEBUG, "Constants", "Developer functions on");
        }
      }
      catch (Exception e) {}
    }

    //declare the highlight singleton here, to force very early creation and preparation of highlighting
    new Highlight();
  }  //end of Constants() constructor


  /**
  * getConstants returns a reference to the constants singleton.
  *
  * @return static reference to Constants singleton instance.
  */
  public static Constants getConstants()
  {
    // Not null once the class has loaded, since the static initializer has built the instance by
    // then.
    return constants;
  }


  /**
  * setScreenWidth method sets the screen width to the provided value.
  *
  * @param width is an integer value to be used as the screen width.
  */
  public void setScreenWidth(int width)
  {
    // No range check here. Clamping happens only in the constructor, so a value set later may
    // exceed the physical screen or fall below the minimum.
    screenWidth = width;
  }


  public void setScreenHeight(int height)
  {
    screenHeight = height;
  }


  public void setShowThumbnails(boolean t)
  {
    showThumbnails = t;
  }


  public void setShowToolTips(boolean t)
  {
    showToolTips = t;
  }


  public void setStripeTable(boolean t)
  {
    stripeTable = t;
  }


  public void setRegexSearch(boolean t)
  {
    regexSearch = t;
  }


  public void setScaleUserPix(boolean t)
  {
    scaleUserPix = t;
  }


  public void setHighlighting(boolean t)
  {
    highlighting = t;
  }


  public void setAutoUpdate(boolean t)
  {
    autoUpdate = t;
  }


  public void setXMLCache(boolean t)
  {
    xmlCache = t;
  }


  public void setUserdataDirectory(String s)
  {
    userdataDirectory = s;
  }


  /**
   * Returns a compile-time constant, as do both version getters, so these values cannot change
   * while running.
   */
  public boolean isDemo()
  {
    return demo;
  }


  public int getVersionMajor()
  {
    return versionMajor;
  }


  public int getVersionMinor()
  {
    return versionMinor;
  }


  public String getNewLine()
  {
    return newLine;
  }


  public String getFileSeparator()
  {
    return fileSeparator;
  }


  public int getScreenHeight()
  {
    return screenHeight;
  }


  public int getScreenWidth()
  {
    return screenWidth;
  }


  /**
   * True when the ini file left either dimension at zero or below.
   */
  public boolean getAutoScreenSize()
  {
    return autoScreenSize;
  }


  public int getPhysicalScreenWidth()
  {
    return physicalScreenWidth;
  }


  public int getPhysicalScreenHeight()
  {
    return physicalScreenHeight;
  }


  public boolean getShowThumbnails()
  {
    return showThumbnails;
  }


  public boolean getShowToolTips()
  {
    return showToolTips;
  }


  public boolean getStripeTable()
  {
    return stripeTable;
  }


  public boolean getRegexSearch()
  {
    return regexSearch;
  }


  public boolean getScaleUserPix()
  {
    return scaleUserPix;
  }


  public boolean getHighlighting()
  {
    return highlighting;
  }


  public boolean getAutoUpdate()
  {
    return autoUpdate;
  }


  public boolean getXMLCache()
  {
    return xmlCache;
  }


  public String getUserdataDirectory()
  {
    return userdataDirectory;
  }


  public Font getTableFont()
  {
    return tableFont;
  }


  public Color getTableWhiteColor()
  {
    return tableWhiteColor;
  }


  public Color getTableNonWhiteColor()
  {
    return tableNonWhiteColor;
  }


  public Color getTableSelectedColor()
  {
    return tableSelectedColor;
  }


  public Color getPanelBackgroundColor()
  {
    return panelBackgroundColor;
  }


  /**
   * A modal dialog with no parent, raised from the constructor, so startup waits until the user
   * dismisses it.
   */
  private void screenSizeWarning(int w, int h)
  {
    JOptionPane.showMessageDialog(null,
           "Shield Nickel Viewer - Screen Size Adjusted (" + w + " x " + h + ")",
           "Shield Nickel Viewer - Screen Size Adjusted",
           JOptionPane.WARNING_MESSAGE);
  }


  private void setDeveloperFunctions(boolean t)
  {
    developerFunctions = t;
  }


  public boolean getDeveloperFunctions()
  {
    return developerFunctions;
  }


  /**
  * setDebugTrace method sets the debugging flags to the supplied value.  Supplied value is
  * controlled external to the viewer (ie, only the developers will do this).
  *
  * @param x is an integer debugging flag value used to control debugging output statement execution.
  */
  private void setDebugTrace(int x)
  {
    debugTrace = x;
  }


  /**
  * isAnyDebug method returns a boolean flag indicating whether any debugging is enabled
  * in Shield Nickel Viewer.
  *
  * @return boolean flag indicating whether any debugging is enabled in Shield Nickel Viewer.
  */
  public boolean isAnyDebug()
  {
    // Any nonzero mask counts, including bits outside the three named flags, such as 8.
    return (debugTrace != 0) ? true : false;
  }


  /**
  * isInitDebug method returns a boolean flag indicating whether initialization debugging is
  * enabled in Shield Nickel Viewer.
  *
  * @return boolean flag indicating whether initialization debugging is enabled in Shield Nickel Viewer.
  */
  public boolean isInitDebug()
  {
     // Tests a single bit; a mask of 5 enables initialization and browser output but not user
     // output.
     return ((debugTrace & INITDEBUG) != 0);
  }


  /**
  * isUserDebug method returns a boolean flag indicating whether user interaction debugging is
  * enabled in Shield Nickel Viewer.
  *
  * @return boolean flag indicating whether user interaction debugging is enabled in Shield Nickel Viewer.
  */
  public boolean isUserDebug()
  {
     return ((debugTrace & USERDEBUG) != 0);
  }


  /**
  * isBrowserDebug method returns a boolean flag indicating whether browser debugging is
  * enabled in Shield Nickel Viewer.
  *
  * @return boolean flag indicating whether browser debugging is enabled in Shield Nickel Viewer.
  */
  public boolean isBrowserDebug()
  {
     return ((debugTrace & BROWSERDEBUG) != 0);
  }

}  //end of Constants class
