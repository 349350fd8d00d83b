import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Frame which contains the download tracking progress
 * bars, and log of the download progress.<p>
 *
 */
public class DownloadTracker extends JFrame {
    /**
     * Writer for download activity tracker
     */
    private JTextArea tracker;

    /**
     * Individual file's progress bar
     */
    private JProgressBar progress;

    /**
     * Total bytes to download for this file
     */
    private int totalBytes;

    /**
     * Current bytes downloaded for this file
     */
    private int currentBytes;

    /**
     * Total progress bar
     */
    private JProgressBar totalProgress;

    /**
     * Total files to download
     */
    private int totalFiles;

    /**
     * Current files already downloaded 
     */
    private int currentFiles;

    /**
     * Saved position of the current caret.
     */
    private int currentCaret;

    /**
     * Save area for selection caret, so flags
     * can be highlighted in the tracker.
     */
    private int selectionCaretStart, selectionCaretEnd;

    /**
     * Constructor
     */
    public DownloadTracker() {

	// Frame settings
	setTitle("Download Tracker");		// Frame label
	setSize(600, 200);			// Initial size
	setLocation(0, Constants.getConstants().getPhysicalScreenHeight() - 250);

	// Handle closing the frame
	addWindowListener(new WindowAdapter() {
    	    public void windowClosing(WindowEvent e) {
		setVisible(false);
	    }
	});

	// Create the content panel
	Container c = getContentPane();

	// Set background color
	c.setBackground(Constants.getConstants().getPanelBackgroundColor());

	// Place the main panel
	JPanel mainPanel = new JPanel();
	   mainPanel.setLayout(new BorderLayout());
    	   tracker = new JTextArea();
	   tracker.setLineWrap(true);
	   tracker.setSelectedTextColor(Color.red);
    	   mainPanel.add(new JScrollPane(tracker), "Center");
	   JPanel progressPanel = new JPanel();
	   progressPanel.setLayout(new GridLayout(2, 1));
	   JPanel byteProgressPanel = new JPanel();
	      byteProgressPanel.setLayout(new BorderLayout());
	   progressPanel.add(byteProgressPanel);
	   JPanel totalProgressPanel = new JPanel();
	      totalProgressPanel.setLayout(new BorderLayout());
	   progressPanel.add(totalProgressPanel);
	   JLabel byteProgressLabel = new JLabel("This file:  ");
	      byteProgressPanel.add(byteProgressLabel, "West");
	      progress = new JProgressBar(0, 100);
	         progress.setValue(0);
	      byteProgressPanel.add(progress, "Center");
	   JLabel totalProgressLabel = new JLabel("All files:   ");
	      totalProgressPanel.add(totalProgressLabel, "West");
	      totalProgress = new JProgressBar(0, 100);
	         totalProgress.setValue(0);
	      totalProgressPanel.add(totalProgress, "Center");
	   mainPanel.add(progressPanel, "South");
    	c.add(mainPanel);

	// Caret settings
	currentCaret = 0;
	selectionCaretStart = -1;
	selectionCaretEnd = -1;

	// Show the frame
	setVisible(true);
    }

    /**
     * Update the log with the specified message.<p>
     *
     * @param msg	Message to output
     */
    public void update(String msg) {
	tracker.setCaretPosition(currentCaret);
	String msgPlusCR = msg + "\n";
	tracker.append(msgPlusCR);
	currentCaret += msgPlusCR.length();
	tracker.setCaretPosition(currentCaret);
	if (selectionCaretStart != -1) {
	    tracker.setSelectionStart(selectionCaretStart);
	    tracker.setSelectionEnd(selectionCaretEnd);
	}
    }

    /**
     * Update the log with the specified message,
     * but use caret position for attention mark.<p>
     *
     * @param msg	Urgent message to output
     */
    public void updateUrgent(String msg) {
	selectionCaretStart = currentCaret;
	tracker.setCaretPosition(currentCaret);
	String msgPlusCR = msg + "\n";
	tracker.append(msgPlusCR);
	currentCaret += msgPlusCR.length();
	selectionCaretEnd = currentCaret;
	tracker.setSelectionStart(selectionCaretStart);
	tracker.setSelectionEnd(selectionCaretEnd);
    }

    /**
     * Update the total length of the byte progress bar.<p>
     *
     * @param bytes	Number of bytes to download
     */
    public void setTotalBytes(int bytes) {
	totalBytes = bytes;
	progress.setValue(0);
    }

    /**
     * Update the number of bytes we currently have downloaded.<p>
     *
     * @param bytes	Current number of bytes read
     */
    public void setCurrentBytes(int bytes) {
	currentBytes = bytes;
	double val = (double)currentBytes / (double)totalBytes;
	val *= 100.0;
	progress.setValue((int)val);
    }

    /**
     * Update the total files number to be downloaded.<p>
     *
     * @param count	Total files to download
     */
    public void setTotalFiles(int count) {
	totalFiles = count;
	totalProgress.setValue(0);
    }

    /**
     * Update the current file count downloading
     *
     * @param count	Current file downloading
     */
    public void setCurrentFileCount(int count) {
	currentFiles = count;
	double val = (double)currentFiles / (double)totalFiles;
	val *= 100.0;
	totalProgress.setValue((int)val);
    }

    /**
     * This method is called when tracking is finished.
     */
    public void trackingDone() {
	totalProgress.setValue(100);
	progress.setValue(0);
    }
}
