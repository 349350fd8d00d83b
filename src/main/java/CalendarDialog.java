/*
 * Shows a modal dialog with start and end date pickers and hands the chosen range to a
 * FilterFiledate. showDialog makes the dialog visible, which blocks until a button handler hides
 * it. The OK handler copies both picker dates into startDate and endDate before hiding. showDialog
 * then passes them, together with the local-date flag given at construction, to the filter. Cancel
 * hides the dialog and leaves the filter untouched, and the boolean result tells the caller which
 * happened.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import com.toedter.calendar.JDateChooser;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Ask the user for a date cutoff range to restrict the search to just those data files
 *   acquired between the two dates.
 *
 *
 */

public class CalendarDialog extends JDialog implements ActionListener, SwingConstants {

	private JButton okButton;
	private JButton cancelButton;
	JDateChooser startCal;
	JDateChooser endCal;
	
	private boolean useLocalFileDate;			// Use the file's modified date on disk to qualify it, rather than the acquisition date in the data file.
	/**
	 * Set only by the two buttons; showDialog reads it after the modal call returns to decide
	 * whether to touch the filter.
	 */
	private boolean ok;
	/**
	 * Loop flag for showDialog, and both button handlers clear it.
	 */
	private boolean reshow;
	
	Date startDate;
	Date endDate;
	
    //--------------------------------------------------------------------------------

    private static Color xColor = Color.blue;
	/**
	 * Static fields are set up in text order, so xColor must be declared above this line or it
	 * would still be null here.
	 */
	private final static Color labelColor = xColor.darker().darker();
    private static final Color backgroundColor = Color.white;

    //--------------------------------------------------------------------------------
	
	public CalendarDialog(JFrame parent, boolean ldate) {
		// Because the dialog is modal, setVisible(true) in showDialog does not return until the
		// dialog is hidden.
		super(parent, "Calendar Dialog", true);		// Make it modal.
		
		useLocalFileDate = ldate;
		
		// The main panel uses a border layout.

		Container contentPane = getContentPane();

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        contentPane.add(mainPanel);
        
		Debug.msg(Constants.USERDEBUG, "CalendarDialog", null);
		
		JLabel topLabel = new JLabel("Restrict Data File Dates to those Between:\n \n \n",
			SwingConstants.LEFT);
		mainPanel.add("North", topLabel);

        JPanel calendarPanel = new JPanel();
        calendarPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
        // Two rows by two columns, filled in add order: start label, start picker, end label, end
        // picker.
        calendarPanel.setLayout(new GridLayout(2,2));
		JLabel startLabel = new JLabel("Start Date  ", JLabel.RIGHT);
		startLabel.setForeground(labelColor);
		calendarPanel.add(startLabel);
		
		Calendar calendar = Calendar.getInstance();
		// Months are zero-based, so 0 is January, and the time of day stays that of the moment the
		// Calendar was created.
		calendar.set(2004, 0, 1);					// Set to Jan 1, 2004.
		startCal = new JDateChooser(calendar.getTime());
		calendarPanel.add(startCal);
		
		JLabel endLabel = new JLabel("End Date  ", JLabel.RIGHT);
		endLabel.setForeground(labelColor);
		calendarPanel.add(endLabel);

		// The panel goes into the centre before its last cell is filled, which works because the
		// layout holds a reference to the panel.
		mainPanel.add("Center", calendarPanel);
		endCal = new JDateChooser(new Date());
		calendarPanel.add(endCal);

		// Add the buttons.

		JPanel buttons = new JPanel();
        buttons.setBackground(Constants.getConstants().getPanelBackgroundColor());
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		buttons.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
		mainPanel.add("South", buttons);

		// Add tooltips to the buttons.

		if (Constants.getConstants().getShowToolTips()) {
			createToolTips();
		}

		// Size and locate the window; keep it at the top on small screens.
		
		if (Constants.getConstants().getScreenHeight() <= 600) {
			setSize(600, 500);
			setLocation(100, 0);
		} else {
			setSize(600, 500);
			setLocation(100, 50);
		}
	}
	
    //--------------------------------------------------------------------------------
	
	private void createToolTips () {
		okButton.setToolTipText("Exit and apply filter");
		cancelButton.setToolTipText("Exit and discard filter");
	}
	
    //--------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == okButton) {
			ok = true;
			// Dates are copied only on OK, so after Cancel startDate and endDate keep their
			// earlier values.
			startDate = startCal.getDate();
			endDate = endCal.getDate();
	         setVisible(false);
	         reshow = false;
		}

		else if (source == cancelButton) {
			ok = false;
			setVisible(false);
			reshow = false;
		}
	}
	
    //--------------------------------------------------------------------------------
	
	public boolean showDialog (FilterFiledate filter) {
		reshow = false;
		do {
			// Blocks until a button handler hides the dialog, and repeats only while reshow is
			// true.
			setVisible(true);
		} while (reshow);
		
		if (ok) {
			filter.setStart(startDate);
			filter.setEnd(endDate);
			// Tells the filter whether to compare each file's modification date on disk instead of
			// the acquisition date inside its data.
			filter.setLocalDate(useLocalFileDate);
		}
		
		return ok;
	}

}
