/*
 * Shows a modal dialog listing each contributor name with the number of database entries that
 * carry its initials, highest count first. The constructor sizes the dialog and gathers the data
 * at once: it has the Contributors singleton recount, then sorts the results.
 * displayContributorStatistics must be called afterwards to build the text and show it. Names are
 * left-justified to a shared width and counts right-justified in five columns of a monospaced
 * font, so the columns line up.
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* ContributorStatistics contains the methods to provide a list of contributor initials, the number
* of times they are found in the current dataset, and sorted by most-to-least occurences.
*/


public class ContributorStatistics extends JDialog
                                   implements ActionListener
{
  private JFrame parent;
  private Container contentPane;
  private JButton okButton;
  private JScrollPane scrollPane;
  private Vector names,
                 counts;
  /**
   * Width that names are padded to: the longest name plus two, leaving room for the colon and at
   * least one space.
   */
  private int padCount;

  private final static Color backgroundColor = Color.white;


  /**
  * Constant declarations.
  */
  private final static int XSIZE = 350;
  private final static int YSIZE = 600;


  /**
  *  ContributorStatistics constructor.
  */
  public ContributorStatistics(JFrame parent)
  {
    //set dialog attributes
    super(parent, "Contributor Statistics", true);
    this.parent = parent;
    contentPane = getContentPane();

    //output Debug line
    Debug.msg(Constants.USERDEBUG, "ContributorStatistics", null);

    //set dialog size and location
    setSize(XSIZE, YSIZE);
    setLocation(100, 100);

    //set default close operation and action listener
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // With DO_NOTHING_ON_CLOSE, closing the window only hides it, the same as the Ok button; the
    // dialog is not disposed.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        setVisible(false);
      }
    });

    gatherStatistics();
  }  //end of ContributorStatistics() constructor


  private void gatherStatistics()
  {
    Contributors contributors = Contributors.getContributors();
    contributors.countContributors();

    // These are the singleton's own vectors, so the sort below reorders them in place; the next
    // countContributors rebuilds them.
    names = contributors.getNames();
    counts = contributors.getCounts();
    determinePadCount();
    sortLists();
  }


  /**
  * displayContributorStatistics method is the place to layout and display the contributor
  * statistics dialog box.
  */
  public void displayContributorStatistics()
  {
    JPanel statsPanel = new JPanel();
    statsPanel.setLayout(new BorderLayout());
    contentPane.add(statsPanel);

    JTextArea stats = new JTextArea();
    stats.setLineWrap(false);  //disable auto line wrap
    stats.setWrapStyleWord(false);
    stats.setBackground(backgroundColor);
    stats.setEditable(false);
    statsPanel.add(scrollPane = new JScrollPane(stats), BorderLayout.CENTER);

    Font courier = new Font("Courier", Font.PLAIN, 12);
    stats.setFont(courier);

    // Each row is the name and a colon padded to padCount, then the count in five columns; with
    // padCount 8 and count 42, Bob becomes Bob: followed by seven spaces and 42.
    for(int i = 0; i < names.size(); i++)
    {
      String lname = (String) names.elementAt(i);
      stats.append(pad(lname + ":"));
      String lcount = ((Integer) counts.elementAt(i)).toString();
      stats.append(padNum(lcount));
      stats.append("\n");
    }
    stats.setCaretPosition(0);  //scroll to top of text

    //**setup the buttonPanel with OK button, centered between invisible placeholders
    JPanel buttonPanel = new JPanel();
    // GridLayout gives all five components equal cells even when some are hidden, which puts the
    // Ok button in the middle cell.
    buttonPanel.setLayout(new GridLayout(1, 5));
    buttonPanel.setBackground(Color.white);
    statsPanel.add(buttonPanel, BorderLayout.SOUTH);

    JButton dummy1 = new JButton("dummy1"); dummy1.setVisible(false); buttonPanel.add(dummy1);
    JButton dummy2 = new JButton("dummy2"); dummy2.setVisible(false); buttonPanel.add(dummy2);
    okButton = new JButton("Ok"); buttonPanel.add(okButton); okButton.addActionListener(this);
    JButton dummy3 = new JButton("dummy3"); dummy3.setVisible(false); buttonPanel.add(dummy3);
    JButton dummy4 = new JButton("dummy4"); dummy4.setVisible(false); buttonPanel.add(dummy4);

    // The dialog is modal, so this call blocks until the dialog is hidden.
    setVisible(true);  //enable display of the dialog containing the "Ok" button
  }


  /**
  * actionPerformed method supports the action listener for the "Ok" button of this dialog box.
  *
  * @param e is an ActionEvent specifying which button was pressed and needing processing.
  */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source == okButton)
    {
      setVisible(false);
      return;
    }
  }  //end of actionPerformed()


  private void determinePadCount()
  {
    int maxLen = 0, curLen;
    for (int i = 0; i < names.size(); i++)
    {
      curLen = ((String) names.elementAt(i)).length();
      if (curLen > maxLen)
        maxLen = curLen;
    }
    // For example, a longest name of 10 characters gives 12; with no names the result is 2.
    padCount = maxLen + 2;
  }


  private void sortLists()
  {
    Object swap;
    // Exchange sort, descending by count, with a quadratic number of comparisons. Each count swap
    // is mirrored in names so every pair stays aligned. Entries with equal counts may not keep the
    // order in which they were read.
    for (int i = 0; i < counts.size() - 1; i++)
    {
      for (int j = i + 1; j < counts.size(); j++)
      {
        int val1 = (Integer) counts.elementAt(i);
        int val2 = (Integer) counts.elementAt(j);

        if (val2 > val1)
        {
          //swap counts
          swap = counts.elementAt(i);
          counts.setElementAt(counts.elementAt(j), i);
          counts.setElementAt(swap, j);

          //swap names
          swap = names.elementAt(i);
          names.setElementAt(names.elementAt(j), i);
          names.setElementAt(swap, j);
        }
      }
    }
  }


  private String pad(String input)
  {
    StringBuffer s = new StringBuffer();
    s.append(input);
    while(s.length() < padCount)
      s.append(" ");
    return s.toString();
  }


  private String padNum(String input)
  {
    StringBuffer s = new StringBuffer();
    // Right-justifies to five characters, so 7 becomes four spaces then 7; a count of five or more
    // digits gets no padding.
    while(s.length() + input.length() < 5)
      s.append(" ");
    s.append(input);
    return s.toString();
  }

}  //end of ContributorStatistics class
