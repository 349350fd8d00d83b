/*
 * Caches the XML text extracted from a .coin file as a file under ./cache, one cache file per
 * .coin file. The constructor checks that the .coin file exists and maps its name to
 * ./cache/<base>.xml. If the file is missing or its name does not end in .coin, the cache name
 * stays null. getCachedXMLData returns the cached text only when that file exists and is not older
 * than the .coin file, and writeCachedXMLData stores new text under the same name. Both, like the
 * static clearCache, first pass through validateCacheDirectory, and all of them report problems
 * through Debug and a null result or an early return rather than by throwing.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

//===============================================================================================

/** Store previous extractions of the XML section from the input files.
 * 
 * 
 */

public class CacheXML {
	/**
	 * Path as given to the constructor; it is read again later for its modification time in the
	 * staleness check.
	 */
	String coinFileName;					// Name of original .coin file.
	/**
	 * Stays null when the .coin file is missing or its name lacks the .coin suffix, and both the
	 * read and write methods then return at once.
	 */
	String cacheFileName;					// Name to be used for the cache file.
	
    //--------------------------------------------------------------------------------

	public CacheXML (String fileName) {
		Debug.msg(Constants.INITDEBUG, "CacheXML", null);
		coinFileName = fileName;
		
		// A missing .coin file leaves cacheFileName null, which turns caching off for this object
		// instead of failing.
		if (! validateCoinFileName()) {
			return;
		}
		
		cacheFileName = buildCacheFileName();
	}
 
    //--------------------------------------------------------------------------------

	public static void clearCache () {
		Debug.msg(Constants.USERDEBUG, "CacheXML:clearCache", null);
		
		if (! validateCacheDirectory()) {
			return;
		}
		
		// Removes each entry listed in ./cache, while the directory itself stays in place.
		File f = new File("." + Constants.getConstants().getFileSeparator() + "cache");
		if (! f.exists()) {
			return;
		}
		
		String fileList[] = f.list();
		for (int i = 0; i < fileList.length; i++) {
			File del = new File("." + Constants.getConstants().getFileSeparator() + "cache" 
					+ Constants.getConstants().getFileSeparator() + fileList[i]);
			if (del.exists()) {
				del.delete();
				Debug.msg(Constants.USERDEBUG, "CacheXML:clearCache", fileList[i] + " deleted");
			}
		}
	}
	
    //--------------------------------------------------------------------------------

	private boolean validateCoinFileName () {
		
		File coinFile = new File(coinFileName);
		if (coinFile.exists()) {
			return true;
		}
		
		return false;
	}
 
    //--------------------------------------------------------------------------------

	private String buildCacheFileName () {
		
		// Convert, e.g., 'United_States-1797_Draped_Bust-_Small_Eagle-Cohen-5-.coin' into 'United_States-1797_Draped_Bust-_Small_Eagle-Cohen-5-.xml'.
		
		File f = new File(coinFileName);
		// Only the last name component is kept, so the .coin file's directory is dropped:
		// "coins/A-5-.coin" becomes "./cache/A-5-.xml" when the separator is "/".
		String baseName = f.getName();
		
		// The suffix test is case-sensitive, so a name ending in ".COIN" yields null and no
		// caching.
		if (! baseName.endsWith(".coin")) {
			return null;
		}
		
		// Five characters is the length of ".coin".
		baseName = baseName.substring(0, baseName.length() - 5);

		String cfn = "." + Constants.getConstants().getFileSeparator() + "cache" 
		+ Constants.getConstants().getFileSeparator() + baseName + ".xml";
		Debug.msg(Constants.INITDEBUG, "CacheXML:buildCacheFileName", "Cache filename: " + cfn);
		return cfn;
	}
 
    //--------------------------------------------------------------------------------

	private static boolean validateCacheDirectory () {
		
		// Check, if necessary, creates the cache directory. Returns true if it exists.
		
		File cache = new File("." + Constants.getConstants().getFileSeparator() + "cache");
		// A missing directory is created here, which is why each public method calls this check
		// before touching the cache.
		if (! cache.exists()) {
			cache.mkdir();
			Debug.msg(Constants.INITDEBUG, "CacheXML", "Cache directory created");
			return true;
		}
		
		// A plain file named "cache" blocks all caching, and it is neither deleted nor
		// overwritten.
		if (! cache.isDirectory()) {
			Debug.msg(Constants.INITDEBUG, "CacheXML", "File 'cache' exists, but is not a directory");
			return false;
		}
		
		return true;
	}
 
    //--------------------------------------------------------------------------------

	public String getCachedXMLData () {
		
		// Read the data from the file and send it back to the caller. Return null if there is any problem with the file, or it
		// does not exist.
		
		BufferedReader in = null;
		
		if (! validateCacheDirectory()) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:getCachedXMLData", "Cache directory does not exist");
			return null;
		}
		
        if (cacheFileName == null) {
        	return null;
        }
        
		File cf = new File(cacheFileName);
		if (! cf.exists()) {
			return null;
		}
		
		// Don't return the data if the coin file is newer than the cache file.
		
		long longCacheFileDate = cf.lastModified();
		Date cacheFileDate = new Date(longCacheFileDate);
		
		File coinFile = new File(coinFileName);
		long longCoinFileDate = coinFile.lastModified();
		Date coinFileDate = new Date(longCoinFileDate);
		
		// before() is strict, so equal timestamps count as fresh. A cache written at 10:00 for a
		// .coin file modified at 10:05 returns null.
		if (cacheFileDate.before(coinFileDate)) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:getCachedXMLData", "File: " + cacheFileName + " older than file: " + coinFileName);
			return null;
		}
		
		// Read the data. Return null if there is any problem.
		
		try {
			in = new BufferedReader(new FileReader(cacheFileName));
		} catch (FileNotFoundException e) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:getCachedXMLData", "Unable to open file: " + cacheFileName + ": " + e);
			return null;
		}
				
		StringBuffer xmlLines = new StringBuffer();
		try {
			String s;
			// Lines are joined with one space, so line breaks vanish and the text ends with a
			// trailing space: "<a>" and "<b>" on two lines become "<a> <b> ".
			while ( (s = in.readLine()) != null) {
				xmlLines.append(s);
				xmlLines.append(" ");
			}
		}
		catch (IOException e) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:getCachedXMLData", "Error reading XML file: " + cacheFileName + ": " + e);
			try { in.close(); } catch (IOException e2) {}
			return null;
		}

		// A close failure is only logged, and the text already read is still returned.
		try {
            in.close();
		}
		catch (IOException e) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:getCachedXMLData", "Error closing XML file: " + cacheFileName + ": " + e);
		}

		return xmlLines.toString();		
	}
 
    //--------------------------------------------------------------------------------

	public void writeCachedXMLData (String xmlData) {
		
		if (! validateCacheDirectory()) {
			Debug.msg(Constants.INITDEBUG, "CacheXML:writeCachedXMLData", "Cache directory does not exist");
			return;
		}
		
        if (cacheFileName == null) {
        	return;
        }
        
		File cf = new File(cacheFileName);
		if (! cf.exists()) {
			cf.delete();
		}

        Debug.msg(Constants.INITDEBUG, "CacheXML:writeCachedXMLData", "Writing: " + cacheFileName);
		OutputStreamWriter f = null;
		try {
    		// FileOutputStream truncates any existing cache file. The writer uses the platform
    		// default encoding, as FileReader does when the text is read back.
    		f = new OutputStreamWriter(new FileOutputStream(cacheFileName));
    		f.write(xmlData);
    		f.close();
		} catch(IOException e) {
			// The failure is logged and swallowed, so the caller gets no sign of whether the write
			// succeeded.
			Debug.msg(Constants.INITDEBUG, "CacheXML:writeCachedXMLData", "Error writing XML data to file: " + cacheFileName + ": " + e);
			try { if (f != null) f.close(); } catch (IOException e2) {}
			File lcf = new File(cacheFileName);
			if (lcf.exists()) {
				lcf.delete();
			}
		}

	}
}
