/*
 * Keeps one shared list of contributors read from contrib.dat and counts how many database entries
 * credit each one. countContributors rereads the file, which resets every count to zero, then
 * walks the database and matches each entry's photo file name against every contributor's
 * initials. getNames and getCounts return the resulting vectors, which stay index-aligned with the
 * initials vector. Their contents are meaningful only after countContributors has run.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Contributors is a singleton class designed to report the number of coins per contributor in the database.
*/
public class Contributors
{
  //declaration of singleton variable, so that the process of creating the singleton and its
  //contents can be controlled.  Also instantiate it.
  private static Contributors theContributors = new Contributors();

  //Vectors containing the necessary contributor attributes, which are obtained from a data file
  private Vector initials,
                 names,
                 counts;


  /**
  * Private constructor is only called once for each instance of the class.  Multiple calls will
  * ALWAYS return the static instance of the underlying object.
  */
  private Contributors()
  {
    // 25 is only the starting capacity; the vectors grow as needed.
    initials = new Vector(25);
    names = new Vector(25);
    counts = new Vector(25);
  }  //end of Contributors() constructor


  /*
  * getContributors method returns a reference to the Contributors singleton.
  *
  * @return static reference to Contributors singleton.
  */
  public static Contributors getContributors()
  {
    return theContributors;
  }


  /**
  * getNames method is a public reporting mechanism for sharing the contributor names with other classes.
  * <p>
  * NOTE:  This method assumes that the count has been determined using countContributors prior
  * to the retrieval.  As such, it is NOT a general method.
  *
  * @return Vector containing contributor names.
  */
  public Vector getNames()
  {
    return names;
  }


  /**
  * getCounts method is a public reporting mechanism for sharing the counts with other classes.
  * <p>
  * NOTE:  This method assumes that the count has been determined using countContributors prior
  * to the retrieval.  As such, it is NOT a general method.
  *
  * @return Vector containing contributor counts.
  */
  public Vector getCounts()
  {
    return counts;
  }


  /**
  * readContributors method reads in a data file describing the contributors, and loads them
  * in memory in three data structure that provide contributor initial, name, and count for
  * statistical reporting.
  */
  private void readContributors()
  {
    BufferedReader in = null;
    // Clearing first makes each count start from zero instead of appending duplicate contributors.
    initials.removeAllElements();
    names.removeAllElements();
    counts.removeAllElements();

    try
    {
      in = new BufferedReader(new FileReader("contrib.dat"));
    }
    catch (Exception e)
    {
      // With no file the vectors stay empty, so every later count finds nothing to match.
      Debug.msg(Constants.INITDEBUG, "Contributors.readContributors", "contributor.dat file not found");
    }

    //process contrib.dat file records if it was found
    if (in != null)
    {
      try
      {
        String s;

        while ((s = in.readLine()) != null)
        {
          // Fields split on tab, colon or line breaks, so a line AB:Some Name yields initials AB
          // and name Some Name. A line with one token is skipped, and tokens past the second are
          // ignored.
          StringTokenizer t = new StringTokenizer(s, "\t\n\r:");
          if (t.hasMoreTokens())
          {
            String nextInitials = t.nextToken();
            if (t.hasMoreTokens())
            {
              String nextName = t.nextToken();
              initials.addElement(nextInitials);
              names.addElement(nextName);
              counts.addElement(new Integer(0));
              Debug.msg(Constants.INITDEBUG, "Contributors.readContributors",
                             "contributor noted: " + nextInitials + ": " + nextName);
            }
          }
        }
      }
      catch (Exception e)
      {
        //There was an error during read -- treat as end of file
      }
      finally
      {
        // Runs whether reading ended normally or by an exception.
        try { in.close(); } catch (Exception e) {}
      }
    }
  }  //end of readContributors()


  public void countContributors()
  {
    readContributors();

    //scan the database for contributors
    SortedList list = (SortedList) CoinDatabase.getDatabase().traverser();

    //while there are still more unfiltered items, process them
    while (list.hasNext())
    {
      DatabaseEntry e = (DatabaseEntry) list.getNext();
      String fileName = e.getPhotoFile();
 
      //extract just the contributor portion of the file name, starting at the hyphen
      int hyphenIndex = fileName.indexOf("-");
      if (hyphenIndex == -1) continue;  // no contributor portion
      // The substring keeps the first hyphen and everything after it, so initials before the
      // hyphen are not matched; for 1866-AB.jpg the search text is -AB.jpg.
      String searchName = fileName.substring(hyphenIndex);

      for (int i = 0; i < initials.size(); i++)
      {
        // A plain substring test against every contributor, so one entry can count toward several:
        // initials A and AB both match -AB.jpg.
        if (searchName.indexOf((String) initials.elementAt(i)) != -1)
        {
          int localCount = ((Integer) counts.elementAt(i)).intValue();
          localCount += 1; //increment that contributors count
          // Integer objects are immutable, so a new one replaces the old at the same index.
          counts.setElementAt(new Integer(localCount), i);
        }
      }
    }
  }


}  //end of Contributors class
