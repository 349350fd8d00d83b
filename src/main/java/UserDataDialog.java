/*
 * Modal editor for the free-text notes kept with one coin entry, stored in a file named from the
 * entry's user data filename plus ".txt", with a ".old" file of the same name as its backup.
 * showDialog loads the file into the text area and shows the dialog again for as long as the
 * buttons set reshow. Afterwards it saves the text or deletes the file, depending on the ok and
 * delete flags that actionPerformed set. Delete first writes the current text to ".old", and
 * Restore reads ".old" back into the text area. I/O failures are reported in message boxes rather
 * than thrown.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**********************************************************************
 *  UserDataDialog class
 *      This is the container for the coin's userdata
 **********************************************************************
 */
@SuppressWarnings("serial")
public class UserDataDialog extends JDialog implements ActionListener, SwingConstants
{
    /**
     * Entry chosen by its row among the filtered entries; its user data filename names both the
     * ".txt" and ".old" files.
     */
    private DatabaseEntry   entry;
    private JTextArea       utext;
    /**
     * ok asks showDialog to save or delete, reshow makes it open the dialog again and delete
     * chooses deletion over saving; showDialog reads all three once the modal dialog hides.
     */
    private boolean         ok;
    private boolean         reshow;
    private boolean         delete;
    private JButton         saveButton;
    private JButton         cancelButton;
    private JButton         clearButton;
    private JButton         deleteButton;
    private JButton         restoreButton;

    private static Color    xColor = Color.blue;
    /**
     * Blue darkened twice, used for the header label.
     */
    private static final Color labelColor = xColor.darker().darker();
    private static final Color backgroundColor = Color.white;

    public UserDataDialog(JFrame parent, int row)
    {
        super(parent, "User Data Dialog", true);
        Container   contentPane = getContentPane();
        JPanel      udata = new JPanel();
        udata.setBackground(Constants.getConstants().getPanelBackgroundColor());
        udata.setLayout(new BorderLayout());
        contentPane.add(udata);
        // row indexes the filtered view, so it must be a row of the list that view currently
        // holds.
        entry = CoinDatabase.getDatabase().getFilteredEntryN(row);
        Debug.msg(Constants.USERDEBUG, "UserDataDialog", entry.getPhotoFile());

        //  top label as a key
        final String    coinDescription = entry.getYear() + " " + entry.getAttributions();
        JLabel  l1 = new JLabel("Enter userdata for: " + coinDescription, LEFT);
        l1.setForeground(labelColor);
        udata.add(l1, BorderLayout.NORTH);

        //  user data text
        utext = new JTextArea();
        utext.setLineWrap(false);
        utext.setWrapStyleWord(false);
        utext.setBackground(backgroundColor);
        udata.add(new JScrollPane(utext), BorderLayout.CENTER);

        //  buttons at the bottom
        JPanel  buttons = new JPanel();
        buttons.setBackground(Constants.getConstants().getPanelBackgroundColor());
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        buttons.add(clearButton);
        saveButton = new JButton("Save");
        saveButton.addActionListener(this);
        buttons.add(saveButton);
        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(this);
        buttons.add(deleteButton);
        restoreButton = new JButton("Restore");
        restoreButton.addActionListener(this);
        buttons.add(restoreButton);
        udata.add(BorderLayout.SOUTH, buttons);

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
        saveButton.setToolTipText("Exit and save user data");
        cancelButton.setToolTipText("Discard changes and exit");
        clearButton.setToolTipText("Clear all text");
        deleteButton.setToolTipText("Delete user data file");
        restoreButton.setToolTipText("Restore deleted user data file");
    }

    /**
     * Save, Cancel, Clear and Delete hide the dialog and hand control back to showDialog; Restore
     * leaves it open and loads the backup in place.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object  source = e.getSource();
        if (source == saveButton) {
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
        // Hiding returns control to showDialog, which sees reshow true and opens the dialog again
        // with empty text; ok keeps whatever value it had.
        if (source == clearButton) {
            setVisible(false);
            clearAll();
            reshow = true;
            return;
        }
        if (source == deleteButton) {
            ok = true;
            delete = true;
            setVisible(false);
            reshow = false;
            return;
        }
        // reshow stays true until Save, Cancel or Delete resets it, so closing through the window
        // frame after a Restore reopens the dialog; ok false means nothing is saved unless Save is
        // pressed later.
        if (source == restoreButton) {
            ok = false;
            clearAll();
            restoreData();
            reshow = true;
            return;
        }
    }

    public void showDialog()
    {
        clearAll();
        readUserData("txt");
        reshow = false;
        // setVisible(true) blocks because the dialog is modal; the loop runs once more for each
        // Clear.
        do {
            setVisible(true);
        } while (reshow);
        // Cancel leaves ok false, so nothing is written or deleted.
        if (ok) {   // save or delete the edited data
            if (delete) {
                deleteUserData();
            } else {
                saveUserData("txt");
            }
        }
    }

    private void clearAll()
    {
        utext.setText("");
    }

    /**
     * Appends each line plus "\n" to whatever the text area already holds, so callers clear it
     * first; returns true only if at least one line was read, so a missing or empty file gives
     * false.
     */
    private boolean readUserData(final String fileSuffix)
    {
        boolean dataRead = false;

        // Now check to see if the file exists
        String  filename = createFilename(fileSuffix);
        File test = new File(filename);
        if (!test.exists()) {
            return false;
        }

        BufferedReader f = null;
        try {
            f = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User data read open error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (f == null) return false;
        StringBuffer    sb = new StringBuffer();
        String          s;
        try {
            while ((s=f.readLine()) != null) {
                dataRead = true;
                utext.append(s);
                utext.append("\n");
            }
            f.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User data file read error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            try { f.close(); } catch (IOException e2) {}
        }

        //  move cursor to the top
        utext.setCaretPosition(0);

        return dataRead;
    }

    /**
     * Creates the user data directory if it is missing, and an exception or a false result from
     * mkdirs stops the save with an error box. The file is then written one character at a time.
     */
    private void saveUserData(final String fileSuffix)
    {
        String  dir = Constants.getConstants().getUserdataDirectory();
        File    dirf = new File(dir);
        boolean success = false;
        if (!dirf.exists()) {
            try {
                success = dirf.mkdirs();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        "Shield Nickel Viewer - User data directory create error: " + e.toString(),
                        "Shield Nickel Viewer - I/O error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            success = true;
        }
        if (!success) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User data directory create failure",
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        String  filename = createFilename(fileSuffix);
        OutputStreamWriter  f = null;
        try {
            f = new OutputStreamWriter(new FileOutputStream(filename));
            String s = utext.getText();
            // Each "\n" that the text area holds becomes the configured newline string, and all
            // other characters are written unchanged.
            for (int i=0; i<s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    f.write(Constants.getConstants().getNewLine());
                } else {
                    f.write(s.charAt(i));
                }
            }
            f.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User data write I/O error: " + e.toString(),
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
            try { if (f != null) f.close(); } catch (IOException e2) {}
        }
    }

    /**
     * Removes only the ".txt" file, after first writing the backup; a missing user data directory
     * returns silently, while a missing ".txt" file or a failed delete shows an error box.
     */
    private void deleteUserData()
    {
        boolean success = false;
        String  dir = Constants.getConstants().getUserdataDirectory();
        File    dirf = new File(dir);
        if (!dirf.exists()) {
            return; // nothing to delete!!!
        }
        String  filename = createFilename("txt");
        File    f = new File(filename);
        if (f.exists()) {   // save a copy of the file
            // The backup holds the text area's current contents, edits included, rather than a
            // byte copy of the ".txt" file.
            saveUserData("old");
            success = f.delete();
        }
        if (!success) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - User data file not deleted",
                    "Shield Nickel Viewer - I/O error",
                    JOptionPane.ERROR_MESSAGE);
        }
        return;
    }

    /**
     * Shows an information box when ".old" is missing or empty; the Restore button clears the text
     * area first, so the backup replaces the text rather than adding to it.
     */
    private void restoreData()
    {
        boolean dataAvailable = readUserData("old");
        if (!dataAvailable) {
            JOptionPane.showMessageDialog(null,
                    "Shield Nickel Viewer - No data to restore",
                    "Shield Nickel Viewer - No data",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private String createFilename(final String fileSuffix)
    {
        // E.g. a user data filename "x" with suffix "old" gives "x.old".
        return entry.getUserdataFilename() + "." + fileSuffix;
    }

}// End of UserDataDialog

/* End of file */
