/*
 * Writes filtered trace lines to debug.log, using the bit mask that Constants read from
 * debug.flags. On every call, msg opens the file, writes one line of function name and message,
 * and closes it again. init makes the first write of a run truncate the file instead of appending.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
* Debug is a place for supporting a variety of functions needed while providing additional
* debugging information.  The application is responsible for outputting data to the debugging
* trace facility (debug.log), and controls the type of information that is output through
* the use of the debugging flags in debug.flags.
*/
public class Debug
{
  private static boolean appendFlag = true;

  /**
  * Private constructor to prevent instantiation.
  */
  private Debug()
  {
  }


  /**
  * init method supports the very early initialization trace output, starting a fresh debug.log file.
  * 
  * @param function name of the function that is being initialized
  * @param dmsg text of the message associated with this initialization
  */
  public static void init(String function, String dmsg)
  {
    //bypass processing if no debug output is enabled
    if (Constants.getConstants().isAnyDebug())
    {
      //overwrite the log file for this first message, then append afterwards
      appendFlag = false;
      // Truncation happens only when INITDEBUG is set; with other bits alone, msg returns early
      // and the old log keeps growing.
      msg(Constants.INITDEBUG, function, dmsg);
      appendFlag = true;
    }
  }


  public static void msg(int functionClass, String function, String dmsg)
  {
    // A functionClass other than the three named flags skips the filter and is always written.
    switch (functionClass)
    {
      case Constants.INITDEBUG:
      {
        if (!Constants.getConstants().isInitDebug())
          return;
        break;
      }

      case Constants.USERDEBUG:
      {
        if (!Constants.getConstants().isUserDebug())
          return;
        break;
      }

      case Constants.BROWSERDEBUG:
      {
        if (!Constants.getConstants().isBrowserDebug())
          return;
        break;
      }
    }  //end of switch (functionClass)


    //output the desired message to the debug file
    try
    {
      OutputStreamWriter f = new OutputStreamWriter(new FileOutputStream("debug.log", appendFlag));

      // A null message becomes a space, so the line still has the function name and colon.
      if (dmsg == null)
        dmsg = " ";
      f.write(function + ": " + dmsg + "\n");

      f.close();
    }
    catch (IOException e)
    {
      System.out.println("Debug file write error\n");
    }
  }  //end of msg()

}  //end of Debug class
