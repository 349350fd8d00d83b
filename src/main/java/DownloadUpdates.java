import java.io.BufferedReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Download Updates is the initial launcher for downloading from the web site<p>
 *
 * Receives an indication of pause; if true, the user is asked for
 * confirmation before any download starts.<p>
 *
 */
public class DownloadUpdates {

    /**
     * The URL that we wish to connect to
     */
    private URL snvWebData;

    /**
     * Object used for reading data from the URL
     */
    private BufferedReader reader;

    /**
     * Indicates that a program update is available.
     */
    private boolean programMismatchExists = false;

    /**
     * Indicates that a file (coin data or help content) is available.
     */
    private boolean fileMismatchExists = false;

    /**
     * List of files potentially ready for download.  These must be
     * verified against a remote directory list prior to download and
     * installation.
     */
    private Vector fileList = null;

    /**
     * Constructor, handles the creation of the DownloadClient and starts
     * files downloading
     *
     * @param pause	Ask the user before downloading
     * @param parent	Parent frame for the confirmation dialog
     */
    public DownloadUpdates(boolean pause, JFrame parent) {
	Debug.msg(Constants.USERDEBUG, "DownloadUpdates", null);

	// The VersionCheck object checks for program updates
	// and coin file updates in the remote server.
	VersionCheck vc = new VersionCheck();
	programMismatchExists = vc.programMismatchExists();
	fileMismatchExists = vc.fileMismatchExists();
	if (fileMismatchExists)
	    fileList = vc.getFileMismatches();

	// Need to ask first to go forward with downloading
	if (pause) {
	    if (fileMismatchExists == false && programMismatchExists == false)
		return;			// Nothing to download anyway

	    String msg;
	    msg = "Version mismatches detected, download updates now?";
	    int retval = JOptionPane.showConfirmDialog(parent, msg, "Possible Updates", 
			  JOptionPane.YES_NO_OPTION);
	    switch(retval) {
		case JOptionPane.NO_OPTION:
		    return;		// User chose to abort
		case JOptionPane.YES_OPTION:
		    // Drop to bottom of code to execute
		    break;
		case JOptionPane.CANCEL_OPTION:		// Cancel
		case JOptionPane.CLOSED_OPTION:
		default:		// Keyboard abort
		    return;
	    }
	}

	// Now start the actual downloading
	DownloadClient dc = new DownloadClient(programMismatchExists, fileMismatchExists, fileList);
	dc.start();		// Download now
    }
}
