/*
 * Reads and writes the program's settings file "ShieldNickelViewer.ini", which is resolved against
 * the working directory and holds lines of the form keyword = value. readSection turns a section
 * constant into its keyword through sectionKeywords, scans the whole file for matching lines and
 * returns their non-empty values in file order, converting path separators for the directory
 * sections. A static flag records a failed open, so later reads by any instance return an empty
 * Vector without touching the file. rewriteIniFile regenerates the entire file from fixed comment
 * blocks, the directory strings it is given and current values from Constants, then can end the
 * program.
 */
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *  This object represents and processes the ini file
 */
public class ReadIniFile {
    
    //********************************************************************
    //       Constants
    //********************************************************************
    public static final int INISECTION_DATADIRECTORIES = 0;
    /**
     * Each section constant doubles as an index into sectionKeywords, so the values must stay
     * contiguous from 0 and in the same order as that array; both readSection and rewriteIniFile
     * look keywords up this way.
     */
    public static final int INISECTION_CDDATADIRECTORY = 1;
    public static final int INISECTION_SCREENWIDTH = 2;
    public static final int INISECTION_SCREENHEIGHT = 3;
    public static final int INISECTION_THUMBNAILS = 4;
    public static final int INISECTION_TOOLTIPS = 5;
    public static final int INISECTION_STRIPETABLE = 6;
    public static final int INISECTION_REGEXSEARCH = 7;
    public static final int INISECTION_SCALEUSERPIX = 8;
    public static final int INISECTION_HIGHLIGHTING = 9;
    public static final int INISECTION_AUTOUPDATE = 10;
    public static final int INISECTION_XMLCACHE = 11;
    public static final int INISECTION_USERDATADIRECTORY = 12;

    //********************************************************************
    //       Static data
    //********************************************************************

    private static final String[] sectionKeywords = {"dataDirectory",
                                                    "cddataDirectory",
                                                    "screenWidth",
                                                    "screenHeight",
                                                    "thumbnails",
                                                    "tooltips",
                                                    "stripeTable",
                                                    "regexSearch",
                                                    "scaleUserPix",
                                                    "highlighting",
                                                    "autoUpdate",
                                                    "xmlCache",
                                                    "userdataDirectory"};

    /**
     * Static, so it is shared by every instance; it is only ever set to true here, so after one
     * failed open all later readSection calls return empty for the life of the program, even if
     * rewriteIniFile has since created the file.
     */
    private static boolean fileMissing = false;

    //********************************************************************
    //       Methods
    //********************************************************************

    public ReadIniFile() {
    }

    /**
     * Returns every non-empty value whose keyword matches the section, one element per matching
     * line and in file order, so duplicates such as several dataDirectory lines are all kept. An
     * unknown section number or a missing file gives an empty Vector rather than null.
     */
    public Vector readSection(int section) {
        // Capacity starts at 10 and grows by 10, so a section with many repeated lines still
        // works, just with extra resizing.
        Vector iniEntries = new Vector(10,10);

        // Skips the open entirely once a previous call found the file missing, which also keeps
        // the error dialog from appearing more than once.
        if (fileMissing)
            return iniEntries;

        // Any section number outside 0 to 12 matches no case, so it never indexes sectionKeywords
        // out of bounds and falls straight through to return the empty Vector.
        switch (section) {
            case INISECTION_DATADIRECTORIES: case INISECTION_CDDATADIRECTORY:
            case INISECTION_USERDATADIRECTORY:
            case INISECTION_SCREENWIDTH: case INISECTION_SCREENHEIGHT:
            case INISECTION_THUMBNAILS: case INISECTION_TOOLTIPS:
            case INISECTION_STRIPETABLE: case INISECTION_REGEXSEARCH:
            case INISECTION_SCALEUSERPIX: case INISECTION_HIGHLIGHTING:
            case INISECTION_AUTOUPDATE: case INISECTION_XMLCACHE:
                String keyword = sectionKeywords[section];
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader("ShieldNickelViewer.ini"));
                } catch (Exception e) {
                    // The flag is set before the dialog, so later reads return early even while
                    // this modal dialog is still open.
                    Debug.msg(Constants.INITDEBUG, "ReadIniFile.readSection", "INI file not found");
                    fileMissing = true;
                    JOptionPane.showMessageDialog(null,"Shield Nickel Viewer - INI file read open error: " + e + ""
                                ,"Shield Nickel Viewer - I/O error (Please set Preferences)"
                                ,JOptionPane.ERROR_MESSAGE);
                    // Returning here guarantees that in is non-null in the finally block below.
                    return iniEntries;
                }
                try {
                    String s;
                    // readLine returns null at end of file, which ends the loop; the whole file is
                    // scanned for every call, one section at a time.
                    while ((s = in.readLine()) != null) {
                        // Only a '#' in the first column marks a comment; an indented '#' line is
                        // tokenized but its trimmed first token begins with '#' and so never
                        // matches a keyword.
                        if (s.startsWith("#"))
                            continue;

                        // Splitting on '=' means the value stops at the next '=', and empty tokens
                        // are skipped. For example "screenWidth = 1024" yields "screenWidth " and
                        // " 1024", trimmed to "screenWidth" and "1024", while "dataDirectory =
                        // a=b" yields only "a". A blank line yields no tokens.
                        StringTokenizer tokenizer = new StringTokenizer(s, "=\n\r");
                        if (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken().trim();
                            // Keywords match regardless of case, so "cdDataDirectory" and
                            // "cddataDirectory" are the same section; a line with a keyword but
                            // nothing after the '=' has no second token and is ignored.
                            if (token.equalsIgnoreCase(keyword) && tokenizer.hasMoreTokens()) {
                                String temp = tokenizer.nextToken().trim();
                                // A value of only spaces trims to the empty string and is dropped
                                // rather than returned.
                                if (!temp.equals(""))
                                    iniEntries.addElement(temp);
                            }
                        }
                    }
                } catch(EOFException eof) {
                } catch (Exception e) {
                    // Values read before the failure stay in iniEntries and are still
                    // separator-fixed and returned after the dialog.
                    JOptionPane.showMessageDialog(null,"Shield Nickel Viewer - INI file read I/O error: " + e + ""
                                ,"Shield Nickel Viewer - I/O error",JOptionPane.ERROR_MESSAGE);
                } finally {
                    try {
                        // Closing runs whether or not reading failed.
                        in.close();
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null,"Shield Nickel Viewer - INI file close error: " + e + ""
                                    ,"Shield Nickel Viewer - I/O error",JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Only the three directory sections hold paths; other sections are returned
                // exactly as read.
                switch (section) {
                    // Need to fix up the separators used in the INI files for these sections
                    // so that they work on the local platform
                    case INISECTION_DATADIRECTORIES:
                    case INISECTION_CDDATADIRECTORY:
                    case INISECTION_USERDATADIRECTORY:
                        fixSeparators(iniEntries);
                }
        }

        return iniEntries;
    }

    /**
     * Rewrites every entry in place so it uses the platform's file separator, swapping each
     * backslash for a slash or each slash for a backslash. For example on a "/" platform
     * "D:\data\coins" becomes "D:/data/coins". If the separator is neither character, the method
     * returns at the first entry and leaves all entries unchanged.
     */
    private void fixSeparators(Vector entries) {
        for (int i=0; i<entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            // The separator is looked up again for each entry; an unrecognised one triggers the
            // return while i is 0, so no entry is ever partly converted.
            String fileSep = Constants.getConstants().getFileSeparator();
            char searchee;
            if (fileSep.equals("/"))
                searchee = '\\';
            else if (fileSep.equals("\\"))
                searchee = '/';
            else
                return;
            // String.replace swaps every occurrence of the character, not just the first.
            String replacement = entry.replace(searchee,fileSep.charAt(0));
            entries.setElementAt(replacement,i);
        }
    }

    /**
     * dataDirectories holds one directory per line, each written as its own dataDirectory entry;
     * an empty cdDirectory omits the cddataDirectory line, and cdDirectory must not be null since
     * equals is called on it. All other values come from Constants rather than from parameters.
     * With restart true the program exits afterwards, whether or not the write succeeded.
     */
    public void rewriteIniFile(String dataDirectories, String cdDirectory, boolean restart) {
        // Every line in these blocks begins with '#' in the first column, which is what makes
        // readSection skip them; a text line without that prefix could be read back as a setting.
        final String text1 = "# Configuration file for Shield Nickel Viewer"+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine()
                    +"# While the screenWidth and screenHeight can theoretically take"+Constants.getConstants().getNewLine()
                    +"# on any values, only 1024 by 768 and 800 by 600 are recommended."+Constants.getConstants().getNewLine()
                    +"# Using 1024 by 768 results in using the maximum resolution pictures."+Constants.getConstants().getNewLine()
                    +"# Using 800 by 600 may be desirable on systems where screen real"+Constants.getConstants().getNewLine()
                    +"# is limited."+Constants.getConstants().getNewLine()
                    +"# There is no advantage to setting this larger than 1024 by 768."+Constants.getConstants().getNewLine()
                    +"# Settings smaller than 800 by 600 will be reset to 800 by 600."+Constants.getConstants().getNewLine()
                    +"# Setting either field to -1 causes auto detection of optimum setting."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text2 = "# The following lines tell Shield Nickel Viewer where to find its"+Constants.getConstants().getNewLine()
                    +"# data files.  The default configuration file assumes that your"+Constants.getConstants().getNewLine()
                    +"# CDRom is drive D:.  If this is not the case (especially true"+Constants.getConstants().getNewLine()
                    +"# if you are not running Windows!) replace the cdDataDirectory"+Constants.getConstants().getNewLine()
                    +"# with a directory specification that points to the 'data'"+Constants.getConstants().getNewLine()
                    +"# subdirectory on your CDRom."+Constants.getConstants().getNewLine()
                    +"# The dataDirectory specifies a directory on your hard disk"+Constants.getConstants().getNewLine()
                    +"# where updated Viewer data files are stored.  (If the same"+Constants.getConstants().getNewLine()
                    +"# file name exists in both directories, the dataDirectory file"+Constants.getConstants().getNewLine()
                    +"# will take precedence allowing updates to files on the CDRom.)"+Constants.getConstants().getNewLine()
                    +"# The dataDirectory may be placed anywhere on your hard disk."+Constants.getConstants().getNewLine()
                    +"# Multiple dataDirectory lines may be specified for multiple"+Constants.getConstants().getNewLine()
                    +"# data directories, and the first file seen takes precedence"+Constants.getConstants().getNewLine()
                    +"# when duplicate file names are found."+Constants.getConstants().getNewLine()
                    +"# If desired, the entire contents of the CDRom data directory"+Constants.getConstants().getNewLine()
                    +"# may be copied to a directory on your hard disk and an"+Constants.getConstants().getNewLine()
                    +"# appropriate dataDirectory declaration given.  In this case,"+Constants.getConstants().getNewLine()
                    +"# the cdDataDirectory declaration should be deleted.  This"+Constants.getConstants().getNewLine()
                    +"# capability improves the performance and eliminates the need"+Constants.getConstants().getNewLine()
                    +"# to always have your CDRom loaded, at the expense of using"+Constants.getConstants().getNewLine()
                    +"# your hard disk space for the (voluminous) data files."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text3 = "# Thumbnails are provided on the picture viewing page for easier"+Constants.getConstants().getNewLine()
                    +"# navigation.  Most users will want to leave them enabled (setting"+Constants.getConstants().getNewLine()
                    +"# thumbnails = true).  On some very old systems, the thumbnails"+Constants.getConstants().getNewLine()
                    +"# may cause some performance problems as the images are scaled in"+Constants.getConstants().getNewLine()
                    +"# real time.  Set thumbnails = false if performance problems occur."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();
                    
        final String text4 = "# Tooltips are 'flyover help' boxes seen by hovering the mouse over"+Constants.getConstants().getNewLine()
                    +"# certain buttons.  Most users will want tooltips enabled (set"+Constants.getConstants().getNewLine()
                    +"# tooltips = true).  If tooltips bug you, you can turn them off"+Constants.getConstants().getNewLine()
                    +"# by setting tooltips = false."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text5 = "# Stripes are added to the tabular display to make visual tracking of"+Constants.getConstants().getNewLine()
                    +"# each row easier.  They may be disabled here if you want."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();
                    
        final String text6 = "# Regular expressions are a powerful matching tool for searching text"+Constants.getConstants().getNewLine()
                    +"# fields. If you know how to use regular expressions, you may enable"+Constants.getConstants().getNewLine()
                    +"# regular expression searching of the Additional Data field in filters"+Constants.getConstants().getNewLine()
                    +"# here.  If you don't know what regular expressions are, best to leave"+Constants.getConstants().getNewLine()
                    +"# them disabled."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text7 = "# The scaleUserPix flag controls whether or not user pictures are"+Constants.getConstants().getNewLine()
                    +"# automatically scaled to fit the picture window.  Disabling will"+Constants.getConstants().getNewLine()
                    +"# improve performance, but if disabled best results will be obtained if user"+Constants.getConstants().getNewLine()
                    +"# pictures are prescaled to 691 height (1024x768 screen) or 520 height (800x600 screen)."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();
                    
        final String text8 = "# The highlighting flag controls whether or not the Highlighting feature"+Constants.getConstants().getNewLine()
                    +"# is active.  If active, records that match entries in *.highlight control"+Constants.getConstants().getNewLine()
                    +"# files control which database entries will be highlighted."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();
                    
        final String text9 = "# The autoUpdate flag controls whether or not SNV will automatically check"+Constants.getConstants().getNewLine()
                    +"# for downloadable updates every time SNV is run.  It is recommended that"+Constants.getConstants().getNewLine()
                    +"# this feature is only enabled if you have an always on internet connection."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text9a = "# The XML Cache flag controls whether or not SNV will cache parts of the coin data"+Constants.getConstants().getNewLine()
                    +"# files on your hard disk.  Doing so can result in dramatically improved load times"+Constants.getConstants().getNewLine()
                    +"# if your data is loaded from DVD, but little change for data loaded from a hard disk."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        final String text10 = "# The userdataDirectory controls where user data files are stored."+Constants.getConstants().getNewLine()
                    +"# The default is the userdata subdirectory off the installation directory,"+Constants.getConstants().getNewLine()
                    +"# but this can be changed to anywhere on your disk where you have write"+Constants.getConstants().getNewLine()
                    +"# privileges.  If you do not use the User Data feature, this field is ignored."+Constants.getConstants().getNewLine()
                    +Constants.getConstants().getNewLine();

        OutputStreamWriter f = null;
        try {
            // FileOutputStream replaces any existing file, so the whole file is rebuilt each time
            // and anything in it that is not regenerated here is lost; OutputStreamWriter uses the
            // platform's default character encoding.
            f = new OutputStreamWriter(new FileOutputStream("ShieldNickelViewer.ini"));
            f.write(text1);
            // Keywords come from sectionKeywords, so the names written always match what
            // readSection looks for, and the " = " spacing is removed again by its trim.
            f.write(sectionKeywords[INISECTION_SCREENWIDTH] + " = " + Constants.getConstants().getScreenWidth() + Constants.getConstants().getNewLine());
            f.write(sectionKeywords[INISECTION_SCREENHEIGHT] + " = " + Constants.getConstants().getScreenHeight() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text2);
            // Each character of the newline string is a separate delimiter, so a "\r\n" newline
            // splits on either character, and empty tokens are skipped. For example "C:\a" newline
            // "C:\b" writes two dataDirectory lines, and blank lines write nothing.
            StringTokenizer tokenizer = new StringTokenizer(dataDirectories,Constants.getConstants().getNewLine());
            while (tokenizer.hasMoreTokens()) {
                String line = tokenizer.nextToken().trim();
                f.write(sectionKeywords[INISECTION_DATADIRECTORIES] + " = " + line + Constants.getConstants().getNewLine());
            }
            // The emptiness test runs before trim, so a cdDirectory of only spaces still writes a
            // "cddataDirectory = " line, which readSection later drops as an empty value.
            if (!cdDirectory.equals(""))
                f.write(sectionKeywords[INISECTION_CDDATADIRECTORY] + " = " + cdDirectory.trim() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text3);
            f.write(sectionKeywords[INISECTION_THUMBNAILS] + " = " + Constants.getConstants().getShowThumbnails() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text4);
            f.write(sectionKeywords[INISECTION_TOOLTIPS] + " = " + Constants.getConstants().getShowToolTips() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text5);
            f.write(sectionKeywords[INISECTION_STRIPETABLE] + " = " + Constants.getConstants().getStripeTable() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text6);
            f.write(sectionKeywords[INISECTION_REGEXSEARCH] + " = " + Constants.getConstants().getRegexSearch() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text7);
            f.write(sectionKeywords[INISECTION_SCALEUSERPIX] + " = " + Constants.getConstants().getScaleUserPix() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text8);
            f.write(sectionKeywords[INISECTION_HIGHLIGHTING] + " = " + Constants.getConstants().getHighlighting() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text9);
            f.write(sectionKeywords[INISECTION_AUTOUPDATE] + " = " + Constants.getConstants().getAutoUpdate() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text9a);
            f.write(sectionKeywords[INISECTION_XMLCACHE] + " = " + Constants.getConstants().getXMLCache() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            f.write(text10);
            // The user data directory is taken from Constants as stored; no separator conversion
            // happens on write, only when readSection reads it back.
            f.write(sectionKeywords[INISECTION_USERDATADIRECTORY] + " = " + Constants.getConstants().getUserdataDirectory() + Constants.getConstants().getNewLine());
            f.write(Constants.getConstants().getNewLine());
            // Closing flushes the writer so the file is complete before any restart message.
            f.close();
        }
        catch (IOException e) {
            // An I/O failure is only reported; the method still goes on to the restart step.
            try { if (f != null) f.close(); } catch (IOException e2) {}
            JOptionPane.showMessageDialog(null,"Shield Nickel Viewer - INI file write I/O error: " + e + ""
                                                ,"Shield Nickel Viewer - I/O error",JOptionPane.ERROR_MESSAGE);
        }
        // Exiting forces the program to start again and reread the new file, since readSection
        // reads it afresh on each call.
        if (restart) {
            JOptionPane.showMessageDialog(null,"Shield Nickel Viewer - INI file rewritten - exiting, please restart viewer"
                                                ,"Shield Nickel Viewer - Restart Viewer",JOptionPane.ERROR_MESSAGE);
            // Exits with status 0 even if the write above failed.
            System.exit(0);
        }
    }
}
