/*
 * Shows a loading window with a centered image, a "Loading" banner and two text fields for a
 * directory and a file name, and loads the coin database while the window is up. readData passes
 * this frame to CoinDatabase.readDatafiles as its GenericProgressReporter, and setDir and
 * setFileName put text into the two fields. readData then keeps the caller waiting until at least
 * five seconds have passed since it began.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**********************************************************************
 *  Splash Screen class
 **********************************************************************
 */
@SuppressWarnings("serial")
public class SplashScreen extends JFrame
                            implements GenericProgressReporter
{
    /**
     * Fields that display the strings passed to setDir and setFileName; both are created in the
     * constructor, so those setters must not run before it finishes.
     */
    JTextField  dir;
    JTextField  fileName;

    /**
     * Panel that draws the splash image horizontally centered on the configured screen width
     * rather than on its own width.
     */
    private class ImagePanel extends JPanel
    {
        Image   image;

        public ImagePanel()
        {
            image = Toolkit.getDefaultToolkit().createImage(ShieldNickelViewer.class.getResource("fs083c.jpg"));
            // Blocks until the image has fully loaded, so getWidth in paintComponent returns the
            // real width instead of -1; an interrupt just ends the wait early.
            MediaTracker ml = new MediaTracker(this);
            ml.addImage(image, 0);
            try {
                ml.waitForID(0);
            } catch (InterruptedException ex) {
            }

        }
        public void paintComponent(Graphics g)
        {
            //  make sure the super class does its stuff
            super.paintComponent(g);

            //  figure out where to center the image
            int imageWidth = image.getWidth(null);
            // x is (screen width - image width)/2, e.g. a screen width of 800 and an image 600
            // wide give 100; y is fixed at 36 pixels.
            g.drawImage(image, (Constants.getConstants().getScreenWidth()-imageWidth)/2, 36, this);
        }
    }

    public SplashScreen()
    {
        setTitle("Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "."
                + Constants.getConstants().getVersionMinor() + " - Loading");
        setSize(Constants.getConstants().getScreenWidth(), Constants.getConstants().getScreenHeight());
        Container c = getContentPane();

        //  paint images and other text objects on this panel
        ImagePanel  imagePanel = new ImagePanel();
        imagePanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
        c.add(imagePanel, BorderLayout.CENTER);

        //  populate the top panel
        JPanel  loadingPanel = new JPanel();
        JLabel loading = new JLabel("Loading, please wait...");
        loadingPanel.add(loading);
        c.add(loadingPanel, BorderLayout.NORTH);

        //  populate the bottom panel
        JPanel  textPanel = new JPanel();
        JLabel  d = new JLabel("dir: ");
        textPanel.add(d);
        dir = new JTextField(25);
        textPanel.add(dir);
        JLabel    f = new JLabel("file: ");
        textPanel.add(f);
        fileName = new JTextField(35);
        textPanel.add(fileName, BorderLayout.SOUTH);
        c.add(textPanel, BorderLayout.SOUTH);
    }

    /**
     * Runs the database load on the calling thread, so the caller is blocked for the whole load
     * plus any padding sleep.
     */
    public void readData()
    {
        //  read in the coin database

        // Define first instant for setting time of window appearance
        Date t1 = new Date();
        long startTime = t1.getTime();

        // Load database
        CoinDatabase.readDatafiles(this);

        // Now, we need to pause long enough to make sure we can see
        // the splash screen

        // Define second instant for setting time of window
        //  disappearance
        Date t2 = new Date();
        long elapsed = t2.getTime() - startTime;

        // Keep the splash screen up for at least 5 seconds
        if (elapsed < 5000) {
            try {
                // Sleeps only the remainder: a load taking 1200 ms leaves 3800 ms; at 5000 ms or
                // more there is no sleep, and an interrupt cuts the pause short.
                Thread.currentThread().sleep(5000-elapsed);
            } catch (InterruptedException e) {
            }
        }
    }

    public void setDir(String dir)
    {
        this.dir.setText(dir);
        repaint();
    }

    public void setFileName(String fileName)
    {
        this.fileName.setText(fileName);
        repaint();
    }

}
