/*
 * Modal editor for the list of user photo paths kept in "userphotos.dat" in the working directory,
 * one path per line. showDialog loads the list into the text area and reopens the dialog after
 * each Clear. On Ok it saves the list and hands the text to a UserPhotoViewer, calling
 * prepUserPhotos before showUserPhotos. Browse appends the absolute paths of chosen files to the
 * text while the dialog stays open.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**********************************************************************
 *  UserPhotoDialog class
 *      This is the container for the list of user photos (filenames)
 **********************************************************************
 */
@SuppressWarnings("serial")
public class UserPhotoDialog extends JDialog implements ActionListener, SwingConstants
{
    private JTextArea   filenames;
    /**
     * The buttons set ok and reshow, and showDialog reads them after the modal dialog hides.
     */
    private boolean     ok;
    private boolean     reshow;
    private JButton     okButton;
    private JButton     cancelButton;
    private JButton     clearButton;
    private JButton     browseButton;

    private static Color xColor = Color.blue;
    private static final Color labelColor = xColor.darker().darker();
    private static final Color backgroundColor = Color.white;

    public UserPhotoDialog(JFrame parent)
    {
        super(parent, "User Photo Dialog", true);
        Container   contentPane = getContentPane();
        JPanel      uphoto = new JPanel();
        uphoto.setBackground(Constants.getConstants().getPanelBackgroundColor());
        uphoto.setLayout(new BorderLayout());
        contentPane.add(uphoto);
        Debug.msg(Constants.USERDEBUG, "UserPhotoDialog", null);

        //  top label as a key
        JLabel  l1 = new JLabel("Enter filenames for user photos:", LEFT);
        l1.setForeground(labelColor);
        uphoto.add(l1, BorderLayout.NORTH);

        //  list of photo filenames
        filenames = new JTextArea();
        // Wrapping is only visual; saving splits on real line breaks, so a long path that wraps
        // stays one entry.
        filenames.setLineWrap(true);
        filenames.setWrapStyleWord(false);
        filenames.setBackground(backgroundColor);
        filenames.setRows(8);
        uphoto.add(filenames, BorderLayout.CENTER);

        //  buttons at the bottom
        JPanel  buttons = new JPanel();
        buttons.setBackground(Constants.getConstants().getPanelBackgroundColor());
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        buttons.add(clearButton);
        browseButton = new JButton("Browse");
        browseButton.addActionListener(this);
        buttons.add(browseButton);
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttons.add(okButton);
        uphoto.add(BorderLayout.SOUTH, buttons);

        //  create the tool tips
        if (Constants.getConstants().getShowToolTips()) {
            createToolTips();
        }

        // Set the size and location of the frame.
        setSize(500, 600);
        setLocation(100, 100);
    }

    private void createToolTips()
    {
        okButton.setToolTipText("Exit and show user photos");
        cancelButton.setToolTipText("Discard changes and cancel");
        clearButton.setToolTipText("Clear all filenames");
    }

    public void actionPerformed(ActionEvent e)
    {
        Object  source = e.getSource();
        if (source == okButton) {
            ok = true;
            setVisible(false);
            reshow = false;
            return;
        }
        if (source == cancelButton) {
            ok = false;
            setVisible(false);
            reshow = false;
            return;
        }
        // Hiding returns control to showDialog, whose loop reopens the dialog with the text
        // emptied.
        if (source == clearButton) {
            setVisible(false);
            clearAll();
            reshow = true;
            return;
        }
        // Multiple selection lets one pass add several paths, each followed by the configured
        // newline; cancelling the chooser adds nothing, and the dialog stays open either way.
        if (source == browseButton) {
            // Create a file chooser
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setCurrentDirectory(new File("."));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileFilter(new JPGFilter());
            int result = fileChooser.showOpenDialog(this);

            // Process the results.
            if (result == JFileChooser.APPROVE_OPTION) {
                File[] files = fileChooser.getSelectedFiles();
                for (int i=0; i<files.length; i++) {
                    filenames.append(files[i].getAbsolutePath());
                    filenames.append(Constants.getConstants().getNewLine());
                }
            }
        }
    }

    public void showDialog()
    {
        // readUserPhotoList appends, so the text area is emptied first to avoid doubling the list
        // on each call.
        clearAll();
        readUserPhotoList();
        reshow = false;
        do {
            reshow = false;  // the close box sets nothing, and ends the dialog
            setVisible(true);
        } while (reshow);
        // The file receives the cleaned lines from saveUserPhotoList, while the viewer receives
        // the raw text area contents, blank lines included.
        if (ok) {   // pop up a viewer
            saveUserPhotoList();
            UserPhotoViewer upv = new UserPhotoViewer(filenames.getText());
            upv.prepUserPhotos();
            upv.showUserPhotos();
        }
    }

    private void clearAll()
    {
        filenames.setText("");
    }

    /**
     * A missing file leaves the text area as it is; an open failure shows an error and returns.
     * Each line read is appended with the configured newline.
     */
    public void readUserPhotoList()
    {
        // Now check to see if the file exists
        File test = new File("userphotos.dat");
        if (!test.exists()) {
            return;
        }

        BufferedReader f = null;
        try {
            f = new BufferedReader(new InputStreamReader(new FileInputStream("userphotos.dat")));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User photo list read open error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
        }
        if (f == null) return;
        StringBuffer    sb = new StringBuffer();
        String          s;
        try {
            while ((s=f.readLine()) != null) {
                filenames.append(s);
                filenames.append(Constants.getConstants().getNewLine());
            }
            f.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User photo file read error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            try { f.close(); } catch (IOException e2) {}
        }
    }

    public void saveUserPhotoList()
    {
        OutputStreamWriter  f = null;
        try {
            f = new OutputStreamWriter(new FileOutputStream("userphotos.dat"));
            // Splitting on both '\n' and '\r' handles LF and CR LF text alike, and because the
            // tokenizer merges adjacent delimiters, blank lines are dropped: "a.jpg\r\n\r\nb.jpg"
            // yields just a.jpg and b.jpg.
            StringTokenizer     t = new StringTokenizer(filenames.getText(),"\n\r");
            while (t.hasMoreTokens()) {
                String  s = t.nextToken();
                f.write(s + Constants.getConstants().getNewLine());
            }
            f.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User photos write I/O error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            try { if (f != null) f.close(); } catch (IOException e2) {}
        }
    }

}// End of UserPhotoDialog

/* End of file */
