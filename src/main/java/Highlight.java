/*
 * Loads colour highlight rules from every *.highlight file in the current directory and answers
 * which colour, if any, a database entry should be drawn in. The constructor stores itself in a
 * static field for getHighlight and reads the files only when not in demo mode and highlighting is
 * on. Each accepted line becomes a HighlightRecord in a list kept in file order. getHighlighting
 * checks the same two settings again, then lets the first record whose year and attribution prefix
 * match decide the result.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class Highlight {

   /**
    *   Singleton
    */
   private static Highlight highlight;
   /**
    *   HighlightRecord entries read from the highlight files
    */
   private Vector highlightRecords  = new Vector();
   /**
    * Parallel to colors: the index of a name here picks the Color at the same index, so both
    * arrays must keep the same order and length.
    */
   private final String[] validColors = {"blue", "cyan", "gray", "magenta", "orange", "pink", "red", "yellow"};
   private final Color[]  colors      = {  Color.blue,   Color.cyan,   Color.gray,   Color.magenta,   Color.orange,   Color.pink,   Color.red,   Color.yellow.darker()};


   public Highlight() {
      Debug.msg(Constants.INITDEBUG, "Highlight", null);
      // The singleton is set before the demo check, so getHighlight returns this instance even
      // when no files are read.
      highlight = this;
      if ( Constants.getConstants().isDemo()) {
         return;
      }
      if (Constants.getConstants().getHighlighting()) {
         readHighlightFiles();
      }
   }

   public static Highlight getHighlight() {
      return highlight;
   }

   private void readHighlightFiles() {
      Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", null);
      // Read all of the *.highlight files in the current directory
      //
      ReadDirectory readDirectory = new ReadDirectory();
      //
      String[] fileList = readDirectory.getFilesWithExtension(".", ".highlight");
      // A null list means nothing is read and the record list stays empty.
      if (fileList == null) {
         return;
      }
      //
      for (int i = 0; i < fileList.length; i++) {
         BufferedReader in;
         try {
            in = new BufferedReader(new FileReader(fileList[i]));
         }
         catch (Exception exception) {
            Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "file not found: " + fileList[i]);
            // A file that cannot be opened is skipped and the loop goes on to the next one.
            continue;
         }
         //
         Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "processing file: " + fileList[i]);
         //
         try {
            //
            String string;

            stringLoop:
            while ((string = in.readLine()) != null) {
               if (string.startsWith("#")) continue;
               // Each line needs at least three tokens (year, attribution, colour); lines with
               // fewer are ignored silently, and extra tokens are not read.
               StringTokenizer stringTokenizer = new StringTokenizer(string, " \n\r");
               if (stringTokenizer.hasMoreTokens()) {
                  String yearString = stringTokenizer.nextToken().trim();
                  if (stringTokenizer.hasMoreTokens()) {
                     String attribution = stringTokenizer.nextToken().trim();
                     if (stringTokenizer.hasMoreTokens()) {
                        String colorString = stringTokenizer.nextToken().trim();
                        // populate record
                        //
                        int year = Integer.parseInt(yearString);
                        boolean validLine = false;
                        // The year must equal one of DatabaseEntry.validYears exactly, or the line
                        // is dropped.
                        for (int j = 0; j < DatabaseEntry.validYears.length; j++) {
                           if (year == DatabaseEntry.validYears[j]) {
                              validLine = true;
                              break;
                           }
                        }
                        if (!validLine) {
                           Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "Invalid year: " + yearString);
                           continue stringLoop;
                        }
                        // An accepted attribution starts with S or s and has '-' as its third
                        // character, for example "S-1".
                        if (attribution.length() < 3 ||
                           attribution.toUpperCase().charAt(0) != 'S' ||
                           attribution.charAt(2)                  != '-') {
                           Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "Invalid attribution: " + attribution);
                           continue stringLoop;
                        }
                        validLine = false;
                        int colorNumber = -1;
                        // Colour names match case-insensitively, so "Red" and "RED" both give
                        // index 6 and Color.red.
                        for (int j = 0; j < validColors.length; j++) {
                           if (colorString.toLowerCase().equals(validColors[j])) {
                              colorNumber = j;
                              validLine = true;
                              break;
                           }
                        }
                        if (!validLine) {
                           Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "Invalid color: " + colorString);
                           continue stringLoop;  // this file might have more errors
                        }
                        //
                        // A ".0" suffix restricts the highlight to the base attribution;
                        // otherwise all die stages of the attribution are marked
                        //
                        boolean    markAllDieStages;
                        // Example: "1955 S-1.0 red", with 1955 among validYears, is stored as year
                        // 1955, attribution "S-1", markAllDieStages false and Color.red; "1955 S-1
                        // red" gives the same record with markAllDieStages true.
                        if (attribution.endsWith(".0")) {
                           markAllDieStages = false;
                           attribution = attribution.substring (0, attribution.length() - 2);
                        }
                        else {
                           markAllDieStages = true;
                        }
                        //
                        HighlightRecord highlightRecord = new HighlightRecord(year, attribution.toUpperCase(), markAllDieStages, colors[colorNumber]);
                        //
                        highlightRecords.addElement(highlightRecord);
                        //
                        Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "recorded highlight: " + year + " " + attribution + " " + validColors[colorNumber]);
                     }
                  }
               }
            }
         }
         catch (EOFException exception) {
         }
         catch (Exception exception) {
            // Any other exception, such as a non-numeric year, stops reading the rest of this
            // file; records already added from it are kept.
            Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "File read error: " + exception);
         }
         finally {
            try {
               // Runs whether or not reading failed, so each opened reader is closed before the
               // next file.
               in.close();
            }
            catch (Exception exception) {
               Debug.msg(Constants.INITDEBUG, "Highlight.readHighlightFiles", "File close error: " + exception);
            }
         }
      }
   }
   
   public Color getHighlighting(DatabaseEntry databaseEntry) {
      if ( Constants.getConstants().isDemo()) {
         return null;
      }
      //
      if (!Constants.getConstants().getHighlighting()) return null;
      //
      //  check for a match
      //
      for (int i = 0; i < highlightRecords.size(); i++) {
         // Records are tried in the order they were read, so when two records match the same entry
         // the earlier one wins.
         HighlightRecord highlightRecord = (HighlightRecord)highlightRecords.elementAt(i);
         //
         String attributions = databaseEntry.getAttributions();
         int end = highlightRecord.getAttribution().length();
         if (databaseEntry.getYear()         == highlightRecord.getYear()        &&
             attributions.startsWith(highlightRecord.getAttribution()) &&
             (attributions.length() == end || !Character.isDigit(attributions.charAt(end)))) {
            //
            // Matched year and attribution (attribution may vary in suffix, such as .5)
            //
            if (databaseEntry.isDieStage()) {
               // A die-stage entry whose first match was recorded with a ".0" suffix gets null
               // here, and no later record is tried.
               if (highlightRecord.getMarkAllDieStages()) return highlightRecord.getColor();
               else return null;
            }
            else {
               return highlightRecord.getColor();
            }
         }
      }
      // Null means no highlight: no record matched the year and attribution prefix.
      return null;
   }

   /**
    * Holds one parsed highlight line; the attribution is stored upper-cased with any ".0" suffix
    * already removed.
    */
   private class HighlightRecord {
      private int     year;
      private String  attribution;
      private boolean markAllDieStages;
      private Color   color;

      private HighlightRecord(int year, String attribution, boolean markAllDieStages, Color color) {
         this.year             = year;
         this.attribution      = attribution;
         this.markAllDieStages = markAllDieStages;
         this.color            = color;
      }

      private int     getYear()             {return year;}
      private String  getAttribution()      {return attribution;}
      private boolean getMarkAllDieStages() {return markAllDieStages;}
      private Color   getColor()            {return color;}

   }
}
