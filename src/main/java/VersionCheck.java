/*
 * Compares version data published on a web server with the local coin database, writes the
 * differences to VersionCheck.txt and can show that file in a dialog. The constructor runs the
 * whole check at once. It fetches the remote list, walks its "name: version" lines and records
 * program-version and per-file timestamp mismatches, both in the report and in flags that callers
 * query afterward. displayReport later reads the report file back into a scrolling text area. In
 * the demo build the check is skipped, and displayReport only shows a notice.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/***************************************************************************
 *  VERSION CHECK
 ***************************************************************************/

public class VersionCheck extends JDialog implements ActionListener {
  
  private JFrame parent;
  private Container contentPane;
  private URL snvWebData;
  private BufferedReader reader;
  private StringBuffer versionInfo;
  private String s;
  private OutputStreamWriter f;
  private JButton okButton;
  
  /**
   * This flag is set by any difference, including local files the server does not list.
   * programMismatchFound and fileMismatchFound cover only the program version and server-listed
   * files respectively.
   */
  private boolean mismatchFound;
  private boolean programMismatchFound = false;
  private boolean fileMismatchFound = false;
  /**
   * Holds every non-program name from the server; the second pass uses it to spot local files that
   * the server does not list.
   */
  private Vector webFileList = new Vector();
  /**
   * Holds server-listed files that are missing locally or differ in timestamp; getFileMismatches
   * returns it.
   */
  private Vector mismatchFileList = new Vector();
  
  
  // static constants
  private static final Color backgroundColor = Color.white;
  
  
  
  /*************************************************************************
   *  CONSTRUCTOR(S)
   *************************************************************************/
  
  public VersionCheck(JFrame parent) {
    
    super(parent, "Version Check", true);
    
    this.parent = parent;
    contentPane = getContentPane();  
    
    doCheck();
    
  }
  
  
  /**
   * Runs the same check with no owner window, filling the flags and the report file in the same
   * way.
   */
  public VersionCheck() {
	  
	  contentPane = getContentPane();
	  doCheck();
	  
  }
  
  
  
  /*************************************************************************
   *  DO VERSION CHECK
   *  -compares the version list on the web server with the local database
   *   and writes the mismatches to VersionCheck.txt
   *************************************************************************/
  
  private void doCheck() {
	  
	Debug.msg(Constants.USERDEBUG,"VersionCheck",null);
	// In the demo build the method returns here, so the flags stay false, the mismatch list stays
	// empty and no report file is written.
	if (Constants.getConstants().isDemo()) return;		// no version check for demo
	  
    // get info from web
    try { snvWebData = new URL("http://updates.example/snv/versioning/VersionReport.txt"); }
    catch (MalformedURLException e) {
		Debug.msg(Constants.USERDEBUG,"VersionCheck", "MalformedURLException: " + e);
		JOptionPane.showMessageDialog(null, 
			"Shield Nickel Viewer - Internal error on Version Check: " + e, 
			"Shield Nickel Viewer - Internal Error", 
			JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    // contact web server
    try { reader = new BufferedReader(new InputStreamReader(snvWebData.openStream())); }
    catch (IOException e) {
		Debug.msg(Constants.USERDEBUG,"VersionCheck", "Unable to contact server: " + e);
		JOptionPane.showMessageDialog(null, 
			"Shield Nickel Viewer - Version Check unable to contact server: " + e, 
			"Shield Nickel Viewer - Unable to contact server", 
			JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    // get info from web server
    versionInfo = new StringBuffer();
    // Each line is stored with a trailing newline so the tokenizer below can split the text again.
    try {
      while ((s = reader.readLine()) != null) versionInfo.append(s + "\n");
    } 
    catch (EOFException eof) {}	// do nothing
	catch (IOException e) {
      JOptionPane.showMessageDialog(null, 
			"Shield Nickel Viewer - Version Check unable to read from server: " + e, 
			"Shield Nickel Viewer - Unable to read from server", 
			JOptionPane.WARNING_MESSAGE);
      return;
    }
	finally { try { reader.close(); } catch (Exception e) {} }
	
	// general flag
	mismatchFound = false;
	
	// build report
    try {
      f = new OutputStreamWriter(new FileOutputStream("VersionCheck.txt"));
      f.write("Mismatches detected are listed as filename:    latest version    local version\n\n");
      // Only lines containing a colon are used. The text before the first colon is the name, and
      // the rest, trimmed, is the version.
      StringTokenizer tk = new StringTokenizer(versionInfo.toString(),"\n");
      while (tk.hasMoreTokens()) {
	String line = tk.nextToken();
	int colonIndex = line.indexOf(":");
	if (colonIndex == -1) continue;
	String filename = line.substring(0,colonIndex);
	String version = line.substring(colonIndex+1).trim();
	// A line named "program" (in any case) carries the program version as major.minor, which must
	// be digits, a period and digits. For example, "Program: 3.2" splits into 3 and 2, and it
	// counts as a match only if both equal the local constants.
	if (filename.toLowerCase().equals("program")) {
	  int periodIndex = version.indexOf(".");
	  String major = version.substring(0,periodIndex);
	  String minor = version.substring(periodIndex+1);
	  int majorAsInt = Integer.parseInt(major);
	  int minorAsInt = Integer.parseInt(minor);
	  if (   majorAsInt == Constants.getConstants().getVersionMajor()
	      && minorAsInt == Constants.getConstants().getVersionMinor()
	      ) continue;
	  f.write("Program:    " + major + "." + minor + "     " +
		  Constants.getConstants().getVersionMajor() + "." + Constants.getConstants().getVersionMinor() +
		  "\n\n");
	  mismatchFound = true;
	  programMismatchFound = true;
	  continue;
	}
	webFileList.addElement(filename);
	DatabaseEntry entry = 
	  CoinDatabase.getDatabase().findEntryByFilename(filename);
	// A server-listed file with no local entry is reported with "[missing]" in place of a local
	// version. Otherwise the versions are compared as exact strings against the entry timestamp.
	if (entry == null) {
	  f.write(paddedFilename(filename) +
		  version + "     " + "[missing]" + "\n");
	  mismatchFound = true;
	  mismatchFileList.addElement(filename);
	  fileMismatchFound = true;
	} else if (! entry.getTimestamp().equals(version)) {
	  f.write(paddedFilename(filename) +
		  version + "     " + entry.getTimestamp() + "\n");
	  mismatchFound = true;
	  mismatchFileList.addElement(filename);
	  fileMismatchFound = true;
	}
      }
      f.write("\n");
      f.write("The following files are present locally but not expected:\n\n");
      // Second pass over the local database: a photo file whose bare name, with the directory
      // removed, is not among the server names is reported with its local timestamp. This sets
      // only the general flag.
      Traverser t = CoinDatabase.getDatabase().traverser();
      while (t.hasNext()) {
	DatabaseEntry entry = (DatabaseEntry) t.getNext();
	File temp = new File(entry.getPhotoFile());
	String strippedName = temp.getName();
	if (! webFileList.contains(strippedName)) {
	  mismatchFound = true;
	  f.write(paddedFilename(strippedName) + entry.getTimestamp() + "\n");
	}
      }
      if (! mismatchFound) f.write("No mismatches found!\n");
      f.close();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Version Check file write I/O error: " + e, "Shield Nickel Viewer - I/O error", JOptionPane.ERROR_MESSAGE);
    }
    finally { try { f.close(); } catch (Exception e) {} }
    
    
    // set parms for dialog
    setSize(700, 500);
    setLocation(100, 100);
    // Closing the window only hides the dialog, which is the same thing the Ok button does.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
	setVisible(false);
      }
    });
  }
  
  
  public boolean programMismatchExists() { return programMismatchFound; }
  
  public boolean fileMismatchExists() { return fileMismatchFound; }
  
  
  public Vector getFileMismatches() { return mismatchFileList; }
  
  
  /**
   * Appends a colon and pads with spaces to 21 characters for names under 20 characters; longer
   * names get no padding. For example, "a.jpg" becomes "a.jpg:" plus 15 spaces. The Courier font
   * in displayReport keeps these columns aligned.
   */
  private String paddedFilename(String name) {
    StringBuffer s = new StringBuffer();
    s.append(name);
    s.append(":");
    for (int i=0; i<20-name.length(); i++) s.append(" ");
    return s.toString();
  }
  
  
  /***************************************************************************
   *  DISPLAY REPORT
   ****************************************************************************/
  
  public void displayReport() {
	  
	if (Constants.getConstants().isDemo()) {
		JOptionPane.showMessageDialog(null, 
			"Shield Nickel Viewer - Version Check not available in demo version", 
			"Shield Nickel Viewer - Version Check Not Available", 
			JOptionPane.INFORMATION_MESSAGE);
		return;
	}
      
    // create dialog
    JPanel reportPanel = new JPanel();
    reportPanel.setLayout(new BorderLayout());
    contentPane.add(reportPanel);
    
    // add scrollable report panel in center
    JTextArea report = new JTextArea();
    report.setLineWrap(false);
    report.setWrapStyleWord(false);
    report.setBackground(backgroundColor);
    report.setEditable(false);
    reportPanel.add(new JScrollPane(report),BorderLayout.CENTER);
    
    Font courier = new Font("Courier",Font.PLAIN,12);
    report.setFont(courier);
    
    // button dialog across bottom
    JPanel buttonPanel = new JPanel();
    // The Ok button takes the middle of five equal cells. The four invisible buttons only fill the
    // other cells, which keeps Ok at one fifth of the width in the centre.
    buttonPanel.setLayout(new GridLayout(1,5));
    buttonPanel.setBackground(Color.white);
    reportPanel.add(buttonPanel,BorderLayout.SOUTH);
    
    // add some dummy cells
    JButton dummy1 = new JButton("dummy1");
    dummy1.setVisible(false);
    buttonPanel.add(dummy1);
    JButton dummy2 = new JButton("dummy2");
    dummy2.setVisible(false);
    buttonPanel.add(dummy2);
    // add ok button
    okButton = new JButton("Ok");
    buttonPanel.add(okButton);
    okButton.addActionListener(this);
    // add some dummy cells
    JButton dummy3 = new JButton("dummy3");
    dummy3.setVisible(false);
    buttonPanel.add(dummy3);
    JButton dummy4 = new JButton("dummy4");
    dummy4.setVisible(false);
    buttonPanel.add(dummy4);
    
    // read from file
    BufferedReader in;
    // The report is read back from the file that doCheck wrote, so if that write failed, this
    // shows whatever file is already there or reports an open error.
    try { in = new BufferedReader(new FileReader("VersionCheck.txt")); }
    catch (Exception e) {
		JOptionPane.showMessageDialog(null, 
			"Shield Nickel Viewer - Version check file read open error: " + e, 
			"Shield Nickel Viewer - I/O error", 
			JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      String s;
      while ((s = in.readLine()) != null) {
	report.append(s);
	report.append("\n");
      }
    } catch (EOFException e) {
       // do nothing
    } catch (IOException e) {
       JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Version check file read error: " + e, "Shield Nickel Viewer - I/O error", JOptionPane.ERROR_MESSAGE);
       return;
    }
    finally { try { in.close(); } catch (Exception e) {} }
    
    // Puts the caret at the start so the view opens at the first line of the report.
    report.setCaretPosition(0);
    // For the dialog built with a parent window, which is modal, this call returns only after Ok
    // or the close box hides the dialog.
    setVisible(true);
  }
  
  
  // ActionListener
  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton) { setVisible(false); return; }
  }
  
}
