/*
 * Writes a plain-text listing of every coin from the database traverser to dbreport.txt in the
 * working directory, replacing any earlier file, then confirms in a dialog. Each entry becomes a
 * description line, an optional remarks line, and a line with its timestamp, format revision and
 * image counts. The record count and running photo totals come at the end, followed by the text
 * from Statistics. Every line ends with the platform separator from Constants.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import javax.swing.JOptionPane;

/**
* DbReport generates a text report of the coins in the database.
*/
public class DbReport
{
  /**
   * Reset at the start of each report, so repeated reports don't accumulate totals.
   */
  private int totalPhotos,
              totalOverlayPhotos;


  /**
  * report method writes the database report to dbreport.txt.
  */
  public void report()
  {
    Debug.msg(Constants.USERDEBUG, "DbReport.report", null);

    CoinDatabase db = CoinDatabase.getDatabase();

    SortedList list = (SortedList) db.traverser();
    int numberOfRecords = 0;

    totalPhotos = 0;
    totalOverlayPhotos = 0;

    //attempt to create the report file
    OutputStreamWriter f = null;
    try
    {
      f = new OutputStreamWriter(new FileOutputStream("dbreport.txt"));
      f.write("Database Report" + Constants.getConstants().getNewLine());
      f.write("Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "." +
                                         Constants.getConstants().getVersionMinor() + Constants.getConstants().getNewLine());
      f.write("Report date: " + (new Date()).toString() + Constants.getConstants().getNewLine());
      f.write(Constants.getConstants().getNewLine());

      //while there are still more unfiltered items, process them
      while (list.hasNext())
      {
        numberOfRecords += 1;

        DatabaseEntry theCoin = (DatabaseEntry)list.getNext();

        //***strike field with "Proof" prefix, or blank if not a proof
        StringBuffer strike = new StringBuffer("");
        // Only the exact text Proof adds a prefix; any other strike adds nothing.
        if (theCoin.getStrike().equals("Proof"))
          strike.append("Proof ");

        //***modifier field with value surrounded by spaces
        StringBuffer modifier = new StringBuffer("");
        // The first valid modifier stands for no modifier and yields a single space; any other
        // value becomes space, modifier, space.
        if (!theCoin.getModifier().equals(DatabaseEntry.validModifiers[DatabaseEntry.MOD_NONE]))
          modifier.append(" " + theCoin.getModifier() + " ");
        else
          modifier.append(" ");

        //***attributes field with prioritized list or blank if no attribute
        StringBuffer attributes = new StringBuffer("");
        if (theCoin.getDdo()) attributes.append("DDO, ");
        if (theCoin.getDdr()) attributes.append("DDR, ");
        if (theCoin.getRpd()) attributes.append("RPD, ");
        if (theCoin.getMpd()) attributes.append("MPD, ");
        if (theCoin.getOvd()) attributes.append("OVD, ");
        if (theCoin.getMl()) attributes.append("ML, ");
        // Drops the final comma and space; DDO and RPD give DDO, RPD, which the next step wraps as
        // {DDO, RPD} between spaces.
        if (!attributes.toString().equals(""))
          //clip trailing comma and space from last attribute when any attributes are present
          attributes.setLength(attributes.length() - 2);

        // Example: year 1866, the first modifier, a proof and no attributes produce 1866 Proof
        // {obverse, reverse} {attributions} followed by one space.
        String attr;
        if (!attributes.toString().equals(""))
          attr = " {" + attributes + "} ";
        else
          attr = " ";

        //format the coin description (main text info)
        String text = Integer.toString(theCoin.getYear()) + modifier + strike +
                      "{" + theCoin.getObverse() + ", " + theCoin.getReverse() + "} " + "{" +
                      theCoin.getAttributions() + "}" + attr;

        //record the individual coin information segment
        f.write(theCoin.getPhotoFile() + ": " + text + Constants.getConstants().getNewLine());

        //include additional (remarks) field on its own line, if present
        String comments = theCoin.getAdditionalData();
        // Empty remarks produce no line at all.
        if (comments.length() != 0)
          f.write("    [" + comments + "]" + Constants.getConstants().getNewLine());

        //include timestamp and photo counts as part of detail, on a line after the text info
        f.write("    {" + theCoin.getTimestamp() + " r" + theCoin.getFormatRevision() + "}" +
                         " {" + theCoin.getPhotoCount() + ":" + theCoin.getOverlayCount() + " images}" +
                         Constants.getConstants().getNewLine());

        //keep running photo totals
        totalPhotos += theCoin.getPhotoCount();
        totalOverlayPhotos += theCoin.getOverlayCount();

        //blank line between entries in the report
        f.write(Constants.getConstants().getNewLine());
      }

      //generate the numberOfRecords reading report details line
      f.write("---------------" + Constants.getConstants().getNewLine());
      // Counts every entry the traverser returned.
      f.write(numberOfRecords + " coin datafiles processed" + Constants.getConstants().getNewLine());

      //append the statistics to the end of the file (include blank line)
      f.write(Constants.getConstants().getNewLine());
      f.write("Database Statistics:" + Constants.getConstants().getNewLine() + Constants.getConstants().getNewLine());
      f.write("Total number of photos        : " + totalPhotos + Constants.getConstants().getNewLine());
      f.write("Total number of overlay photos: " + totalOverlayPhotos + Constants.getConstants().getNewLine());

      //request the common access point for formatting the database statistics
      String stats = (new Statistics()).getFormattedStatistics(Constants.getConstants().getNewLine());
      // Statistics receives the same separator, so its block ends lines the same way as the rest
      // of the file.
      f.write(stats);

      //close the file once all output is completed
      f.close();
    }
    catch (IOException e)
    {
      // After a write failure the remaining output is skipped, and the dialog shows the exception
      // text; no success message follows.
      try { if (f != null) f.close(); } catch (IOException e2) {}
      JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - Database report file write I/O error: " + e,
                    "Shield Nickel Viewer - I/O error",
                     JOptionPane.ERROR_MESSAGE);
      return;
    }

    JOptionPane.showMessageDialog(null,
                  "Shield Nickel Viewer - Report Generated",
                  "Shield Nickel Viewer - Report Generated",
                  JOptionPane.INFORMATION_MESSAGE);
  }  //end of report()

}  //end of DbReport class
