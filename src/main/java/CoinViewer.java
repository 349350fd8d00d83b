/*
 * Shows one coin record in a modal, read-only dialog. showCoin copies the values of a
 * DatabaseEntry into non-editable text fields, six check boxes and a word-wrapped text area, then
 * calls setVisible(true), which blocks until the dialog is hidden. The Ok button and the window's
 * close box both set ok and hide the dialog. showCoin repeats its fill-and-show loop until ok is
 * true, so it always returns true. actionPerformed undoes check box clicks using the values
 * showCoin saved in the ...Setting fields, so those fields must be set before the dialog is shown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements SwingConstants so RIGHT can be used unqualified for label alignment, and listens to
 * its own Ok button and check boxes.
 */
public class CoinViewer
  extends JDialog
  implements ActionListener,
             SwingConstants
{
  /**
   * Each field is made non-editable in the constructor and filled by showCoin; TEXTWIDTH gives
   * their preferred width in columns.
   */
  private JTextField yearField,
                     strikeField,
                     obverseField,
                     reverseField,
                     modifierField,
                     timestampField,
                     sortingWeightField;
  /**
   * Each check box is paired with a ...Setting flag holding the shown entry's value, which
   * actionPerformed uses to undo user clicks.
   */
  private JCheckBox ddoBox;
  private boolean ddoSetting;
  private JCheckBox ddrBox;
  private boolean ddrSetting;
  private JCheckBox rpdBox;
  private boolean rpdSetting;
  private JCheckBox mpdBox;
  private boolean mpdSetting;
  private JCheckBox ovdBox;
  private boolean ovdSetting;
  private JCheckBox mlBox;
  private boolean mlSetting;
  private JTextField attributionsField;
  private JTextArea additionalData;
  private JTextField fileNameField;
  private JButton okButton;
  /**
   * Set true only by the Ok button or the close box; showCoin clears it at the start and loops
   * until it is true.
   */
  private boolean ok;
  // sizes, colors
  private static final int TEXTWIDTH            = 50;
  /**
   * labelColor is computed once from xColor when the class is initialised, so assigning xColor
   * later does not change labelColor. Each darker() scales the RGB parts by 0.7 and truncates:
   * blue (0,0,255) becomes (0,0,178), then (0,0,124).
   */
  private static Color xColor                   = Color.blue;
  private static final Color labelColor         = xColor.darker().darker();
  private static final Color backgroundColor    = Color.white;


  // constructor
  public CoinViewer(JFrame parent)
  {
    // The true argument makes the dialog modal, so setVisible(true) in showCoin blocks until the
    // dialog is hidden.
    super(parent, "Coin Record", true);

    Container contentPane = getContentPane();

    // panel for all elements
    JPanel attributes = new JPanel();
    attributes.setBackground(Constants.getConstants().getPanelBackgroundColor());
    // Two equal rows: the field grid with its check box strip on top, and the attributions line
    // with the free-text area below.
    attributes.setLayout(new GridLayout(2, 1));
    contentPane.add(attributes);

    // forcedTextPanel
    JPanel forcedTextPanel = new JPanel();
    forcedTextPanel.setLayout(new BorderLayout());
    attributes.add(forcedTextPanel);

    // choices panel
    JPanel choices = new JPanel();
    choices.setBackground(Constants.getConstants().getPanelBackgroundColor());
    // Eight rows of label/field pairs, filled in the order they are added below: year, strike,
    // obverse, reverse, modifier, timestamp, sorting weight and file name.
    choices.setLayout(new GridLayout(8, 2));
    forcedTextPanel.add(choices, "Center");

    // check boxes panel
    JPanel checkBoxes = new JPanel();
    checkBoxes.setBackground(Constants.getConstants().getPanelBackgroundColor());
    checkBoxes.setLayout(new FlowLayout());
    // The check box strip sits under the field grid, in the South of the same BorderLayout.
    forcedTextPanel.add(checkBoxes, "South");

    // text panel
    JPanel textPanel = new JPanel();
    textPanel.setLayout(new BorderLayout());
    textPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
    attributes.add(textPanel);

    JPanel attributionsText = new JPanel();
    attributionsText.setBackground(Constants.getConstants().getPanelBackgroundColor());
    attributionsText.setLayout(new GridLayout(1, 2));
    // Attributions take one line at the top; the additional-data area in Center gets the rest of
    // the lower half.
    textPanel.add(attributionsText, "North");

    JPanel freeText = new JPanel();
    freeText.setBackground(Constants.getConstants().getPanelBackgroundColor());
    freeText.setLayout(new GridLayout(1, 2));
    textPanel.add(freeText, "Center");

    // year
    JLabel yearLabel = new JLabel("Year  ", RIGHT);
    yearLabel.setForeground(labelColor);
    choices.add(yearLabel);
    yearField = new JTextField(TEXTWIDTH);
    yearField.setEditable(false);
    yearField.setBackground(backgroundColor);
    choices.add(yearField);

    // strike
    JLabel strikeLabel = new JLabel("Strike  ", RIGHT);
    strikeLabel.setForeground(labelColor);
    choices.add(strikeLabel);
    strikeField = new JTextField(TEXTWIDTH);
    strikeField.setEditable(false);
    strikeField.setBackground(backgroundColor);
    choices.add(strikeField);

    // obverse
    JLabel obverseLabel = new JLabel("Obverse  ", RIGHT);
    obverseLabel.setForeground(labelColor);
    choices.add(obverseLabel);
    obverseField = new JTextField(TEXTWIDTH);
    obverseField.setEditable(false);
    obverseField.setBackground(backgroundColor);
    choices.add(obverseField);

    // reverse
    JLabel reverseLabel = new JLabel("Reverse  ", RIGHT);
    reverseLabel.setForeground(labelColor);
    choices.add(reverseLabel);
    reverseField = new JTextField(TEXTWIDTH);
    reverseField.setEditable(false);
    reverseField.setBackground(backgroundColor);
    choices.add(reverseField);

    // modifier
    JLabel modifierLabel = new JLabel("Modifier  ", RIGHT);
    modifierLabel.setForeground(labelColor);
    choices.add(modifierLabel);
    modifierField = new JTextField(TEXTWIDTH);
    modifierField.setEditable(false);
    modifierField.setBackground(backgroundColor);
    choices.add(modifierField);

    // timestamp
    JLabel timestampLabel = new JLabel("Timestamp/Revision  ", RIGHT);
    timestampLabel.setForeground(labelColor);
    choices.add(timestampLabel);
    timestampField = new JTextField(TEXTWIDTH);
    timestampField.setEditable(false);
    timestampField.setBackground(backgroundColor);
    choices.add(timestampField);

    // sortingWeight
    JLabel sortingWeightLabel = new JLabel("Sorting weight  ", RIGHT);
    sortingWeightLabel.setForeground(labelColor);
    choices.add(sortingWeightLabel);
    sortingWeightField = new JTextField(TEXTWIDTH);
    sortingWeightField.setEditable(false);
    sortingWeightField.setBackground(backgroundColor);
    choices.add(sortingWeightField);

    // fileName
    JLabel fileNameLabel = new JLabel("File name  ", RIGHT);
    fileNameLabel.setForeground(labelColor);
    choices.add(fileNameLabel);
    fileNameField = new JTextField(TEXTWIDTH);
    fileNameField.setEditable(false);
    fileNameField.setBackground(backgroundColor);
    choices.add(fileNameField);

    // special check boxes
    ddoBox = new JCheckBox("DDO");
    ddoBox.setForeground(labelColor);
    ddoBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    // The dialog listens to its own check boxes so actionPerformed can undo any click.
    ddoBox.addActionListener(this);
    checkBoxes.add(ddoBox);

    ddrBox = new JCheckBox("DDR");
    ddrBox.setForeground(labelColor);
    ddrBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    ddrBox.addActionListener(this);
    checkBoxes.add(ddrBox);

    rpdBox = new JCheckBox("RPD");
    rpdBox.setForeground(labelColor);
    rpdBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    rpdBox.addActionListener(this);
    checkBoxes.add(rpdBox);

    mpdBox = new JCheckBox("MPD");
    mpdBox.setForeground(labelColor);
    mpdBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    mpdBox.addActionListener(this);
    checkBoxes.add(mpdBox);

    ovdBox = new JCheckBox("OVD");
    ovdBox.setForeground(labelColor);
    ovdBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    ovdBox.addActionListener(this);
    checkBoxes.add(ovdBox);

    mlBox = new JCheckBox("ML");
    mlBox.setForeground(labelColor);
    mlBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
    mlBox.addActionListener(this);
    checkBoxes.add(mlBox);


    // attributions 
    JLabel attributionsLabel = new JLabel("Attributions  ", RIGHT);
    attributionsLabel.setForeground(labelColor);
    attributionsText.add(attributionsLabel);
    attributionsField = new JTextField(TEXTWIDTH);
    attributionsField.setEditable(false);
    attributionsField.setBackground(backgroundColor);
    attributionsText.add(attributionsField);


    // additionalData 
    JLabel additionalDataLabel = new JLabel("Additional data  ", RIGHT);
    additionalDataLabel.setForeground(labelColor);
    freeText.add(additionalDataLabel);
    // Word wrapping keeps long paragraphs within the scroll pane's width; showCoin fills the area
    // from the '|' and '\' separated text.
    additionalData = new JTextArea();
    additionalData.setEditable(false);
    additionalData.setLineWrap(true);
    additionalData.setWrapStyleWord(true);
    additionalData.setBackground(backgroundColor);
    freeText.add(new JScrollPane(additionalData));


    // Ok
    contentPane.add("Center", attributes);
    JPanel buttons = new JPanel();
    buttons.setBackground(Constants.getConstants().getPanelBackgroundColor());

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    buttons.add(okButton);

    contentPane.add("South", buttons);

    // other
    setSize(500, 500);
    setLocation(100, 100);
    // The close box is handled by the listener below instead of disposing the dialog, so the same
    // dialog can be shown again for the next entry.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);


    addWindowListener(new WindowAdapter()
                      {
                        // Acts like Ok: hides the dialog and sets ok so the loop in showCoin ends.
                        public void windowClosing(WindowEvent e)
                        {
                          setVisible(false);
                          ok = true;    // leave this screen and go back
                        }
                      }
                     );
  }


  /*************************************************************************************************************************/


  // events
  public void actionPerformed(ActionEvent e)
  {
    // Events come from the Ok button and the six check boxes. A check box has already toggled when
    // this runs. Calling setSelected with the saved flag puts it back without firing another
    // action event, so the boxes stay read-only.
    Object source = e.getSource();

    // Ok button
    if(source == okButton)
    {
      // Sets ok before hiding, so the loop in showCoin ends once setVisible(true) returns.
      ok = true;
      setVisible(false);
      return;
    }

    // check box (ddo), read-only: restore the entry's value
    if(source == ddoBox)
    {
      ddoBox.setSelected(ddoSetting);
      return;
    }

    // check box (ddr)
    if(source == ddrBox)
    {
      ddrBox.setSelected(ddrSetting);
      return;
    }

    // check box (rpd)
    if(source == rpdBox)
    {
      rpdBox.setSelected(rpdSetting);
      return;
    }

    // check box (mpd)
    if(source == mpdBox)
    {
      mpdBox.setSelected(mpdSetting);
      return;
    }

    // check box (ovd)
    if(source == ovdBox)
    {
      ovdBox.setSelected(ovdSetting);
      return;
    }

    // check box (ml)
    if(source == mlBox)
    {
      mlBox.setSelected(mlSetting);
      return;
    }
  }


  /*************************************************************************************************************************/


  public boolean showCoin(DatabaseEntry entry)
  {
    Debug.msg(Constants.USERDEBUG, "CoinViewer.showCoin", entry.getPhotoFile());
    // Cleared first so a value left from an earlier showing cannot end the loop before the dialog
    // is shown.
    ok = false;
    do
    {
      yearField.setText((new Integer(entry.getYear())).toString());
      strikeField.setText(entry.getStrike());
      // Pattern strikes get a " (Pattern)" suffix after the strike text.
      if(entry.isPattern())
        strikeField.setText(strikeField.getText() + " (Pattern)");
      obverseField.setText(entry.getObverse());
      reverseField.setText(entry.getReverse());
      modifierField.setText(entry.getModifier());
      // Shows the timestamp followed by the format revision; for example, revision 3 appends "
      // r3".
      timestampField.setText(entry.getTimestamp() + " r" + entry.getFormatRevision());
      fileNameField.setText(entry.getPhotoFile());

      // Each flag is saved before its box is set, so actionPerformed can restore the box if the
      // user clicks it.
      ddoSetting = entry.getDdo();
      ddoBox.setSelected(ddoSetting);
      ddrSetting = entry.getDdr();
      ddrBox.setSelected(ddrSetting);
      rpdSetting = entry.getRpd();
      rpdBox.setSelected(rpdSetting);
      mpdSetting = entry.getMpd();
      mpdBox.setSelected(mpdSetting);
      ovdSetting = entry.getOvd();
      ovdBox.setSelected(ovdSetting);
      mlSetting  = entry.getMl();
      mlBox.setSelected(mlSetting);

      // Double.toString always shows a decimal part: a weight of 3 appears as "3.0" and 2.5 as
      // "2.5".
      sortingWeightField.setText((new Double(entry.getSortingWeight())).toString());

      attributionsField.setText(entry.getAttributions());
      // Cleared first because the loop below only appends.
      additionalData.setText("");
      // '|' separates paragraphs, '\' separates lines
      StringTokenizer tokenizer = new StringTokenizer(entry.getAdditionalData(), "|\\", true);
      String token;
      while(tokenizer.hasMoreTokens())
      {
        // Trimming drops the spaces around separators; a token of only spaces becomes empty and
        // appends nothing.
        token = tokenizer.nextToken().trim();

        if(token.equals("|"))
          additionalData.append("\n\n");
        else
          if(token.equals("\\"))
            additionalData.append("\n");
          else
            additionalData.append(token);
      }

      // Moves the caret back to the start so the scroll pane shows the top of the text rather than
      // where the appends ended.
      additionalData.setCaretPosition(0);

      // Blocks here until the Ok button or the close box hides the modal dialog.
      setVisible(true);
    }
    while(!ok);

    // Always true, since the loop only exits when ok is true.
    return ok;
  }
}
