/*
 * Obtains a license string for this machine and checks it against a pair of numeric keys. The
 * constructor first looks in license.key, whose hex contents it decodes with the host name.
 * Failing that, it reads install.key, and as a last resort it asks the user in a dialog. A key
 * from install.key or from the dialog is encoded with the host name and written to license.key.
 * validate passes the plain license to a Troll built from the two keys and maps the outcome to one
 * of three result codes.
 */
import com.devonsoft.jtroll.swallow.Troll;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/***************************************************************************
 *  VALIDATE LICENSE KEY
 *
 *  Program logic causes four file read/write combinations:
 *
 *  (1) license.key exists with no errors:
 *      -read from license.key and decode it with hostname
 *
 *  (2) license.key missing or errors and install.key exists with no errors:
 *      -read from install.key
 *      -encrypt it with hostname and store it to license.key
 *      -delete install.key
 *
 *  (3) license.key exists but fails validation:
 *      -delete license.key
 *      -request revalidation
 *
 *  (4) neither license.key nor install.key exists:
 *      -display input dialog and read from keyboard; encrypt it with hostname
 *      -write encrypted result to license.key
 *
 ****************************************************************************/

public class ValidateLicenseKey {

    /**
     * Set by readLicenseFile and cleared again on the dialog path; true means no license text was
     * obtained.
     */
    private boolean keyMissing;
    private String license;
    private String programName;		// if null, no error dialogs
    /**
     * True only when the license came from license.key. validate uses it to choose revalidation
     * over plain failure and to skip the "obtain key" dialog.
     */
    private boolean licenseDotKeyFound;
	

    public static final int VALIDATION_FAILURE = 0;
	public static final int VALIDATION_SUCCESS = 1;
	public static final int VALIDATION_ATTEMPT_REVALIDATION = 2;

    
    public ValidateLicenseKey(String progName) {
		
		programName = progName;
		licenseDotKeyFound = false;
    
		InetAddress inetAddress = null;
		
		// If the local host cannot be resolved, a fixed default string takes the host name's
		// place. The encoding still works, but it matches only files that were written under the
		// same fallback.
		try { inetAddress = InetAddress.getLocalHost(); }
		catch (UnknownHostException e) { }
		
		String hostname;
		if (inetAddress != null) {
			hostname = inetAddress.getHostName();
			Debug.msg(1,"ValidateLicenseKey","InetAddr: " + inetAddress);
			Debug.msg(1,"ValidateLicenseKey","Hostname: " + hostname);
		} else {
			hostname = "noHostnameAvailableSoUseThisFunkyDefault";
			Debug.msg(1,"ValidateLicenseKey","Hostname: default");
		}
		
		readLicenseFile("license.key");
		if (! keyMissing) {
			licenseDotKeyFound = true;
			// license.key holds hex text, so it is turned back into the plain license here.
			license = deobfuscate(license,hostname);
			Debug.msg(1,"ValidateLicenseKey","license.key processed");
			return;
		}
	
		// readLicenseFile resets keyMissing, so this check reflects install.key alone.
		readLicenseFile("install.key");
		if (! keyMissing) {
			String obfuscatedLicense = obfuscate(license,hostname);
			writeLicenseFile(obfuscatedLicense);
			Debug.msg(1,"ValidateLicenseKey","install.key processed");
			return;
		}
		
		String userKey = JOptionPane.showInputDialog(null,
			"Enter license key",
			"License Key Dialog",
			JOptionPane.PLAIN_MESSAGE);
			
		// A cancelled dialog returns null, which leaves keyMissing true, so validate fails without
		// calling the checker.
		if (userKey != null) {
			keyMissing = false;
			license = userKey.trim();
			String obfuscatedUserKey = obfuscate(userKey.trim(),hostname);
			writeLicenseFile(obfuscatedUserKey);
			Debug.msg(1,"ValidateLicenseKey","user entered key");
		}
		
	}
	
    
    /**
     * Both key strings must parse as decimal integers, or the BigInteger constructor throws
     * NumberFormatException. The method returns VALIDATION_SUCCESS on a match. If the failed key
     * came from license.key, it deletes that file and returns VALIDATION_ATTEMPT_REVALIDATION, so
     * the next constructor falls through to install.key or the dialog. Otherwise it returns
     * VALIDATION_FAILURE.
     */
    public int validate(String shortKey, String longKey) {
	
		Troll t = new Troll(new BigInteger(shortKey), new BigInteger(longKey));
		boolean success = false;
		if (! keyMissing) { success = t.troll(license.trim()); }
		
		if (! success) {
	    Debug.msg(1,"ValidateLicenseKey.validate","Validation failed");
	    if (! licenseDotKeyFound && programName != null) {
	    	JOptionPane.showMessageDialog(null, 
		  		programName + " - Please Obtain License Key", 
		  		programName + " - License Key Failure", 
		  		JOptionPane.ERROR_MESSAGE);
	    }
		} else { Debug.msg(1,"ValidateLicenseKey.validate","Validation succeeded"); }
	
		if (success) { return VALIDATION_SUCCESS; }
		else if (licenseDotKeyFound) { 
			File licenseFile = new File("license.key");
			if (licenseFile.exists()) licenseFile.delete();
			Debug.msg(1,"ValidateLicenseKey.validate","Attempt revalidation");
			return VALIDATION_ATTEMPT_REVALIDATION; 
			}
		else { return VALIDATION_FAILURE; }
	
	}
    
    
    /**
     * Only the first line of the file is kept in license. keyMissing becomes true if the file
     * cannot be opened or read.
     */
    private void readLicenseFile(String filename) {
	
		BufferedReader in = null;
		keyMissing = false;
		try { in = new BufferedReader(new FileReader(filename)); }
		catch (Exception e) { keyMissing = true; }
		if (! keyMissing && in != null) try {
	    	license = in.readLine();
	    	in.close();
		} catch (Exception e) { keyMissing = true; }
	
    }	   	
    
    
    /**
     * After a successful write, install.key is removed so it is not processed again on the next
     * start; if the write fails, install.key is kept.
     */
    private void writeLicenseFile(String key) {
	
		boolean writeOk = true;
		try {
	    	OutputStreamWriter f = new OutputStreamWriter(new FileOutputStream("license.key"));
	    	f.write(key + "\n");
	    	f.close();
		} catch (IOException e) {
	    	writeOk = false;
	    	if (programName != null) {
		  		JOptionPane.showMessageDialog(null, 
		    			programName + " - License key write I/O error: " + e, 
		    			programName + " - I/O error", JOptionPane.ERROR_MESSAGE);
	    	}
		}
	
		if (writeOk) {
	    	File installFile = new File("install.key");
	    	installFile.delete();
		}
	
    }
    
    
    /**
     * The low byte of each character is XORed with the matching host name character, cycling
     * through the host name, and written as two lowercase hex digits. For example, 'A' (0x41) with
     * 'h' (0x68) gives 0x29, written "29". The output is twice the length of the input.
     */
    private String obfuscate(String license, String hostname) {
	
		StringBuffer s = new StringBuffer();
		
		int j = 0;
		for (int i=0; i<license.length(); i++) {
			int nextVal = xor(license.charAt(i),hostname.charAt(j));
			if (nextVal < 16) s.append('0');
			s.append(Integer.toHexString(nextVal));
			j++;
			if (j >= hostname.length()) j = 0;
		}
	
		return s.toString();
	
    }
    
    
    /**
     * Reverses the encoding in two passes: each pair of hex digits becomes one character, then
     * each character is XORed with the cycling host name. The input is expected to have an even
     * number of hex digits.
     */
    private String deobfuscate(String license, String hostname) {
	
		StringBuffer s = new StringBuffer();
	
		for (int i=0; i<license.length(); i+=2) {
			int nextHexChar = Integer.parseInt(license.substring(i,i+2),16);
			char nextChar = (char) (nextHexChar & 0xFF);
			s.append(nextChar);
		}
	
		String obfuscatedString = s.toString();
	
		s = new StringBuffer();
		
		int j = 0;
		for (int i=0; i<obfuscatedString.length(); i++) {
			int nextVal = xor(obfuscatedString.charAt(i),hostname.charAt(j));
			s.append((char) (nextVal & 0xFF));
			j++;
			if (j >= hostname.length()) j = 0;
		}
		
		return s.toString();
	
    }
    
    
    /**
     * Only the low eight bits of each character take part, so a round trip restores only the low
     * byte of characters above 0xFF.
     */
    private int xor(char char1, char char2) {
	
		int int1 = ((int) char1) & 0xFF;
		int int2 = ((int) char2) & 0xFF;
	
		return int1 ^ int2;
	
    }
   
}
