/*
 * Counts the coin database's entries by year and by variety features and shows the counts with
 * percentages in a modal dialog. Both constructors call gatherStatistics, which walks the
 * database's traverser once and fills the counter fields. getFormattedStatistics turns those
 * fields into one aligned text report, using a line ending the caller supplies, and
 * displayStatistics puts that report in a scrolling text area with an Ok button. The constructor
 * without a parent frame leaves contentPane unset and only gathers the counts.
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
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**********************************************************************
 *  Statistics calculation
 **********************************************************************
 */
@SuppressWarnings("serial")
public class Statistics extends JDialog implements ActionListener
{
    private JFrame  parent;
    private int    entries;
    /**
     * Per-year counts, index 0 for 1866 through index 17 for 1883.
     */
    private int[]  years;
    private int    proofs;
    private int    ddos;
    private int    majorDdos;
    private int    minorDdos;
    private int    mottoDdos;
    private int    ddrs;
    private int    rpds;
    private int    mpds;
    private int    ovds;
    private int    mls;
    private int    oddballs;
    private int    multiples;
    private int    counterfeit;
    private int    notInFletcher;
    private int    notInCPG;
    private int    notInCONECA;
    private int    dieStages;

    /**
     * Entry currently examined; overwritten on each pass of the gathering loop.
     */
    private DatabaseEntry   entry;
    private Container       contentPane;
    private JButton         okButton;
    private JScrollPane     scrollPane;

    private static final Color backgroundColor = Color.white;

    public Statistics()
    {
        super();
        Debug.msg(Constants.USERDEBUG, "Statistics (no JFrame)", null);
        years = new int[18];
        gatherStatistics();
    }

    public Statistics(JFrame parent)
    {
        super(parent, "Statistics", true);
        this.parent = parent;
        contentPane = getContentPane();
        Debug.msg(Constants.USERDEBUG, "Statistics", null);
        years = new int[18];

        // Set the size and location of the frame.
        setSize(350, 600);
        setLocation(100, 100);
        // Closing through the window frame only hides the dialog, as Ok does, so the instance and
        // its counts survive and can be shown again.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
        gatherStatistics();
    }

    private void gatherStatistics()
    {
        for (int i=0; i<years.length; i++) {
            years[i] = 0;
        }
        proofs = 0;
        ddos = 0;
        majorDdos = 0;
        minorDdos = 0;
        ddrs = 0;
        rpds = 0;
        mpds = 0;
        ovds = 0;
        mls = 0;
        oddballs = 0;
        multiples = 0;
        counterfeit = 0;
        notInFletcher = 0;
        notInCPG = 0;
        notInCONECA = 0;
        dieStages = 0;
        SortedList list = (SortedList)CoinDatabase.getDatabase().traverser();
        while (list.hasNext()) {
            // Counts how many of the six variety flags (DDO, DDR, RPD, MPD, OVD, ML) this entry
            // carries; more than one makes it a multiple.
            int     numAtts = 0;
            entry = (DatabaseEntry)list.getNext();
            entries++;
            // The year must lie in 1866..1883: 1870 goes to index 4, and a year outside that range
            // throws ArrayIndexOutOfBoundsException.
            years[entry.getYear()-1866]++;
            if (entry.isProof()) {
                proofs++;
            }
            if (entry.getDdo()) {
                ddos++;
                numAtts++;
                // Matching ignores case; "major" is tested first, so text containing both words
                // counts as major only, while "motto" is counted independently of either.
                if (entry.getAdditionalData().toLowerCase().indexOf("major") != -1) {
                    majorDdos++;
                } else if (entry.getAdditionalData().toLowerCase().indexOf("minor") != -1) {
                    minorDdos++;
                }
                if (entry.getAdditionalData().toLowerCase().indexOf("motto") != -1) {
                    mottoDdos++;
                }
            }
            if (entry.getDdr()) {
                ddrs++;
                numAtts++;
            }
            if (entry.getRpd()) {
                rpds++;
                numAtts++;
            }
            if (entry.getMpd()) {
                mpds++;
                numAtts++;
            }
            if (entry.getOvd()) {
                ovds++;
                numAtts++;
            }
            if (entry.getMl()) {
                mls++;
                numAtts++;
            }
            if (entry.isOddball()) {
                oddballs++;
            }
            // Counterfeits are found by text alone, whatever the entry's flags.
            if (entry.getAdditionalData().toLowerCase().indexOf("counterfeit") != -1) {
                counterfeit++;
            }
            if (!entry.isInFletcher()) {
                notInFletcher++;
            }
            if (!entry.isInCPG()) {
                notInCPG++;
            }
            if (!entry.isInConeca()) {
                notInCONECA++;
            }
            if (entry.isDieStage()) {
                dieStages++;
            }
            // E.g. DDO plus RPD gives numAtts 2 and one more multiple; proofs, oddballs and die
            // stages never add to numAtts.
            if (numAtts > 1) {
                multiples++;
            }
        }
    }

    public void displayStatistics()
    {
        JPanel statsPanel = new JPanel();
        statsPanel.setLayout(new BorderLayout());
        contentPane.add(statsPanel);

        JTextArea   stats = new JTextArea();
        stats.setLineWrap(false);
        stats.setWrapStyleWord(false);
        stats.setBackground(backgroundColor);
        stats.setEditable(false);
        statsPanel.add((scrollPane=new JScrollPane(stats)),BorderLayout.CENTER);
        Font    courier = new Font("Courier",Font.PLAIN,12);
        stats.setFont(courier);
        stats.append(getFormattedStatistics("\n"));
        stats.setCaretPosition(0);

        //  add buttons
        JPanel  buttonPanel = new JPanel();
        // Five equal cells with four hidden buttons around Ok; GridLayout still gives hidden
        // buttons their cells, so Ok sits centered at one fifth of the row's width.
        buttonPanel.setLayout(new GridLayout(1,5));
        buttonPanel.setBackground(Color.white);
        statsPanel.add(buttonPanel, BorderLayout.SOUTH);
        JButton     dummy1 = new JButton("dummy1");
        dummy1.setVisible(false);
        buttonPanel.add(dummy1);
        JButton     dummy2 = new JButton("dummy2");
        dummy2.setVisible(false);
        buttonPanel.add(dummy2);
        okButton = new JButton("Ok");
        buttonPanel.add(okButton);
        okButton.addActionListener(this);
        JButton     dummy3 = new JButton("dummy3");
        dummy3.setVisible(false);
        buttonPanel.add(dummy3);
        JButton     dummy4 = new JButton("dummy4");
        dummy4.setVisible(false);
        buttonPanel.add(dummy4);

        // Built with a parent, the dialog is modal, so this call blocks until Ok or the window
        // frame hides it.
        setVisible(true);
    }

    /**
     * One line per statistic: a fixed-width label, a count right-aligned in five columns by pad
     * and a percentage of entries from pct, so the numbers line up in the monospaced text area;
     * the caller picks the line ending, e.g. "\n" for that area.
     */
    public String getFormattedStatistics(final String lineEnd)
    {
        StringBuffer    stats = new StringBuffer();
        stats.append("Total entries:   " + pad(entries) + lineEnd);
        stats.append(lineEnd);
        for (int i=0; i<years.length; i++) {
            stats.append((i+1866) + ":            " + pad(years[i]) + pct(years[i],entries) + lineEnd);
        }
        stats.append(lineEnd);
        stats.append("Proofs:          " + pad(proofs) + pct(proofs,entries) + lineEnd );
        stats.append("DDOs:            " + pad(ddos) + pct(ddos,entries) + lineEnd);
        stats.append("     Major:      " + pad(majorDdos) + pct(majorDdos,entries) + lineEnd);
        stats.append("     Minor:      " + pad(minorDdos) + pct(minorDdos,entries) + lineEnd);
        stats.append("     Motto:      " + pad(mottoDdos) + pct(mottoDdos,entries) + lineEnd);
        stats.append("DDRs:            " + pad(ddrs) + pct(ddrs,entries) + lineEnd);
        stats.append("RPDs:            " + pad(rpds) + pct(rpds,entries) + lineEnd);
        stats.append("MPDs:            " + pad(mpds) + pct(mpds,entries) + lineEnd);
        stats.append("OVDs:            " + pad(ovds) + pct(ovds,entries) + lineEnd);
        stats.append("Missing Leafs:   " + pad(mls) + pct(mls,entries) + lineEnd);
        stats.append("Oddballs:        " + pad(oddballs) + pct(oddballs,entries) + lineEnd);
        stats.append(">1 variety type: " + pad(multiples) + pct(multiples,entries) + lineEnd);
        stats.append("Counterfeits:    " + pad(counterfeit) + pct(counterfeit,entries) + lineEnd);
        stats.append("Not in Fletcher: " + pad(notInFletcher) + pct(notInFletcher,entries) + lineEnd);
        stats.append("Not in CPG:      " + pad(notInCPG) + pct(notInCPG,entries) + lineEnd);
        stats.append("Not in CONECA:   " + pad(notInCONECA) + pct(notInCONECA,entries) + lineEnd);
        stats.append("Die Stages:      " + pad(dieStages) + pct(dieStages,entries) + lineEnd);

        return stats.toString();
    }

    /**
     * Right-aligns x in five columns with leading spaces, so 42 becomes "   42"; a number of six
     * or more characters gets no padding and pushes its line's percentage to the right.
     */
    private String pad(int x)
    {
        StringBuffer    s = new StringBuffer();
        final int       fieldWidth = 5;
        final Integer   n = new Integer(x);
        int             pad;

        pad = n.toString().length();
        pad = fieldWidth - pad;

        for (int i=0; i<pad; i++) {
            s.append(" ");
        }
        s.append(n.toString());

        return s.toString();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object  source = e.getSource();
        if (source == okButton) {
            setVisible(false);
            return;
        }
    }

    /**
     * Percentage with exactly one decimal in the default locale's number format; values below 10
     * get an extra space to line up with two-digit ones, e.g. 3 of 40 gives " ( 7.5%)" and 25 of
     * 40 gives " (62.5%)".
     */
    private String pct(int num, int denom)
    {
        NumberFormat    fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(1);
        fmt.setMinimumFractionDigits(1);
        // Dividing in double keeps the fraction, so 1 of 3 is 33.333... and formats as 33.3.
        double  val = num*100. / denom;
        if (val < 10.) {
            return " ( " + fmt.format(val) + "%)";
        }
        return " (" + fmt.format(val) + "%)";
    }
}

/* End of file */
