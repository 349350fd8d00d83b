/*
 * Writes the file list that VersionCheck downloads and compares against. The list holds a
 * "Program: major.minor" line, a blank line, then one "name: timestamp" line per database entry,
 * where the name is the photo file without its directory. The report runs only when developer
 * functions are enabled and is written to VersionReport.txt in the working directory. The
 * completion message is shown even after a write error has been reported.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JOptionPane;

/*****************************************************************************
 *  VERSION REPORT
 *       
 *  This is for developer use only.
 *  This class reads the entire database and 
 *       writes version information to a text file.
 *  Various updaters may compare the produced file
 *       with the version information on a web site.
 *
 *****************************************************************************/

public class VersionReport {

    
    /***********************************************************************
     *  REPORT
     **********************************************************************/
    
    public void report() {

		if (! Constants.getConstants().getDeveloperFunctions()) return;

		CoinDatabase db = CoinDatabase.getDatabase();
		// The database traverser is used here as a SortedList; the cast throws ClassCastException
		// if it is another type.
		SortedList list = (SortedList) db.traverser();
		
		// write output file
		try {
			OutputStreamWriter f = new OutputStreamWriter(new FileOutputStream("VersionReport.txt"));
			// The "name: value" layout matches the colon split in VersionCheck, which trims the
			// value, so the space after the colon is harmless.
			f.write("Program: " + Constants.getConstants().getVersionMajor() + "." + Constants.getConstants().getVersionMinor() + Constants.getConstants().getNewLine());
			f.write(Constants.getConstants().getNewLine());
			while (list.hasNext()) {
				DatabaseEntry theCoin = (DatabaseEntry) list.getNext();
				File f2 = new File(theCoin.getPhotoFile());
				if (f2 != null) {
					f.write(f2.getName() + ": " + theCoin.getTimestamp() + Constants.getConstants().getNewLine());
				}
			}
			f.close();
		} catch (IOException e) {
	    JOptionPane.showMessageDialog(null, 
		  "Shield Nickel Viewer - Version Report file write I/O error: " + e, 
		  "Shield Nickel Viewer - I/O error", JOptionPane.ERROR_MESSAGE);
		}
	
		JOptionPane.showMessageDialog(null, 
		    "Shield Nickel Viewer - Version Report Generated", 
		    "Shield Nickel Viewer - Version Report Generated", 
		    JOptionPane.INFORMATION_MESSAGE);
	
    }


}
