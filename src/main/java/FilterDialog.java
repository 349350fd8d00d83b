/*
 * Builds a modal dialog where the user sets up a filter: eleven combo boxes that each start at
 * "Don't care", two free-text search fields and an invert check box. showDialog resets the fields
 * and then shows the dialog in a loop. The Load, Save and Clear buttons hide the dialog, do their
 * work and set reshow, so the loop shows it again; Ok and Cancel end the loop and set ok. Only
 * when ok is true are the field values copied into the caller's Filter. Load and Save pick a .flt
 * file with a chooser and move a Filter to or from its XML text.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class FilterDialog extends JDialog implements ActionListener, SwingConstants {
	private JComboBox    yearBox;
	private JComboBox    strikeBox;
	private JComboBox    obverseBox;
	private JComboBox    reverseBox;
	private JComboBox    modifierBox;
	private JComboBox    ddoBox, ddrBox;
	private JComboBox    rpdBox, mpdBox, ovdBox, mlBox;
	private JTextField   attributionsField;
	private JTextArea    additionalData;
	private JButton      loadButton, saveButton, okButton, cancelButton, clearButton;
	private JCheckBox    invertCheckBox;
	/**
	 * Set true by Ok and false by Cancel; showDialog reads it only after its show loop ends, to
	 * decide whether to copy the fields and what to return.
	 */
	private boolean      ok;
	private static Color xColor = Color.blue;
	/**
	 * Computed once, when the class loads, from xColor darkened twice, so assigning a new xColor
	 * later leaves the label colour unchanged.
	 */
	private final static Color labelColor = xColor.darker().darker();
	private final static Color backgroundColor = Color.white;
	/**
	 * True after Load, Save or Clear so that showDialog shows the dialog again; Ok and Cancel set
	 * it false to end that loop.
	 */
	private boolean reshow;
	
	public FilterDialog(JFrame p) {
		// Modal, so the setVisible(true) call in showDialog blocks until a button handler hides
		// the dialog.
		super(p, "Filter Template", true);
		Container content = getContentPane();

		// Upper data panel
		JPanel attributesPanel = new JPanel();
		// Two equal rows: the combo-box grid on top, the attributions and comments search fields
		// below.
		attributesPanel.setLayout(new GridLayout(2,1));
		attributesPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		content.add(attributesPanel);

		// Component panel
		Debug.msg(Constants.USERDEBUG, "FilterDialog", null);

		JPanel componentPanel = new JPanel();
		componentPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		// Eleven rows of label and box, one per attribute added below, in two columns; adding or
		// removing an attribute row means changing this count.
		componentPanel.setLayout(new GridLayout(11,2));
		componentPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		attributesPanel.add(componentPanel);

		// Lower text panel
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		attributesPanel.add(textPanel);

		// Attributions panel
		JPanel attributionsPanel = new JPanel();
		attributionsPanel.setLayout(new GridLayout(1,2));
		attributionsPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		textPanel.add(attributionsPanel, BorderLayout.NORTH);

		// Comments panel
		JPanel commentsPanel = new JPanel();
		commentsPanel.setLayout(new GridLayout(1,2));
		commentsPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		textPanel.add(commentsPanel, BorderLayout.CENTER);
		
		// Year component
		JLabel tempLabel = new JLabel("Year  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		yearBox = new JComboBox();
		
		// Every box gets "Don't care" as its first entry, which clearAll selects to reset it.
		yearBox.addItem("Don't care");
		for (int i = 0; i < DatabaseEntry.validYears.length; i++) {
			// Years are added as strings so that the (String) casts in showDialog and in the Save
			// branch also hold for this box.
			yearBox.addItem(Integer.toString(DatabaseEntry.validYears[i]));
		}
		yearBox.setEditable(false);
		yearBox.setBackground(backgroundColor);
		// Each box gets its own renderer instance; all of them draw entries the same way.
		yearBox.setRenderer(new MyCellRenderer());
		yearBox.addActionListener(this);
		componentPanel.add(yearBox);

		// Strike component
		tempLabel = new JLabel("Strike  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		strikeBox = new JComboBox();
		strikeBox.addItem("Don't care");
		for (int i = 0; i < DatabaseEntry.validStrikes.length; i++) {
			strikeBox.addItem(DatabaseEntry.validStrikes[i]);
		}
		strikeBox.setEditable(false);
		strikeBox.setBackground(backgroundColor);
		strikeBox.setRenderer(new MyCellRenderer());
		strikeBox.addActionListener(this);
		componentPanel.add(strikeBox);
		
		// Obverse component
		JLabel obverseLabel = new JLabel("Obverse  ", SwingConstants.RIGHT);
		obverseLabel.setForeground(labelColor);
		componentPanel.add(obverseLabel);
		obverseBox = new JComboBox();
		obverseBox.addItem("Don't care");
		for (int i = 0; i < DatabaseEntry.validObverses.length; i++) {
			obverseBox.addItem(DatabaseEntry.validObverses[i]);
		}
		obverseBox.setEditable(false);
		obverseBox.setBackground(backgroundColor);
		obverseBox.setRenderer(new MyCellRenderer());
		obverseBox.addActionListener(this);
		componentPanel.add(obverseBox);
		
		// Reverse component
		tempLabel = new JLabel("Reverse  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		reverseBox = new JComboBox();
		reverseBox.addItem("Don't care");
		for (int i = 0; i < DatabaseEntry.validReverses.length; i++) {
			reverseBox.addItem(DatabaseEntry.validReverses[i]);
		}
		reverseBox.setEditable(false);
		reverseBox.setBackground(backgroundColor);
		reverseBox.setRenderer(new MyCellRenderer());
		reverseBox.addActionListener(this);
		componentPanel.add(reverseBox);
		
		// Modifier component
		tempLabel = new JLabel("Modifier  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		modifierBox = new JComboBox();
		modifierBox.addItem("Don't care");
		for (int i = 0; i < DatabaseEntry.validModifiers.length; i++) {
			modifierBox.addItem(DatabaseEntry.validModifiers[i]);
		}
		modifierBox.setEditable(false);
		modifierBox.setBackground(backgroundColor);
		modifierBox.setRenderer(new MyCellRenderer());
		modifierBox.addActionListener(this);
		componentPanel.add(modifierBox);
		
		// DDO component
		tempLabel = new JLabel("DDO  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		ddoBox = new JComboBox();
		ddoBox.addItem("Don't care");
		// The Yes/No/"Don't care" text selected here is handed to the Filter unchanged.
		ddoBox.addItem("Yes");
		ddoBox.addItem("No");
		ddoBox.setEditable(false);
		ddoBox.setBackground(backgroundColor);
		ddoBox.setRenderer(new MyCellRenderer());
		ddoBox.addActionListener(this);
		componentPanel.add(ddoBox);
		
		// DDR component
		tempLabel = new JLabel("DDR  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		ddrBox = new JComboBox();
		ddrBox.addItem("Don't care");
		ddrBox.addItem("Yes");
		ddrBox.addItem("No");
		ddrBox.setEditable(false);
		ddrBox.setBackground(backgroundColor);
		ddrBox.setRenderer(new MyCellRenderer());
		ddrBox.addActionListener(this);
		componentPanel.add(ddrBox);
		
		// RPD component
		tempLabel = new JLabel("RPD  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		rpdBox = new JComboBox();
		rpdBox.addItem("Don't care");
		rpdBox.addItem("Yes");
		rpdBox.addItem("No");
		rpdBox.setEditable(false);
		rpdBox.setBackground(backgroundColor);
		rpdBox.setRenderer(new MyCellRenderer());
		rpdBox.addActionListener(this);
		componentPanel.add(rpdBox);
		
		// MPD component
		tempLabel = new JLabel("MPD  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		mpdBox = new JComboBox();
		mpdBox.addItem("Don't care");
		mpdBox.addItem("Yes");
		mpdBox.addItem("No");
		mpdBox.setEditable(false);
		mpdBox.setBackground(backgroundColor);
		mpdBox.setRenderer(new MyCellRenderer());
		mpdBox.addActionListener(this);
		componentPanel.add(mpdBox);
		
		// OVD component
		tempLabel = new JLabel("OVD  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		ovdBox = new JComboBox();
		ovdBox.addItem("Don't care");
		ovdBox.addItem("Yes");
		ovdBox.addItem("No");
		ovdBox.setEditable(false);
		ovdBox.setBackground(backgroundColor);
		ovdBox.setRenderer(new MyCellRenderer());
		ovdBox.addActionListener(this);
		componentPanel.add(ovdBox);
		
		// ML component
		tempLabel = new JLabel("ML  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		componentPanel.add(tempLabel);
		mlBox = new JComboBox();
		mlBox.addItem("Don't care");
		mlBox.addItem("Yes");
		mlBox.addItem("No");
		mlBox.setEditable(false);
		mlBox.setBackground(backgroundColor);
		mlBox.setRenderer(new MyCellRenderer());
		mlBox.addActionListener(this);
		componentPanel.add(mlBox);
		
		// Attributions label
		tempLabel = new JLabel("Search Attributions for  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		attributionsPanel.add(tempLabel);
		attributionsField = new JTextField(40);
		attributionsField.setBackground(backgroundColor);
		attributionsPanel.add(attributionsField);
		
		// Additional data label
		tempLabel = new JLabel("Search Comments for  ", SwingConstants.RIGHT);
		tempLabel.setForeground(labelColor);
		commentsPanel.add(tempLabel);
		additionalData = new JTextArea();
		additionalData.setLineWrap(true);
		additionalData.setWrapStyleWord(true);
		additionalData.setBackground(backgroundColor);
		// Wraps at word boundaries, and the scroll pane lets a long comment search grow beyond the
		// visible area.
		commentsPanel.add(new JScrollPane(additionalData));
		content.add(BorderLayout.CENTER, attributesPanel);
		

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		loadButton = new JButton("Load Filter");
		loadButton.addActionListener(this);
		buttonPanel.add(loadButton);
		saveButton = new JButton("Save Filter");
		saveButton.addActionListener(this);
		buttonPanel.add(saveButton);
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		clearButton = new JButton("Clear all");
		clearButton.addActionListener(this);
		buttonPanel.add(clearButton);

		// Every button reports to actionPerformed, which tells them apart by comparing the event
		// source.
		content.add(BorderLayout.SOUTH, buttonPanel);
		
		// invert filter
		JPanel invertPanel = new JPanel();
		JLabel invertLabel = new JLabel("Invert ", SwingConstants.LEFT);
		invertLabel.setForeground(Color.red);
		invertPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
		invertPanel.add(invertLabel);
		invertCheckBox = new JCheckBox();
		invertCheckBox.setBackground(Constants.getConstants().getPanelBackgroundColor());
		invertPanel.add(invertCheckBox);
		// The invert state is saved, loaded, reset and copied into the Filter together with the
		// other fields.
		content.add(BorderLayout.WEST, invertPanel);
		
		if (Constants.getConstants().getShowToolTips()) createToolTips();

		// A screen height of 600 or less gets a 600x600 dialog at the top edge; a taller screen
		// gets 600x700, placed 50 down.
		if (Constants.getConstants().getScreenHeight() <= 600) {
			this.setSize(600, 600);
			this.setLocation(100, 0);
		} else {
			this.setSize(600, 700);

			this.setLocation(100, 50);
		}
	}

	private void createToolTips() {
		loadButton.setToolTipText("Load saved filter");
		saveButton.setToolTipText("Save filter description for reuse");
		okButton.setToolTipText("Exit and apply filter");
		cancelButton.setToolTipText("Exit and discard filter");
		clearButton.setToolTipText("Set all fields to defaults");
	}

	/**
	 * Runs while the modal dialog is showing. Each button branch hides the dialog, which lets
	 * setVisible(true) in showDialog return; reshow then tells showDialog whether to show it
	 * again. The combo boxes also report here, but their events match no branch and change
	 * nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
			
		if (source == loadButton) {
			// Hidden before the chooser opens; because reshow is set true below, showDialog shows
			// the dialog again once this handler returns.
			setVisible(false);
			Filter newFilter = new Filter();
			// loadFilter returns null when the chooser is cancelled, the file can't be opened or
			// the parsed data is null, and then every field stays as it was.
			newFilter = loadFilter();  // null if error
			if (newFilter != null) {   // else don't change filter
				if (newFilter.getInvert()) {
					invertCheckBox.setSelected(true);
				} else {
					invertCheckBox.setSelected(false);
				}
				// On a non-editable box, setSelectedItem keeps the current choice when the loaded
				// text is not one of its entries, e.g. a year absent from validYears.
				yearBox.setSelectedItem(newFilter.getYearFilter());
				strikeBox.setSelectedItem(newFilter.getStrikeFilter());
				obverseBox.setSelectedItem(newFilter.getObverseFilter());
				reverseBox.setSelectedItem(newFilter.getReverseFilter());
				modifierBox.setSelectedItem(newFilter.getModifierFilter());
				ddoBox.setSelectedItem(newFilter.getDdoFilter());
				ddrBox.setSelectedItem(newFilter.getDdrFilter());
				rpdBox.setSelectedItem(newFilter.getRpdFilter());
				mpdBox.setSelectedItem(newFilter.getMpdFilter());
				ovdBox.setSelectedItem(newFilter.getOvdFilter());
				mlBox.setSelectedItem(newFilter.getMlFilter());
				attributionsField.setText(newFilter.getAttributionsFilter());
				additionalData.setText(newFilter.getAdditionalDataFilter());
			}
			// Set whether or not a filter was loaded, so the dialog reappears in both cases.
			reshow = true;
		} else if (source == saveButton) {
			setVisible(false);
			// A separate Filter is built only for saving; the caller's Filter is filled only by
			// showDialog after Ok.
			Filter newFilter = new Filter();
			if (invertCheckBox.isSelected()) {
				newFilter.setInvert(true);
			} else {
				newFilter.setInvert(false);
			}
			newFilter.setYearFilter((String) yearBox.getSelectedItem());
			newFilter.setStrikeFilter((String) strikeBox.getSelectedItem());
			newFilter.setObverseFilter((String) obverseBox.getSelectedItem());
			newFilter.setReverseFilter((String) reverseBox.getSelectedItem());
			newFilter.setModifierFilter((String) modifierBox.getSelectedItem());
			newFilter.setDdoFilter((String) ddoBox.getSelectedItem());
			newFilter.setDdrFilter((String) ddrBox.getSelectedItem());
			newFilter.setRpdFilter((String) rpdBox.getSelectedItem());
			newFilter.setMpdFilter((String) mpdBox.getSelectedItem());
			newFilter.setOvdFilter((String) ovdBox.getSelectedItem());
			newFilter.setMlFilter((String) mlBox.getSelectedItem());

			newFilter.setAttributionsFilter(attributionsField.getText());
			newFilter.setAdditionalDataFilter(additionalData.getText());
			saveFilter(newFilter);
			reshow = true;
		} else if (source == okButton) {
			// Both Ok and Cancel clear reshow, so the loop in showDialog ends and ok decides the
			// outcome; a Cancel after an earlier Save still returns false.
			ok = true;
			setVisible(false);
			reshow = false;
		} else if (source == cancelButton) {
			ok = false;
			setVisible(false);
			reshow = false;
		} else if (source == clearButton) {
			// Resets the fields to their defaults without ending the dialog: reshow brings it back
			// up with the cleared values.
			setVisible(false);
			clearAll();
			reshow = true;
		}
	}

	/**
	 * Returns true only if the button that ended the dialog was Ok, and then overwrites every
	 * field of filter, invert included. On Cancel the filter is left as it was. Fields are reset
	 * first, so each call starts from defaults rather than from the previous call's choices.
	 */
	public boolean showDialog(Filter filter) {
		clearAll(); 
		reshow = false; 
		ok = false;
		// The do-while shows the dialog at least once; each pass blocks until a handler hides the
		// dialog, and it repeats while reshow is true.
		do {
			reshow = false;  // the close box sets nothing, and ends the dialog
			setVisible(true);
		} while (reshow);  // show dialog when reshow true
		if (ok) {  // only if OK is pressed
			if (invertCheckBox.isSelected()) {
				filter.setInvert(true);
			} else {
				filter.setInvert(false);
			}
			filter.setYearFilter((String) yearBox.getSelectedItem());
			filter.setStrikeFilter((String) strikeBox.getSelectedItem());
			filter.setObverseFilter((String) obverseBox.getSelectedItem());
			filter.setReverseFilter((String) reverseBox.getSelectedItem());
			filter.setModifierFilter((String) modifierBox.getSelectedItem());
			filter.setDdoFilter((String) ddoBox.getSelectedItem());
			filter.setDdrFilter((String) ddrBox.getSelectedItem());
			filter.setRpdFilter((String) rpdBox.getSelectedItem());
			filter.setMpdFilter((String) mpdBox.getSelectedItem());
			filter.setOvdFilter((String) ovdBox.getSelectedItem());
			filter.setMlFilter((String) mlBox.getSelectedItem());
			filter.setAttributionsFilter(attributionsField.getText());
			filter.setAdditionalDataFilter(additionalData.getText());
		}
		return ok;
	}

	/**
	 * "Don't care" must match each box's first entry exactly, or setSelectedItem leaves that box
	 * unchanged.
	 */
	private void clearAll() { // reset every field to its default
		invertCheckBox.setSelected(false);
		yearBox.setSelectedItem("Don't care");
		strikeBox.setSelectedItem("Don't care");
		obverseBox.setSelectedItem("Don't care");
		reverseBox.setSelectedItem("Don't care");
		modifierBox.setSelectedItem("Don't care");
		ddoBox.setSelectedItem("Don't care");
		ddrBox.setSelectedItem("Don't care");
		rpdBox.setSelectedItem("Don't care");
		mpdBox.setSelectedItem("Don't care");
		ovdBox.setSelectedItem("Don't care");
		mlBox.setSelectedItem("Don't care");
		attributionsField.setText("");
		additionalData.setText("");
	}

	/**
	 * Asks for one .flt file, reads it line by line into a single string, parses that as XML into
	 * a Hashtable and builds a Filter from it. Returns null if the chooser is cancelled, the file
	 * can't be opened or the parser returns null.
	 */
	private Filter loadFilter() {
		JFileChooser fc = new JFileChooser();
		String filename;
		fc.setCurrentDirectory(new File("."));
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FLTFilter());
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			filename = file.getPath();
			// The extension check ignores case: "old" becomes "old.flt", while "Old.FLT" is kept
			// as is.
			if (!filename.toLowerCase().endsWith(".flt")) {
				filename = filename + ".flt";
			}
		} else {
			return null; // canceled
		}
		BufferedReader in;
		Filter filter;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Filter read open error: " + e,
	                "Shield Nickel Viewer - I/O error",
	                JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Each line is followed by a space, so text on adjacent lines stays apart: "<a>" and
		// "b</a>" become "<a> b</a> ".
		StringBuffer xmlLines = new StringBuffer();
		try {
		    String s;
		    while ((s = in.readLine()) != null) {
		    	xmlLines.append(s);
		    	xmlLines.append(" ");
		    }
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Filter read I/O error (" +
					filename + "): " + e,
	                "Shield Nickel Viewer - I/O error",
	                JOptionPane.ERROR_MESSAGE);
		} finally {
			try { in.close(); } catch (IOException e) {}
		}
		
		// A null result from XmlProcessor is passed on as a null Filter instead of building one.
		Hashtable xmlData = new XmlProcessor(xmlLines.toString()).parse();
		
		if (xmlData != null) {
			filter = new Filter(xmlData);
		} else {
			filter = null;
		}
				
		return filter;
	}

	/**
	 * Public, so any Filter can be saved this way. Writes the filter's toXml text to the chosen
	 * file, replacing any existing file, in the platform default charset, which is also the
	 * charset loadFilter reads with. Cancelling the chooser writes nothing; write errors appear in
	 * a message box.
	 */
	public void saveFilter(Filter filter) {
		JFileChooser fc = new JFileChooser();
		String filename;
		fc.setCurrentDirectory(new File("."));
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FLTFilter());
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			filename = file.getPath();
			// Same extension rule as loadFilter, so a name given here loads back under the same
			// .flt name.
			if (!filename.toLowerCase().endsWith(".flt")) {
				filename = filename + ".flt";
			}			
			try {
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filename));
				out.write(filter.toXml());
				out.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Filter write I/O error: " + e,
		                "Shield Nickel Viewer - I/O error",
		                JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Draws every entry as an opaque label, dark green text on white, regardless of the selection
	 * and focus flags, so the highlighted entry in the open list looks the same as the others.
	 */
	private class MyCellRenderer extends JLabel implements ListCellRenderer {
		private Color color = Color.green;
		private final Color textColor = color.darker().darker();
		private final Color backgroundColor = Color.white;

		public MyCellRenderer() {
			// JLabel is not opaque by default; without this call the white background set for each
			// cell would not be painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// One label is reused for every cell; its text comes from the entry's toString.
			setText(value.toString());
			setBackground(backgroundColor);
			setForeground(textColor);
			return this;
		}
	};

}
