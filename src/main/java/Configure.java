/*
 * Edits program preferences in a modal dialog. showConfigure loads the screen-size choice and
 * option flags from Constants.getConstants(), the data and CD directories from sections 0 and 1 of
 * ReadIniFile, and the user data directory. It then shows the dialog and blocks until the dialog
 * is hidden. Save copies the controls back through the Constants setters and rewrites the ini file
 * with the data-directory text and the CD directory; Cancel and the close box only hide the
 * dialog. The Browse buttons fill the directory fields from a directory-only JFileChooser.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Acts as the ActionListener for Save, Cancel and the three Browse buttons; the option controls
 * have no listener and are only read on Save.
 */
public class Configure
  extends JDialog
  implements ActionListener,
             SwingConstants
{
  /**
   * Groups the three size buttons so selecting one clears the others; Save maps them to 800x600,
   * to 1024x768, or to -1 for auto.
   */
  private ButtonGroup screenResolutionButtonGroup;
  private JRadioButton _1024x768;
  private JRadioButton _800x600;
  private JRadioButton _auto;
  /**
   * Option flags, each loaded from and saved to a matching Constants getter and setter.
   */
  private JCheckBox showThumbnails;
  private JCheckBox showToolTips;
  private JCheckBox stripeTable;
  private JCheckBox regexSearch;
  private JCheckBox scaleUserPix;
  private JCheckBox highlight;
  private JCheckBox autoUpdate;
  private JCheckBox xmlCache;

  private JScrollPane   dataDirectoriesScrollPane;
  
  /**
   * One data directory per line; the user can edit it by hand, and the data-directory Browse
   * button appends to it.
   */
  private JTextArea dataDirectories;
  private JTextField cdDirectory,
                     userdataDirectory;
  private JButton cdDirButton,
                  dataDirButton,
                  userdataDirButton,
                  saveButton,
                  cancelButton;
  /**
   * Set by Save, Cancel or the close box; it ends the loop in showConfigure.
   */
  private boolean ok;
  // sizes, colors
  private static final int TEXTWIDTH            = 40;
  /**
   * labelColor is computed once when the class is initialised: two darker() calls turn blue
   * (0,0,255) into (0,0,178), then (0,0,124). Later changes to xColor do not affect it.
   */
  private static Color xColor                   = Color.blue;
  private static final Color labelColor         = xColor.darker().darker();
  private static final Color backgroundColor    = Color.white;


  // constructor
  public Configure(JFrame parent)
  {
    // Modal, so setVisible(true) in showConfigure blocks until the dialog is hidden.
    super(parent, "Preferences", true);

    Container contentPane = getContentPane();
    JPanel configurePanel = new JPanel();
    configurePanel.setLayout(new BorderLayout());
    contentPane.add(configurePanel);

    Debug.msg(Constants.USERDEBUG, "Configure", null);



    // north panel
    JPanel northPanel = new JPanel();
    // The left half holds the screen-size radio buttons and the right half the option check boxes.
    northPanel.setLayout(new GridLayout(1, 2));
    configurePanel.add(northPanel, "North");



    // screen resolution button group
    JPanel screenResolutionPanel = new JPanel();
    // Four rows for three buttons leave the last cell empty.
    screenResolutionPanel.setLayout(new GridLayout(4,1));
    screenResolutionButtonGroup = new ButtonGroup();

    _1024x768 = new JRadioButton("Window Size 1024x768");
    _1024x768.setForeground(labelColor);
    _800x600 = new JRadioButton("Window Size 800x600");
    _800x600.setForeground(labelColor);
    _auto = new JRadioButton("Window Size Auto");
    _auto.setForeground(labelColor);

    screenResolutionButtonGroup.add(_800x600);
    screenResolutionButtonGroup.add(_1024x768);
    screenResolutionButtonGroup.add(_auto);

    screenResolutionPanel.add(_800x600);
    screenResolutionPanel.add(_1024x768);
    screenResolutionPanel.add(_auto);


    northPanel.add(screenResolutionPanel);



    // option check boxes
    JPanel checkBoxPanel = new JPanel();
    // With the row count fixed at five, GridLayout adds a second column for the eight check boxes
    // (ceil(8/5) = 2).
    checkBoxPanel.setLayout(new GridLayout(5, 1));

    showThumbnails = new JCheckBox("Show thumbnails");
    showThumbnails.setForeground(labelColor);
    checkBoxPanel.add(showThumbnails);

    showToolTips = new JCheckBox("Show tooltips");
    showToolTips.setForeground(labelColor);
    checkBoxPanel.add(showToolTips);

    stripeTable = new JCheckBox("Stripe table");
    stripeTable.setForeground(labelColor);
    checkBoxPanel.add(stripeTable);

    regexSearch = new JCheckBox("Regex search");
    regexSearch.setForeground(labelColor);
    checkBoxPanel.add(regexSearch);

    scaleUserPix = new JCheckBox("Scale user pix");
    scaleUserPix.setForeground(labelColor);
    checkBoxPanel.add(scaleUserPix);

    highlight = new JCheckBox("Highlighting");
    highlight.setForeground(labelColor);
    checkBoxPanel.add(highlight);

    autoUpdate = new JCheckBox("AutoUpdate");
    autoUpdate.setForeground(labelColor);
    checkBoxPanel.add(autoUpdate);

    xmlCache = new JCheckBox("XML Caching");
    xmlCache.setForeground(labelColor);
    checkBoxPanel.add(xmlCache);

    northPanel.add(checkBoxPanel);



    // center panel
    JPanel directoriesPanel = new JPanel();
    directoriesPanel.setLayout(new BorderLayout());
    configurePanel.add(directoriesPanel, "Center");

    JPanel dataDirectoriesPanel = new JPanel();
    dataDirectoriesPanel.setLayout(new GridLayout(1, 2));
    directoriesPanel.add(dataDirectoriesPanel, "Center");

    dataDirButton = new JButton("Browse: Data Directories");
    dataDirButton.setForeground(labelColor);
    dataDirButton.addActionListener(this);

    JPanel localPanel1 = new JPanel();
    // Eleven rows with five blank labels put the Browse button in the sixth row, beside the middle
    // of the text area; the last five rows stay empty.
    localPanel1.setLayout(new GridLayout(11, 1));
    for(int i=0; i<4; i++)
      localPanel1.add(new JLabel(" "));

    localPanel1.add(new JLabel(" "));
    localPanel1.add(dataDirButton);
    
    dataDirectoriesPanel.add(localPanel1);


    dataDirectories = new JTextArea();
    dataDirectories.setEditable(true);
    dataDirectories.setLineWrap(false);
    dataDirectories.setBackground(backgroundColor);
    // With line wrapping off, the scroll pane lets long or many directory lines be viewed.
    dataDirectoriesScrollPane = new JScrollPane(dataDirectories);
   
    dataDirectoriesPanel.add(dataDirectoriesScrollPane);


    // south panel
    JPanel oneLineDirectoryPanel = new JPanel();
    // Two rows: the CD directory button and field, then the user data directory button and field.
    oneLineDirectoryPanel.setLayout(new GridLayout(2, 2));
    directoriesPanel.add(oneLineDirectoryPanel, "South");


    // cd directory
    cdDirButton = new JButton("Browse: CD Directory");
    cdDirButton.setForeground(labelColor);
    cdDirButton.addActionListener(this);
    oneLineDirectoryPanel.add(cdDirButton);

    cdDirectory = new JTextField(TEXTWIDTH);
    cdDirectory.setEditable(true);
    cdDirectory.setBackground(backgroundColor);
    oneLineDirectoryPanel.add(cdDirectory);


    // userdata directory
    userdataDirButton = new JButton("Browse: User Data Directory");
    userdataDirButton.setForeground(labelColor);
    userdataDirButton.addActionListener(this);
    oneLineDirectoryPanel.add(userdataDirButton);

    userdataDirectory = new JTextField(TEXTWIDTH);
    userdataDirectory.setEditable(true);
    userdataDirectory.setBackground(backgroundColor);
    oneLineDirectoryPanel.add(userdataDirectory);



    // buttons
    JPanel buttonPanel = new JPanel();

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    saveButton = new JButton("Save");
    saveButton.addActionListener(this);
    buttonPanel.add(saveButton);

    configurePanel.add(buttonPanel, "South");



    // other
    setSize(500, 550);
    setLocation(100, 100);
    // The close box is handled by the listener below, so the dialog is hidden rather than disposed
    // and can be shown again.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);


    addWindowListener(new WindowAdapter()
                      {
                        // Same as Cancel: nothing is saved.
                        public void windowClosing(WindowEvent e)
                        {
                          setVisible(false);
                          ok = true;    // leave this screen and go back
                        }
                      }
                     );

    // Tool tips are set only if they are enabled when the dialog is constructed; changing the
    // option later does not add or remove them on this instance.
    if(Constants.getConstants().getShowToolTips())
      createToolTips();
  }


  /*************************************************************************************************************************/


  // create tool-tips
  private void createToolTips()
  {
    // Only the five buttons get tool tips.
    saveButton.setToolTipText("Save new configuration");
    cancelButton.setToolTipText("Exit and discard changes");
    cdDirButton.setToolTipText("Browse for CD directory");
    userdataDirButton.setToolTipText("Browse for User Data directory");
    dataDirButton.setToolTipText("Browse for data directories");
  }


  /*************************************************************************************************************************/


  // events
  public void actionPerformed(ActionEvent e)
  {
    // Handles Save, Cancel and the three Browse buttons; each branch returns.
    Object source = e.getSource();



    // Save button
    if(source == saveButton)
    {
      // The group allows at most one selected button, so at most one size pair is stored, and auto
      // stores -1 for both. If none is selected, the screen size is left as it was.
      if(_800x600.isSelected())
      {
        Constants.getConstants().setScreenWidth(800);
        Constants.getConstants().setScreenHeight(600);
      }
      if(_1024x768.isSelected())
      {
        Constants.getConstants().setScreenWidth(1024);
        Constants.getConstants().setScreenHeight(768);
      }
      if(_auto.isSelected())
      {
        Constants.getConstants().setScreenWidth(-1);
        Constants.getConstants().setScreenHeight(-1);
      }

      Constants.getConstants().setShowThumbnails(showThumbnails.isSelected());
      Constants.getConstants().setShowToolTips(showToolTips.isSelected());
      Constants.getConstants().setStripeTable(stripeTable.isSelected());
      Constants.getConstants().setRegexSearch(regexSearch.isSelected());
      Constants.getConstants().setScaleUserPix(scaleUserPix.isSelected());
      Constants.getConstants().setHighlighting(highlight.isSelected());
      Constants.getConstants().setAutoUpdate(autoUpdate.isSelected());
      Constants.getConstants().setXMLCache(xmlCache.isSelected());

      // Only this directory is stored in Constants; the data directories and the CD directory go
      // to the ini file instead, the data directories as the raw text of the area.
      Constants.getConstants().setUserdataDirectory(userdataDirectory.getText().trim());
      new ReadIniFile().rewriteIniFile(dataDirectories.getText(),
                                       cdDirectory.getText(),
                                       true);

      // Hiding the modal dialog returns control to showConfigure, whose loop ends because ok is
      // now true.
      ok = true;
      setVisible(false);
      return;
    }



    // Cancel button
    if(source == cancelButton)
    {
      // Nothing is written, so Constants and the ini file keep their old values.
      ok = true;
      setVisible(false);
      return;
    }



    // browse (cd directory)
    if(source == cdDirButton)
    {
      // Starts in the working directory and allows one directory. On any result other than
      // APPROVE_OPTION, the field keeps its text.
      JFileChooser fileChooser = new JFileChooser();
      File f = new File(".");

      fileChooser.setCurrentDirectory(f);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setMultiSelectionEnabled(false);
      int result = fileChooser.showOpenDialog( this);
      if(result == JFileChooser.APPROVE_OPTION)
      {
        f = fileChooser.getSelectedFile();
        cdDirectory.setText(f.getAbsolutePath());
      }
      return;
    }



    // browse (data directories)
    if(source == dataDirButton)
    {
      JFileChooser fileChooser = new JFileChooser();
      File f = new File(".");

      fileChooser.setCurrentDirectory(f);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // Several directories may be picked; each absolute path is appended on its own line after
      // any existing text.
      fileChooser.setMultiSelectionEnabled(true);
      int result = fileChooser.showOpenDialog(this);
      if(result == JFileChooser.APPROVE_OPTION)
      {
        File[] f2 = fileChooser.getSelectedFiles();
 
        for(int i=0; i<f2.length; i++)
        {
          dataDirectories.append(f2[i].getAbsolutePath());
          dataDirectories.append(Constants.getConstants().getNewLine());
        }
      }
      return;
    }



    // browse (userdata directory)
    if(source == userdataDirButton)
    {
      // Same as the CD browse, but fills the user data directory field.
      JFileChooser fileChooser = new JFileChooser();
      File f = new File(".");

      fileChooser.setCurrentDirectory(f);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setMultiSelectionEnabled(false);
      int result = fileChooser.showOpenDialog( this);
      if(result == JFileChooser.APPROVE_OPTION)
      {
        f = fileChooser.getSelectedFile();
        userdataDirectory.setText(f.getAbsolutePath());
      }
      return;
    }

  }


  /*************************************************************************************************************************/


  // show the preferences dialog
  public boolean showConfigure()
  {
    // Cleared first so a value from an earlier run cannot end the loop before the dialog is shown.
    ok = false;
    do
    {
      // Auto takes priority over the stored width and height. A fixed size other than 800x600 or
      // 1024x768, for example 1280x1024, selects nothing here, so the group keeps its previous
      // selection.
      if(Constants.getConstants().getAutoScreenSize())
      {
        _1024x768.setSelected(false);
        _800x600.setSelected(false);
        _auto.setSelected(true);
      }
      else
      {
        if( (Constants.getConstants().getScreenWidth() == 800) && (Constants.getConstants().getScreenHeight() == 600) )
        {
          _800x600.setSelected(true);
          _1024x768.setSelected(false);
          _auto.setSelected(false);
        }


        else
          if( (Constants.getConstants().getScreenWidth() == 1024) && (Constants.getConstants().getScreenHeight() == 768) )
          {
            _1024x768.setSelected(true);
            _800x600.setSelected(false);
            _auto.setSelected(false);
          }
      }

      // show thumbnails
      showThumbnails.setSelected( Constants.getConstants().getShowThumbnails() );

      // show tool-tips
      showToolTips.setSelected( Constants.getConstants().getShowToolTips() );

      // stripe table
      stripeTable.setSelected( Constants.getConstants().getStripeTable() );

      // regex search
      regexSearch.setSelected( Constants.getConstants().getRegexSearch() );

      // scale user pix
      scaleUserPix.setSelected( Constants.getConstants().getScaleUserPix() );

      // highlight
      highlight.setSelected( Constants.getConstants().getHighlighting() );

      // auto update
      autoUpdate.setSelected( Constants.getConstants().getAutoUpdate() );

      // xml caching
      xmlCache.setSelected( Constants.getConstants().getXMLCache() );

      // data directory
      Vector dataDirs = (new ReadIniFile()).readSection(ReadIniFile.INISECTION_DATADIRECTORIES);
      // Each entry of section 0 becomes one line of the text area, ended with "\n".
      dataDirectories.setText("");
      for(int i=0; i<dataDirs.size(); i++)
      {
        dataDirectories.append((String)dataDirs.elementAt(i));
        dataDirectories.append("\n");
      }
      
      // cd directory
      Vector cdDir = (new ReadIniFile()).readSection(ReadIniFile.INISECTION_CDDATADIRECTORY);
      // Only the first entry of section 1 is used; if the section is empty, the field keeps its
      // current text.
      if(cdDir.size() != 0)
        cdDirectory.setText( (String)cdDir.elementAt(0) );

      // userdata directory
      userdataDirectory.setText( Constants.getConstants().getUserdataDirectory() );

      // Blocks until Save, Cancel or the close box hides the modal dialog.
      setVisible(true);
    }
    while(!ok);

    // Always true, since the loop exits only when ok is true.
    return ok;
  }
}
