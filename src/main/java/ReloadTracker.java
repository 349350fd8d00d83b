/*
 * Shows a small window with the name of the file currently being reloaded, so the user can follow
 * the reload. Building the object shows the window at once; the caller then calls setFileName for
 * each file, which replaces the text and repaints right away, and terminate when done to hide and
 * release the window.
 */
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  This class is the dialog window for reporting status updates when reloading
 *  the Viewer data files.
 */
public class ReloadTracker extends JFrame implements GenericProgressReporter {

    //********************************************************************
    //       Instance data
    //********************************************************************

    JTextArea tracker;

    private String dir;
    private String fileName;

    //********************************************************************
    //       Constants
    //********************************************************************

    private final int WIDTH = 400;
    /**
     * Matches the fixed 400 by 60 area that update repaints.
     */
    private final int HEIGHT = 60;

    //********************************************************************
    //       Methods
    //********************************************************************
    /**
     * Constructor for class ReloadTracker.  Builds and displays the
     * tracker window.
     */
    public ReloadTracker() {
        // Set the window title
        setTitle("Reload Tracker");

        //Set the size of the window
        setSize(WIDTH, HEIGHT);

        //Set the location of the window
        setLocation(0, Constants.getConstants().getPhysicalScreenHeight() - 250);

        //close the window on close
        addWindowListener(new WindowAdapter() {
            // Closing only hides the frame, so later update calls still work on the live text area
            // until terminate disposes it.
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        //get the content pane
        Container c = getContentPane();

        //set the panel background
        c.setBackground(Constants.getConstants().getPanelBackgroundColor());

        // Holds just one file name at a time, since update replaces the whole text rather than
        // appending.
        tracker = new JTextArea();
        tracker.setLineWrap(true);
        c.add(new JScrollPane(tracker));

        // Display the window
        setVisible(true);
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Each new name is shown at once, so callers need only this call per file.
        update();
    }

    public void update() {
        tracker.setText(fileName);
        // paintImmediately paints now in the calling thread instead of queueing a repaint, so the
        // name appears even while the caller keeps that thread busy reloading.
        tracker.paintImmediately(new Rectangle(0,0,400,60));
    }

    public void terminate() {
        setVisible(false);
        // After dispose the window's resources are released; the object should not be updated
        // again.
        dispose();
    }
}
