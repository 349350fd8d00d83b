import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * Implementation of the download updates client.<p>
 *
 * Once started, this runs in a separate thread.<p>
 *
 */
public class DownloadClient implements Runnable {
    /**
     * Denotes a new version of the program has been released.
     */
    private boolean programMismatch;

    /**
     * Denotes a new version coin data (or help) files has been
     * released.
     */
    private boolean fileMismatch;

    /**
     * List of potential new coin data (or help) files to download.
     */
    private Vector fileList;

    /**
     * Keeps track of updated downloads.
     */
    private DownloadTracker tracker;

    /**
     * Determines at the end of downloading if a coin file has
     * been downloaded.
     */
    private boolean downloadOccurred;

    /**
     * Number of download errors encountered, used for
     * reporting at the end.
     */
    private int downloadErrorsEncountered;

    /**
     * Used for buffering input/output streams.
     */
    private static final int BUFSIZE = 1024;

    /**
     * The background thread running the update downloading.
     */
    private Thread runner;

    /**
     * Constructor
     *
     * @param programMismatch	Are updates available?
     * @param fileMismatch	Are coin files to download available?
     * @param fileList	Potential files to download (if fileMismatch is true)
     */
    public DownloadClient(boolean programMismatch, boolean fileMismatch, Vector fileList) {
	Debug.msg(Constants.USERDEBUG, "DownloadClient", null);

	this.programMismatch = programMismatch;
	this.fileMismatch = fileMismatch;
	if (fileMismatch)
	    this.fileList = fileList;
	else
	    this.fileList = null;
    }

    /**
     * Start download client.
     */
    public void start() {
	Debug.msg(Constants.USERDEBUG, "DownloadClient.start", null);

	if (runner == null) {
			runner = new Thread(this);
			runner.start();
	}
    }

    /**
     * Download Updates<p>
     *
     * Downloads the obsolete.dat, contrib.dat (if available)
     * and coin data files (if specified)<p>
     *
     */ 
    public void run() {
	StringBuffer dir = new StringBuffer();
	byte[] buffer = new byte[BUFSIZE];

	// ***** Initialize the GUI *****
	tracker = new DownloadTracker();

	// ***** Check for updates directory and create if necessary *****
	File upd = new File("updates");
	if (!upd.exists()) {
	    upd.mkdir();
	    log("updates directory created");
	} else if (!upd.isDirectory()) {
	    log("File 'updates' exists, but is not a directory, aborting updates");
	    return;
	}

	// ***** Download obsolete data file *****
	downloadErrorsEncountered = 0;
	String urlString = "http://www.updates.example/snv/versioning/progupdate/obsolete.dat";
	String outFile = "." + Constants.getConstants().getFileSeparator() +
	                 "updates" + Constants.getConstants().getFileSeparator() +
	                 "obsolete.dat";
	processURL(urlString, outFile, false);

	// Move new file into place, changing if needed
	File obsFile = new File(outFile);
	if (obsFile.exists()) {
	    log("Replacing obsolete.dat");

	    // Delete obsolete.dat.old if it exists
	    File oldObsFile = new File("obsolete.dat.old");
	    if (oldObsFile.exists())
		oldObsFile.delete();

	    // Rename current obsolete.dat
	    File curObsFile = new File("obsolete.dat");
	    if (curObsFile.exists())
		curObsFile.renameTo(oldObsFile);

	    // Rename updates\obsolete.dat
	    if (obsFile.renameTo(curObsFile) == false) {
		log("Error renaming new obsolete file");
		downloadErrorsEncountered++;
	    }
	}

	// ***** Download contrib data file *****
	urlString = "http://www.updates.example/snv/versioning/progupdate/contrib.dat";
	outFile = "." + Constants.getConstants().getFileSeparator() +
              "updates" + Constants.getConstants().getFileSeparator() +
              "contrib.dat";
	processURL(urlString, outFile, false);

	// Move new file into place, changing if needed
	File contribFile = new File(outFile);
	if (contribFile.exists()) {
	    log("Replacing contrib.dat");

	    // Delete contrib.dat.old if it exists
	    File oldContribFile = new File("contrib.dat.old");
	    if (oldContribFile.exists())
		oldContribFile.delete();

	    // Rename current contrib.dat
	    File curContribFile = new File("contrib.dat");
	    if (curContribFile.exists())
		curContribFile.renameTo(oldContribFile);

	    // Rename updates\contrib.dat
	    if (contribFile.renameTo(curContribFile) == false) {
		log("Error renaming new contrib file");
		downloadErrorsEncountered++;
	    }
	}

	// ***** Software done, coin data optional and slightly more complex *****
	if (fileMismatch == false) {
	    tracker.trackingDone();
	    log("Downloading of updates complete");
	    if (downloadErrorsEncountered == 0)
		log("Download errors: 0");
	    else
		logUrgent("Download errors: " + downloadErrorsEncountered);
	    log("No new coin files downloaded");
	    return;
	}

	// ***** Next fetch a directory of all available files to download *****
	downloadOccurred = false;
	log("Obtaining directory of available updates");
	InputStream in = null;
    	try {
		URL url = new URL("http://www.updates.example/snv/versioning/dataupdate");
		in = url.openStream();

		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1) {
		    for (int j = 0; j < bytesRead; j++) {
			char c = (char)buffer[j];
			dir.append(c);
		    }
		}
    	} catch (Exception e) {
		logUrgent("Unable to fetch remote directory: " + e);
		log("Download aborted");
		return;
    	} finally {
		try { if (in != null) in.close(); } catch (IOException e) {}
    	}

	log("Directory of available updates successfully obtained");

	// Convert the remote directory to a searchable string
    	String remoteDirectory = dir.toString();

	// Save the string out to the download log for debugging
	logToDiskFile("\nRemote Directory:");
	logToDiskFile(remoteDirectory);
	logToDiskFile("\n");

	// Prepare to download each coin file
	if (fileList != null) {
	    tracker.setTotalFiles(fileList.size());
	    for (int i = 0; i < fileList.size(); i++) {

		// Set progress to latest file
		tracker.setCurrentFileCount(i);

		// Get the current file to check for
		String curFile = (String)fileList.elementAt(i);

		// Check to see if it is in the directory,
		// if not, *probably* no updated file is
		// available on the server
		if (remoteDirectory.indexOf(curFile) == -1) {
		    logToDiskFile("Candidate file: " + curFile + " skipped, not on website");
		} else {
		    // Else process it
		    urlString = "http://www.updates.example/snv/versioning/dataupdate/" + curFile;
		    outFile = "." + Constants.getConstants().getFileSeparator() +
			      "updates" + Constants.getConstants().getFileSeparator() +
			      curFile;
		    processURL(urlString, outFile, true);
		}
	    }
	}
	log("Downloading of updates complete");
	tracker.trackingDone();
	if (downloadErrorsEncountered == 0)
	    log("Download errors: 0");
	else
	    logUrgent("Download errors: " + downloadErrorsEncountered);
	if (downloadOccurred)
	    log("Coin file(s) added, select 'File / Reload Data' to view");
	else
	    log("No new coin files downloaded");
    }

    /**
     * Process and download the indicated URL, writing
     * to the specified output file.
     *
     * @param urlString	Full URL to download
     * @param outFile	Name of the output file for the URL
     * @param isCoinFile	Validate the download as a coin file
     */
    private void processURL(String urlString, String outFile, boolean isCoinFile) {
        byte[] buffer = new byte[BUFSIZE];

	// Always create the file as a temp file, rename if needed
	String tempFile = "." + Constants.getConstants().getFileSeparator() +
	                  "updates" + Constants.getConstants().getFileSeparator() +
	                  "download.temp";

	// Create the URL
	URL snvWebData;
	try {
	    snvWebData = new URL(urlString);
	} catch (MalformedURLException e) {
	    downloadErrorsEncountered++;
	    log("URL: " + urlString);
	    log("MalformedURLException: " + e);
	    return;
	}

	// Check for the specified file
	int contentLength;
	try {
	    HttpURLConnection httpConnection = (HttpURLConnection)snvWebData.openConnection();
	    httpConnection.connect();

	    // Verify we have a response code of 200
	    int response = httpConnection.getResponseCode();
	    if (response != 200) {
		log("URL (" + urlString + ") bad HTTP response, code: " + response);
		downloadErrorsEncountered++;
		return;
	    }

	    // Verify we have an OK message, where the server sent one
	    String message = httpConnection.getResponseMessage();
	    if (message != null && message.length() > 0 && message.toLowerCase().equals("ok") == false) {
		log("URL (" + urlString + ") bad HTTP message, code: " + message);
		downloadErrorsEncountered++;
		return;
	    }

	    // Verify that we got the right file type
	    String contentType = httpConnection.getContentType();
	    contentLength = httpConnection.getContentLength();
	    if (contentType == null)
		log("URL (" + urlString + ") content type: " +  "null");
	    else if (contentLength > 0) {
		if (!contentType.equals("text/plain"))
		    log("URL (" + urlString + ") content type: " +  contentType);
	    }
	    log("URL (" + urlString + ") content length: " + contentLength);

	    // Verify we got a non-zero length file
	    if (contentLength <= 0) {
		downloadErrorsEncountered++;
		return;
	    }
	} catch (IOException e) {
	    downloadErrorsEncountered++;
	    log("URL (" + urlString + ") I/O exception on existence check");
	    log("----> " + e);
	    return;
	}

	// Create an input stream for the specified URL
	InputStream reader;
	try {
	    reader = snvWebData.openStream();
	} catch (IOException e) {
	    downloadErrorsEncountered++;
	    log("Unable to contact server: " + e);
	    return;
	}

	// Create an output stream to the temporary file
	OutputStream writer;
	try {
	    writer = new FileOutputStream(tempFile);
	} catch (IOException e) {
	    downloadErrorsEncountered++;
	    log("Unable to open temporary file (" + tempFile + "): " + e);
	    return;
	}

	boolean fileErrorOccurred = false;

	log("Processing: " + urlString + " -> " + outFile);

	// Now attempt the write to the file
	boolean firstLine = true;
	int sizeRead = 0;
	try {
	    tracker.setTotalBytes(contentLength);
	    while (sizeRead < contentLength) {
		// Read the block from the URL
		int n = reader.read(buffer);

		// Bail if we're out of bytes
		if (n == -1)
		    break;

		// Check for a server error page
		if (firstLine) {
		    String firstBuffer = new String(buffer);
		    int z = firstBuffer.toLowerCase().indexOf("error 404");
		    if (z != -1) {
			log("Scanning first buffer detected 'Error 404'");
			fileErrorOccurred = true;
			break;
		    }
		    firstLine = false;
		}

		// Write the bytes to the output
		if (n != 0)
		    writer.write(buffer, 0, n);

		// Track the current bytes read
		sizeRead += n;
		tracker.setCurrentBytes(sizeRead);
	    }
	} catch (IOException e) {
	    downloadErrorsEncountered++;
	    fileErrorOccurred = true;
	} finally {
	    try {
		reader.close();
		writer.close();
	    } catch (Exception e) {
	    }
	}

	// If this is a coin file, we need to validate it
	if (isCoinFile) {
	    boolean validate = new ZipProcessor(tempFile).validate();
	    if (validate == false) {
		fileErrorOccurred = true;
		downloadErrorsEncountered++;
		log("Output file (" + outFile + ") failed validation");
	    }
	}

	// Discard the temp file on error, otherwise rename it to the output file
	if (fileErrorOccurred) {
	    File f = new File(tempFile);
	    if (f.exists())
	    	f.delete();
	} else {
	    File f = new File(tempFile);
	    File g = new File(outFile);
	    if (g.exists())
		g.delete();
	    if (f.renameTo(g) == false)
		log("Rename " + tempFile + " to " + outFile + " failed");
	    else
		downloadOccurred = true;
	}
    }

    /**
     * Calls the update to the tracking window and to the diskfile
     */
    private void log(String s) {
	tracker.update(s);
	logToDiskFile(s);
    }

    /*
     * Calls the update to the tracking window with urgency and to
     * the diskfile
     */
    private void logUrgent(String s) {
	tracker.updateUrgent(s);
	logToDiskFile(s);
    }

    /*
     * Just writes to the diskfile 'download.log'
     */
    private void logToDiskFile(String s) {
	boolean appendFlag = true;
	try {
	    OutputStreamWriter f = new OutputStreamWriter(
		    new FileOutputStream("download.log", appendFlag));

	    // Write timestamp
	    f.write("Timestamp: " + (new Date()).toString() + "\n");

	    // Write string
	    f.write(s + "\n");

	    f.close();
	} catch (IOException e) {
	    System.out.println("Download log write error\n");
	}
    }
}
