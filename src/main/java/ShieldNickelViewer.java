/*
 * Builds and runs the main window of a coin database browser: a menu bar, a vertical column of
 * buttons on the left, and a table that shows the database's currently filtered entries through an
 * anonymous table model that reads CoinDatabase on every call. Every menu item and button reports
 * to actionPerformed, which picks the branch by comparing the action command text. Filter actions
 * change the database's filtered view and then call commonFilterCleanup, which clears the
 * selection and refreshes the table and title. Mouse clicks on the table set
 * tableSelectionIsValid, which, together with a selected row, gates the row-affected buttons. main
 * logs the environment, runs the license check in the full version, parses the optional argument,
 * builds the frame and may start automatic updates.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import edu.stanford.ejalbert.BrowserLauncher;

/** main routine and control panel for this program */
public class ShieldNickelViewer extends JFrame implements ActionListener,
                                                          MouseListener,
                                                          MouseMotionListener
{
    /** true to show splash screen on startup */
    private static boolean splashScreen;

    /** dialog for filters */
    private FilterDialog filterDialog;

    /** dialog to show expanded view of coin entries */
    private CoinViewer coinViewer;

    /** table model for the JTable */
    private AbstractTableModel dataModel;

    /** display of database entries */
    private JTable tableView;

    /** apply a filter to the data */
    private JButton filterButton;
		
    /** apply a filter to the data based on selected field in selected entry */
    private JButton autoFilterButton;
		
    /** apply a filter to the data based on opposite of selected field in selected entry */
    private JButton autoFilterNotButton;
		
    /** apply a filter to eliminate selected entry */
    private JButton filterThisButton;
		
    /** remove all filters */
    private JButton removeFilterButton;
		
    /** remove most recently added filter */
    private JButton removeLastFilterButton;
		
    /** show expanded coin information */
    private JButton showCoinButton;
		
    /** show photographs for coin */
    private JButton showPhotosButton;
		
    /** show user photographs for coin */
    private JButton showUserPhotosButton;
		
    /** show user data for selected entry */
    private JButton showUserDataButton;
		
    /** panel for the left side buttons of the interface */
    private Box buttonPanel;
		
    /** a file chooser */
    private JFileChooser fileChooser;
		
    /** an item selected in tableView will enable the row affected buttons */
    private boolean tableSelectionIsValid = false;
		
    /** picture of blue ball */
    private ImageIcon blueBallGIF;
		
    /** picture of yellow ball */
    private ImageIcon yellowBallGIF;
		
    /** picture of empty region */
    private ImageIcon emptyGIF;
		
    /** picture of box with checkmark in it */
    private ImageIcon checkedBoxGIF;
		
    /** picture of empty box */
    private ImageIcon uncheckedBoxGIF;
		
    /** text for menu item */
    private final String dlUpdatesText = "D/L Updates";

    /** text for menu item */
    private final String versionCheckText = "Version Check";

    /** text for menu item */
    private final String shieldNickelsText = "CoinVarieties.Example";
		
    /** text for menu item */
    private final String shieldNickelPartsText = "Shield Nickel Parts";
		
    /** text for menu item */
    private final String designHubsText = "Design Hubs";
		
    /** text for menu item */
    private final String eightyThreeOverTwoText = "1883/2 Shield Nickels";
		
    /** text for menu item */
    private final String articlesText = "Articles";
		
    /** text for menu item */
    private final String helpText = "Manual for Shield Nickel Viewer";

    /** text for menu item */
    private final String faqText = "Frequently Asked Questions";

    /** text for menu item */
    private final String supportText = "Support for Shield Nickel Viewer";

    /** text for menu item */
    private final String xrefText = "Show Cross-Reference Table";

    /** text for menu item */
    private final String aboutText = "About Shield Nickel Viewer";
	
    /** true if this is the developer version */
    private boolean developerVersion = Constants.getConstants().getDeveloperFunctions();

    /**
     * Constructor: Build the GUI and load the data.
     */
    public ShieldNickelViewer()
    {
        // Icons are loaded through getResource, so the GIF files are looked up beside this class
        // on the class path; the table model returns these shared instances as cell values for the
        // strike column and the six check-box columns.
        blueBallGIF = new ImageIcon(ShieldNickelViewer.class.getResource("blue-ball.gif"));
        yellowBallGIF = new ImageIcon(ShieldNickelViewer.class.getResource("yellow-ball.gif"));
        emptyGIF = new ImageIcon(ShieldNickelViewer.class.getResource("Nothing.gif"));
        checkedBoxGIF = new ImageIcon(ShieldNickelViewer.class.getResource("checkedBox.gif"));
        uncheckedBoxGIF = new ImageIcon(ShieldNickelViewer.class.getResource("uncheckedBox.gif"));

        // Both dialogs are created once and reused, so each Filter click and each Show Coin reuses
        // the same dialog object rather than building a new one.
        filterDialog = new FilterDialog(this);
        coinViewer = new CoinViewer(this);

        // At this point the title carries only the version; updateTitle replaces it with one that
        // also has record counts once the data has been read.
        setTitle("Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "." + Constants.getConstants().getVersionMinor());
        setSize(Constants.getConstants().getScreenWidth(), Constants.getConstants().getScreenHeight());
        // Closing the main window ends the whole JVM through System.exit, so any other open frames
        // or dialogs close with it.
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.windowListener", "Bye Bye!");
                System.exit(0);
            }
        });

        // The JFrame content pane uses BorderLayout, which the later add calls rely on: the button
        // column goes WEST and the table panel goes CENTER.
        Container c = getContentPane();
        c.setBackground(Constants.getConstants().getPanelBackgroundColor());

        // Set up the menu bar
        JMenuBar menuBar = new JMenuBar();

        // Each item registers this frame as its listener, and actionPerformed matches the item's
        // label text, so changing a label here also needs the matching string in actionPerformed
        // changed.
        JMenu fileMenu = new JMenu("File");
        JMenuItem fileReportItem = new JMenuItem("Database Report");
        fileReportItem.addActionListener(this);
        fileMenu.add(fileReportItem);

        // Version Report is added only when developer functions are on, and actionPerformed checks
        // developerVersion again before running it.
        if (developerVersion)
        {
            JMenuItem versionReportItem = new JMenuItem("Version Report");
            versionReportItem.addActionListener(this);
            fileMenu.add(versionReportItem);
        }

        // Reload Data rereads all data files and then replays any active filters onto the fresh
        // data; see the matching branch in actionPerformed.
        JMenuItem fileReloadItem = new JMenuItem("Reload Data");
        fileReloadItem.addActionListener(this);
        fileMenu.add(fileReloadItem);
				
        JMenuItem filePreferencesItem = new JMenuItem("Preferences");
        filePreferencesItem.addActionListener(this);
        fileMenu.add(filePreferencesItem);

        JMenuItem fileStatisticsItem = new JMenuItem("Statistics");
        fileStatisticsItem.addActionListener(this);
        fileMenu.add(fileStatisticsItem);
				
        // The label "ContribStats" is the exact command string that actionPerformed compares
        // against.
        JMenuItem contributorStatisticsItem = new JMenuItem("ContribStats");
        contributorStatisticsItem.addActionListener(this);
        fileMenu.add(contributorStatisticsItem);
				
        JMenuItem clearCacheItem = new JMenuItem("Clear XML Cache");
        clearCacheItem.addActionListener(this);
        fileMenu.add(clearCacheItem);

        JMenuItem fileExitItem = new JMenuItem("Exit");
        fileExitItem.addActionListener(this);
        fileMenu.add(fileExitItem);

        // The Select menu holds a single item, which clears the table selection and disables the
        // row-affected buttons.
        JMenu selectMenu = new JMenu("Select");
        JMenuItem selectNoneItem = new JMenuItem("Select None");
        selectNoneItem.addActionListener(this);
        selectMenu.add(selectNoneItem);

        // Each item in this menu applies one database filter, after which actionPerformed calls
        // commonFilterCleanup to refresh the view.
        JMenu filtersMenu = new JMenu("Special Filters");
        JMenuItem hasOverlaysItem = new JMenuItem("Has Overlay Data");
        hasOverlaysItem.addActionListener(this);
        filtersMenu.add(hasOverlaysItem);
				
        JMenuItem filterMultipleVarietiesItem = new JMenuItem("Has Multiple Varieties");
        filterMultipleVarietiesItem.addActionListener(this);
        filtersMenu.add(filterMultipleVarietiesItem);
				
        filtersMenu.addSeparator();

        JMenuItem inCPGItem = new JMenuItem("In CPG");
        inCPGItem.addActionListener(this);
        filtersMenu.add(inCPGItem);

        JMenuItem notInCPGItem = new JMenuItem("Not in CPG");
        notInCPGItem.addActionListener(this);
        filtersMenu.add(notInCPGItem);
				
        JMenuItem inFletcherItem = new JMenuItem("In Fletcher");
        inFletcherItem.addActionListener(this);
        filtersMenu.add(inFletcherItem);

        JMenuItem notInFletcherItem = new JMenuItem("Not in Fletcher");
        notInFletcherItem.addActionListener(this);
        filtersMenu.add(notInFletcherItem);

        JMenuItem inConecaItem = new JMenuItem("In CONECA");
        inConecaItem.addActionListener(this);
        filtersMenu.add(inConecaItem);

        JMenuItem notInConecaItem = new JMenuItem("Not in CONECA");
        notInConecaItem.addActionListener(this);
        filtersMenu.add(notInConecaItem);

        filtersMenu.addSeparator();

        // The first two die stage items are paired: Reinstate Die Stages replays the filter stack
        // while skipping the die stage filter that Remove Die Stages added.
        JMenuItem filterDieStagesItem = new JMenuItem("Remove Die Stages");
        filterDieStagesItem.addActionListener(this);
        filtersMenu.add(filterDieStagesItem);
				
        JMenuItem reinstateDieStagesItem = new JMenuItem("Reinstate Die Stages");
        reinstateDieStagesItem.addActionListener(this);
        filtersMenu.add(reinstateDieStagesItem);
				
        JMenuItem filterShowOnlyDieStagesItem = new JMenuItem("Show Only Die Stages");
        filterShowOnlyDieStagesItem.addActionListener(this);
        filtersMenu.add(filterShowOnlyDieStagesItem);

        filtersMenu.addSeparator();

        // The two date items differ only in the boolean handed to CalendarDialog; both apply the
        // FilterFiledate that the dialog fills in.
        JMenuItem filterDatesItem = new JMenuItem("File Date (Creation)");
        filterDatesItem.addActionListener(this);
        filtersMenu.add(filterDatesItem);
				
        JMenuItem filterLocalDatesItem = new JMenuItem("File Date (Local)");
        filterLocalDatesItem.addActionListener(this);
        filtersMenu.add(filterLocalDatesItem);
				
        filtersMenu.addSeparator();
				
        // Highlight filters split the entries by whether they are highlighted; the highlight state
        // itself is kept in the database entries.
        JMenuItem filterHighlightedItem = new JMenuItem("Show Highlighted");
        filterHighlightedItem.addActionListener(this);
        filtersMenu.add(filterHighlightedItem);
				
        JMenuItem filterNotHighlightedItem = new JMenuItem("Show Not Highlighted");
        filterNotHighlightedItem.addActionListener(this);
        filtersMenu.add(filterNotHighlightedItem);

        // The Online menu's first two items depend on the demo flag, and the remaining items open
        // fixed web pages through openExternalURL.
        JMenu onlineMenu = new JMenu("Online");

        // Version Check and D/L Updates are left out of the demo build, so in that build the
        // Online menu starts with its separator.
        if (!Constants.getConstants().isDemo())
        {
            JMenuItem versionCheckItem = new JMenuItem(versionCheckText);
            versionCheckItem.addActionListener(this);
            onlineMenu.add(versionCheckItem);
        }

        if (!Constants.getConstants().isDemo())
        {
            JMenuItem fileDownloadUpdatesItem = new JMenuItem(dlUpdatesText);
            fileDownloadUpdatesItem.addActionListener(this);
            onlineMenu.add(fileDownloadUpdatesItem);
        }

        onlineMenu.addSeparator();
        // The Online and Help item labels come from the final String fields, and actionPerformed
        // compares against the same fields, so a label and its branch stay in step.
        JMenuItem shieldNickelsItem = new JMenuItem(shieldNickelsText);
        shieldNickelsItem.addActionListener(this);
        onlineMenu.add(shieldNickelsItem);
        JMenuItem shieldNickelPartsItem = new JMenuItem(shieldNickelPartsText);
        shieldNickelPartsItem.addActionListener(this);
        onlineMenu.add(shieldNickelPartsItem);
        JMenuItem designHubsItem = new JMenuItem(designHubsText);
        designHubsItem.addActionListener(this);
        onlineMenu.add(designHubsItem);
        JMenuItem eightyThreeOverTwoItem = new JMenuItem(eightyThreeOverTwoText);
        eightyThreeOverTwoItem.addActionListener(this);
        onlineMenu.add(eightyThreeOverTwoItem);
        JMenuItem articlesItem = new JMenuItem(articlesText);
        articlesItem.addActionListener(this);
        onlineMenu.add(articlesItem);

        JMenu helpMenu = new JMenu("Help");
        JMenuItem helpItem = new JMenuItem(helpText);
        helpItem.addActionListener(this);
        helpMenu.add(helpItem);
        JMenuItem faqItem = new JMenuItem(faqText);
        faqItem.addActionListener(this);
        helpMenu.add(faqItem);
        JMenuItem xrefItem = new JMenuItem(xrefText);
        xrefItem.addActionListener(this);
        helpMenu.add(xrefItem);
        // The separator sets the support and about items apart from the three items that open
        // local documents.
        helpMenu.addSeparator();
        JMenuItem supportItem = new JMenuItem(supportText);
        supportItem.addActionListener(this);
        helpMenu.add(supportItem);
        JMenuItem aboutItem = new JMenuItem(aboutText);
        aboutItem.addActionListener(this);
        helpMenu.add(aboutItem);

        // Menus appear left to right in the order they are added here.
        menuBar.add(fileMenu);
        menuBar.add(selectMenu);
        menuBar.add(filtersMenu);
        menuBar.add(onlineMenu);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
        // Done setting up the menu bar

        buttonPanel = Box.createVerticalBox();
        // buttonPanel has to exist before the first prepareButton call, because prepareButton adds
        // every button to it.
        buttonPanel.setBackground(Constants.getConstants().getPanelBackgroundColor());
        // Vertical struts add spacing: 50 pixels above the first button, and 15 and 40 between the
        // button groups, on top of the 5 pixels that prepareButton adds after each button.
        buttonPanel.add(Box.createVerticalStrut(50));

        // Set up the left side buttons
        filterButton = prepareButton("Filter");
        // Filter is the only filter button enabled at startup, since it needs neither a selected
        // row nor an existing filter.
        filterButton.setEnabled(true);

        // AutoFilter, AutoFilter Out and Filter This One stay disabled until a table click sets
        // tableSelectionIsValid.
        autoFilterButton = prepareButton("AutoFilter");
        autoFilterButton.setEnabled(false);

        autoFilterNotButton = prepareButton("AutoFilter Out");
        autoFilterNotButton.setEnabled(false);

        filterThisButton = prepareButton("Filter This One");
        filterThisButton.setEnabled(false);

        buttonPanel.add(Box.createVerticalStrut(15));

        // Both remove buttons stay off until a filter is applied; commonFilterCleanup turns them
        // on and the remove branches turn them off when the filter stack is empty.
        removeLastFilterButton = prepareButton("Remove Last Filter");
        removeLastFilterButton.setEnabled(false);

        removeFilterButton = prepareButton("Remove All Filters");
        removeFilterButton.setEnabled(false);

        buttonPanel.add(Box.createVerticalStrut(40));

        showCoinButton = prepareButton("Show Coin");
        showCoinButton.setEnabled(false);

        showPhotosButton = prepareButton("Show Pics");
        showPhotosButton.setEnabled(false);

        showUserPhotosButton = prepareButton("User Pics");
        // User Pics does not depend on a row, so it is enabled from the start except in the demo
        // build.
        if (Constants.getConstants().isDemo())
        {
            showUserPhotosButton.setEnabled(false);
        }
        else
        {
            showUserPhotosButton.setEnabled(true);
        }

        showUserDataButton = prepareButton("User Data");
        // User Data needs a selected row, so it starts disabled like Show Coin and Show Pics.
        showUserDataButton.setEnabled(false);

        // Brings all row-affected buttons into the no-selection state in one place; in the demo
        // build this also disables User Pics and User Data.
        enableRowAffectedButtons(false);

        c.add(buttonPanel, BorderLayout.WEST);
        // Done setting up the buttons on the left side of the window

        JPanel mainPanel = new JPanel(new GridLayout(1, 1));
        // The lowered bevel frames the table area; the 1x1 GridLayout makes the single scroll pane
        // fill the whole panel.
        Border border = BorderFactory.createLoweredBevelBorder();
        mainPanel.setBorder(border);

        c.add(mainPanel, BorderLayout.CENTER);

        // Each heading is the column's display name and also the identifier passed to getColumn,
        // so headings must stay unique. The padding spaces widen the header text, which sets each
        // column's measured width.
        final String[] headings =
          {
                  "  Year  ",
                  "Prf",
                  "         Obverse         ",
                  "    Reverse    ",
                  "  Modifier  ",
                  "DDO", "DDR", "RPD",
                  "MPD", "OVD", " ML ",
                  "Attributions",
                  "Comments"
          };

        // The model holds no data of its own; each call asks the CoinDatabase singleton, so after
        // any change to the filtered view fireTableDataChanged must be called before the table
        // shows the new rows.
        dataModel = new AbstractTableModel() 
        {
            public int getColumnCount() 
            {
                // The column count follows the headings array, which has 13 entries, matching
                // cases 0 to 12 in getValueAt.
                return headings.length;
            }
            public int getRowCount()
            {
                // Only entries that pass the current filters are counted, so a table row index is
                // a position in the filtered list, not in the full database.
                return CoinDatabase.getDatabase().countFilteredEntries();
            }
            public Object getValueAt(int row, int col)
            {
                CoinDatabase d = CoinDatabase.getDatabase();
                // getFilteredEntryN maps the table row to an entry; the same mapping is used by
                // every row-based action in this class.
                DatabaseEntry e = d.getFilteredEntryN(row);

                switch(col)
                {
                    case DatabaseEntry.YEAR_COLUMN:
                        // The year is wrapped in an Integer, and getColumnClass reports that type
                        // for column 0.
                        return new Integer(e.getYear());
                    case DatabaseEntry.STRIKE_COLUMN:
                        String strike = e.getStrike();

                        // The strike column shows no ball when the strike equals the first entry
                        // of validStrikes; otherwise pattern entries get the yellow ball and all
                        // others the blue ball.
                        if (strike.compareTo(DatabaseEntry.validStrikes[DatabaseEntry.STRIKE_BUSINESS]) == 0)
                            return emptyGIF;
                        else if (e.isPattern())
                            return yellowBallGIF;
                        else
                            return blueBallGIF;
                    case DatabaseEntry.OBVERSE_COLUMN:
                        return e.getObverse();
                    case DatabaseEntry.REVERSE_COLUMN:
                        return e.getReverse();
                    case DatabaseEntry.MODIFIER_COLUMN:
                        // The modifier text is shown as stored except for the second valid
                        // modifier, which is replaced by the short label "NarrowDt" so it fits the
                        // column.
                        String s = e.getModifier();

                        // Show a short label for the second modifier
                        if (s.equals(DatabaseEntry.validModifiers[DatabaseEntry.MOD_NARROWDATE]))
                            s = "NarrowDt";

                        return s;
                    case DatabaseEntry.DDO_COLUMN:
                        // Columns 5 to 10 each turn one boolean flag into the checked or unchecked
                        // box icon.
                        return (e.getDdo() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.DDR_COLUMN:
                        return (e.getDdr() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.RPD_COLUMN:
                        return (e.getRpd() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.MPD_COLUMN:
                        return (e.getMpd() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.OVD_COLUMN:
                        return (e.getOvd() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.ML_COLUMN:
                        return (e.getMl() ? checkedBoxGIF : uncheckedBoxGIF);
                    case DatabaseEntry.ATTRIBUTIONS_COLUMN:
                        return e.getAttributions();
                    case DatabaseEntry.ADDITIONALDATA_COLUMN:
                        return e.getAdditionalData();
                }
                // Any column outside 0 to 12 yields null.
                return null;
            }
            public String getColumnName(int col)
            {
                return headings[col];
            }
            public Class getColumnClass(int c)
            {
                // The column class is taken from the runtime type of the first row's value, so for
                // example column 0 reports Integer and columns 5 to 10 report ImageIcon.
                return getValueAt(0,c).getClass();
            }
            public boolean isCellEditable(int row, int col)
            {
                // All cells are read-only; the table is only for viewing and selecting.
                return false;
            }

        };

        // Auto-resize is turned off below, so column widths come only from the preferred, minimum
        // and maximum widths set in the loop that follows.
        tableView = new JTable(dataModel);
        // Turn off table auto resizing so horizontal scrolling will be enabled
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        ListSelectionModel selectionModel = tableView.getSelectionModel();
        // Single selection means getSelectedRow names at most one entry for the row-based buttons.
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tableView.setSelectionModel(selectionModel);
        // Cell selection lets getSelectedColumn report which field was clicked, and AutoFilter
        // uses that to decide which field to filter on.
        tableView.setCellSelectionEnabled(true);
        // The listeners are attached to the table itself, which is why mouseClicked and mouseMoved
        // check for a JTable source.
        tableView.addMouseListener(this);
        tableView.addMouseMotionListener(this);

        for (int i=0; i < headings.length; i++) 
        {
            // Columns are looked up by heading identifier, which works because the model's
            // getColumnName returns the same strings.
            TableColumn column = tableView.getColumn(headings[i]);
            // JTable.getDefaultRenderer walks up the superclass chain, so asking for the
            // TableColumn class gives the general Object renderer, which is then used only to
            // measure the header text.
            TableCellRenderer headerRenderer = tableView.getDefaultRenderer(column.getClass());
            // The heading is rendered once off screen to read its preferred width, which becomes
            // the column's base width.
            Component comp = headerRenderer.getTableCellRendererComponent(tableView, column.getHeaderValue(), false, false, 0, 0);
            column.setPreferredWidth(comp.getPreferredSize().width);
            int extraSpace = 0;

            // Extra pixels are added per column: 6 for the six check-box columns and 3 for the
            // strike column. For example, a heading measured at 30 pixels in column 5 ends up at
            // 36.
            if (i == DatabaseEntry.DDO_COLUMN || i == DatabaseEntry.DDR_COLUMN || i == DatabaseEntry.RPD_COLUMN ||
                i == DatabaseEntry.MPD_COLUMN || i == DatabaseEntry.OVD_COLUMN || i == DatabaseEntry.ML_COLUMN)
                extraSpace = 6;
            if (i == DatabaseEntry.STRIKE_COLUMN)
                extraSpace = 3;
            // The attributions column gets 10 extra pixels, or 70 when the configured screen width
            // is at least 1024.
            if (i == DatabaseEntry.ATTRIBUTIONS_COLUMN)
            {
                extraSpace = 10;

                if (Constants.getConstants().getScreenWidth() >= 1024)
                    extraSpace += 60;
            }
            // The comments column gets 25 extra pixels, or 175 when the configured screen width is
            // at least 1024.
            if (i == DatabaseEntry.ADDITIONALDATA_COLUMN)
            {
                extraSpace = 25;

                if (Constants.getConstants().getScreenWidth() >= 1024)
                    extraSpace += 150;
            }

            // Make columns not resizable except the last two (text) columns
            if (i == DatabaseEntry.ATTRIBUTIONS_COLUMN || i == DatabaseEntry.ADDITIONALDATA_COLUMN)
            {
                // Only the two text columns can be resized, and their minimum width equals the
                // padded preferred width, so the user can widen them but not shrink them below
                // that.
                column.setResizable(true);
                column.setPreferredWidth(column.getPreferredWidth() + extraSpace);

                // Prevent from resizing below the preferred width
                column.setMinWidth(column.getPreferredWidth());
            }
            else
            {
                // Every other column is fixed: the minimum and maximum both equal the padded
                // preferred width, so the user cannot drag it.
                column.setResizable(false);
                column.setPreferredWidth(column.getPreferredWidth() + extraSpace);
                column.setMinWidth(column.getPreferredWidth());
                column.setMaxWidth(column.getPreferredWidth());
            }

            // Each column gets its own renderer instance by index; the renderer classes are
            // defined elsewhere and receive the values that getValueAt returns.
            switch(i)
            {
                case DatabaseEntry.YEAR_COLUMN:
                    YearRenderer yearRenderer = new YearRenderer();
                    column.setCellRenderer(yearRenderer);
                    break;
                case DatabaseEntry.STRIKE_COLUMN:
                    StrikeRenderer strikeRenderer = new StrikeRenderer();
                    column.setCellRenderer(strikeRenderer);
                    break;
                case DatabaseEntry.OBVERSE_COLUMN:
                case DatabaseEntry.REVERSE_COLUMN:
                case DatabaseEntry.MODIFIER_COLUMN:
                    TextRenderer hubAndModRenderer = new TextRenderer();
                    column.setCellRenderer(hubAndModRenderer);
                    break;
                case DatabaseEntry.DDO_COLUMN:
                case DatabaseEntry.DDR_COLUMN:
                case DatabaseEntry.RPD_COLUMN:
                case DatabaseEntry.MPD_COLUMN:
                case DatabaseEntry.OVD_COLUMN:
                case DatabaseEntry.ML_COLUMN:
                    CheckBoxRenderer checkBoxRenderer = new CheckBoxRenderer();
                    column.setCellRenderer(checkBoxRenderer);
                    break;
                case DatabaseEntry.ATTRIBUTIONS_COLUMN:
                case DatabaseEntry.ADDITIONALDATA_COLUMN:
                    TextRenderer textRenderer = new TextRenderer();
                    column.setCellRenderer(textRenderer);
                    break;
            }
        }

        // With auto-resize off, the scroll pane gives a horizontal scroll bar whenever the summed
        // column widths exceed the visible area.
        JScrollPane scrollPane = new JScrollPane(tableView);
        mainPanel.add(scrollPane);

        // Tool tips are set up only when the preference is on; mouseMoved checks the same
        // preference before setting per-cell tips.
        if (Constants.getConstants().getShowToolTips())
            createToolTips();

        // With the splash screen on, the splash window does the reading and is set as
        // ZipProcessor's parent frame, so dialogs raised while loading are attached to it rather
        // than to this frame, which is still hidden.
        if (splashScreen)
        {
            SplashScreen splasher = new SplashScreen();
            splasher.setVisible(true);
            ZipProcessor.setParentFrame(splasher);
            splasher.readData();
            splasher.setVisible(false);
        }
        else
        {
            ZipProcessor.setParentFrame(this);
            // Without a splash screen the files are read with no progress tracker, which is the
            // null argument.
            CoinDatabase.readDatafiles(null);
        }

        // The parent is set back to this frame after loading in either branch, so dialogs raised
        // later by ZipProcessor belong to the main window.
        ZipProcessor.setParentFrame(this);
        // Runs after the data is loaded so the counts are real; with, for example, 1200 entries
        // and no filters the title ends in "1200 records (1200 visible)".
        updateTitle();

        if (Constants.getConstants().isDemo())
        {
            // In the demo build a notice appears before the frame is shown; the null parent
            // centres it on the screen.
            JOptionPane.showMessageDialog(null, "Shield Nickel Viewer - Demo Version: Advanced Features Disabled",
                                          "Shield Nickel Viewer - Features Disabled",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Prepare a button by setting color, margin, and
     * adding an event listener (always "this").
     */
    private JButton prepareButton(String text)
    {
        // The button's action command defaults to its label text, which is the string
        // actionPerformed compares, so the label passed here also serves as the button's command.
        Insets insets = new Insets(2, 3, 2, 3);
        JButton button = new JButton(text);
        button.setBackground(Color.white);
        button.addActionListener(this);
        button.setMargin(insets);
        buttonPanel.add(button);
        // A 5-pixel strut follows every button, so adding buttons in a different order also moves
        // the spacing.
        buttonPanel.add(Box.createVerticalStrut(5));
        return button;
    }

    /**
     * Update title bar with record count.
     */
    private void updateTitle()
    {
        // Total counts every entry in the database and filtered counts only those that pass the
        // current filters; both are read fresh on each call.
        int totalRecs = CoinDatabase.getDatabase().countEntries();
        int filteredRecs = CoinDatabase.getDatabase().countFilteredEntries();
        setTitle("Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "." + Constants.getConstants().getVersionMinor() +
                 "    " + totalRecs + " records (" + filteredRecs + " visible)");
    }
	
    /**
     * Create tool tips for user interface elements.
     */
    private void createToolTips()
    {
        // These tips cover the buttons only; the table's per-cell tips are set in mouseMoved.
        filterButton.setToolTipText("Filter records using multiple filter fields");
        autoFilterButton.setToolTipText("Filter records out that don't match selected field");
        autoFilterNotButton.setToolTipText("Filter records out that match selected field");
        filterThisButton.setToolTipText("Filter out the marked record");
        removeLastFilterButton.setToolTipText("Remove most recently added filter");
        removeFilterButton.setToolTipText("Remove active filter and see all records");
        showCoinButton.setToolTipText("Show expanded view of selected record");
        showPhotosButton.setToolTipText("Show photographs of selected record");
        showUserPhotosButton.setToolTipText("Show user imported photos");
        showUserDataButton.setToolTipText("Show user data for selected record");
    }

    /**
     * Handle menu selection events and most buttons.
     * JTable events are not handled here.
     *
     * @param e            the action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Menu items are handled first. Each matching branch returns, except Exit, which ends the
        // JVM, and the two file date branches when their dialog is cancelled.
        if (e.getSource() instanceof JMenuItem)
        {
            String arg = e.getActionCommand();

            // A report object is built on each request and produces its report at once.
            if (arg.equals("Database Report"))
            {
                new DbReport().report();
                return;
            }

            // developerVersion is checked again here, so the command only acts when developer
            // functions are on.
            if (developerVersion && arg.equals("Version Report"))
            {
                new VersionReport().report();
                return;
            }

            // Reload clears the filtering but keeps the filter stack when filters are active,
            // clears the database, rereads the files, and then replays the stack so the same
            // filters apply to the new data.
            if (arg.equals("Reload Data"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Reload Data");
                // The enabled state of Remove All Filters is used as the sign that filters are
                // active, both before clearing and before replaying.
                if (removeFilterButton.isEnabled())
                    CoinDatabase.getDatabase().removeAllFiltersButLeaveStackAlone();
                // The selection is cleared before the data is cleared, because the selected row
                // index would point into the old filtered list.
                tableView.clearSelection();
                tableSelectionIsValid = false;
                enableRowAffectedButtons(false);
                CoinDatabase.getDatabase().clear();
					
                // Hand out a tracker for watching reload progress
                ReloadTracker tracker = new ReloadTracker();
                CoinDatabase.readDatafiles(tracker);
                // The tracker is ended once readDatafiles returns, after all files have been read.
                tracker.terminate();
				
                if (removeFilterButton.isEnabled())
                    FilterStack.replayStack();
                // Refreshing the model after the replay makes the table ask again for the row
                // count and cell values of the reloaded, refiltered data.
                dataModel.fireTableDataChanged();
                updateTitle();
                repaint();
                return;
            }

            if (arg.equals("Preferences"))
            {
                // Preferences, Statistics and ContribStats each build a new dialog object on every
                // request and show it with this frame as parent.
                Configure conf = new Configure(this);
                conf.showConfigure();
                return;
            }

            if (arg.equals("Statistics"))
            {
                Statistics stats = new Statistics(this);
                stats.displayStatistics();
                return;
            }

            if (arg.equals("ContribStats"))
            {
                ContributorStatistics stats = new ContributorStatistics(this);
                stats.displayContributorStatistics();
                return;
            }

            if (arg.equals("Clear XML Cache"))
            {
                // Clears the XML cache and changes nothing in the table or filters.
                CacheXML.clearCache();
                return;
            }

            if (arg.equals("Exit"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Bye Bye!");
                // No return follows because System.exit does not return.
                System.exit(0);
            }

            if (arg.equals("Select None"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Select None");
                // Select None undoes a click selection: it clears the JTable selection, drops the
                // validity flag and disables the row-affected buttons.
                tableView.clearSelection();
                tableSelectionIsValid = false;
                enableRowAffectedButtons(false);
                return;
            }

            if (arg.equals("Remove Die Stages"))
            {
                // Each special filter asks the database to apply one filter, and
                // commonFilterCleanup then enables the remove buttons and refreshes the table and
                // title.
                CoinDatabase.getDatabase().applyRemoveDieStagesFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Reinstate Die Stages"))
            {
                /*
                 * Cause all filters to be removed but don't disturb the filter stack.
                 * Then re-apply all filters but skip the Die Stage filter.
                 * If no filters remain then act like this is a Remove All Filters.
                 */
                CoinDatabase.getDatabase().removeAllFiltersButLeaveStackAlone();
                // Filtering is cleared while the stack is kept, then the stack is replayed without
                // the die stage filter, so other filters still apply.
                FilterStack.replayStackRemovingDieStagesFilter();
					
                // When the replay leaves no filters, the view matches Remove All Filters and both
                // remove buttons are disabled; otherwise commonFilterCleanup keeps them enabled.
                if (FilterStack.empty())
                {
                    removeLastFilterButton.setEnabled(false);
                    removeFilterButton.setEnabled(false);
                    tableView.clearSelection();
                    tableSelectionIsValid = false;
                    enableRowAffectedButtons(false);
                    repaint();
                    dataModel.fireTableDataChanged();
                    updateTitle();
                }
                else
                {
                    commonFilterCleanup();
                }	
                return;
            }

            if (arg.equals("Show Only Die Stages"))
            {
                CoinDatabase.getDatabase().applyShowOnlyDieStagesFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Has Overlay Data"))
            {
                CoinDatabase.getDatabase().applyHasOverlaysFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("In CPG"))
            {
                CoinDatabase.getDatabase().applyInCPGFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Not in CPG"))
            {
                CoinDatabase.getDatabase().applyNotInCPGFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("In Fletcher"))
            {
                CoinDatabase.getDatabase().applyInFletcherFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Not in Fletcher"))
            {
                CoinDatabase.getDatabase().applyNotInFletcherFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("In CONECA"))
            {
                CoinDatabase.getDatabase().applyInConecaFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Not in CONECA"))
            {
                CoinDatabase.getDatabase().applyNotInConecaFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Has Multiple Varieties"))
            {
                CoinDatabase.getDatabase().applyMultipleVarietiesFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("File Date (Creation)"))
            {
                // A fresh FilterFiledate is filled in by the calendar dialog; the boolean argument
                // to CalendarDialog selects the local-date variant.
                FilterFiledate filter = new FilterFiledate();
                // If the dialog returns false, no filter is applied and control passes through the
                // remaining comparisons, none of which match, to the final return.
                if (new CalendarDialog(this, false).showDialog(filter))
                {
                    CoinDatabase.getDatabase().applyFilterFiledate(filter);
                    commonFilterCleanup();
                    return;
                }
            }

            if (arg.equals("File Date (Local)"))
            {
                FilterFiledate filter = new FilterFiledate();
                if (new CalendarDialog(this, true).showDialog(filter))
                {
                    CoinDatabase.getDatabase().applyFilterFiledate(filter);
                    commonFilterCleanup();
                    return;
                }
            }

            if (arg.equals("Show Highlighted"))
            {
                CoinDatabase.getDatabase().applyHighlightedFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals("Show Not Highlighted"))
            {
                CoinDatabase.getDatabase().applyNotHighlightedFilter();
                commonFilterCleanup();
                return;
            }

            if (arg.equals(versionCheckText))
            {
                // Version Check builds a checker with this frame as parent and shows its report.
                new VersionCheck(this).displayReport();
                return;
            }

            if (arg.equals(dlUpdatesText))
            {
                // The false argument sets this as a user-requested download, while main passes
                // true when automatic updates start at launch.
                new DownloadUpdates(false, this);
                return;
            }

            if (arg.equals(shieldNickelsText))
            {
                // The web page items only launch the browser through openExternalURL, which
                // reports any failure in a dialog.
                openExternalURL("http://www.coinvarieties.example");
                return;
            }

            if (arg.equals(shieldNickelPartsText))
            {
                openExternalURL("http://www.coinvarieties.example/snparts/snparts.html");
                return;
            }

            if (arg.equals(designHubsText))
            {
                openExternalURL("http://www.coinvarieties.example/hubs/hubs.html");
                return;
            }

            if (arg.equals(eightyThreeOverTwoText))
            {
                openExternalURL("http://www.coinvarieties.example/1883_2/1883_2.html");
                return;
            }

            if (arg.equals(articlesText))
            {
                openExternalURL("http://www.coinvarieties.example/articles/articles.html");
                return;
            }

            if (arg.equals(helpText))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Help");

                try
                {
                    // The manual path is built relative to the process's working directory as
                    // ./doc/ShieldNickelViewer.html, so the program has to be started from its
                    // install folder for the file to be found.
                    File docFile = new File("." + Constants.getConstants().getFileSeparator() +
                                            "doc" + Constants.getConstants().getFileSeparator()+
                                            "ShieldNickelViewer.html");
                    // getCanonicalPath resolves the leading "." against the working directory and
                    // can throw an IOException, which the catch below reports.
                    String absPath = docFile.getCanonicalPath();
                    String fileSep = Constants.getConstants().getFileSeparator();

                    if (fileSep.equals("\\"))
                        absPath = absPath.replace('\\', '/');

                    new BrowserLauncher().openURLinBrowser("file:///" + absPath);
                }
                catch (Exception ex)
                {
                    // Any exception from building the path or launching the browser is shown to
                    // the user instead of being rethrown.
                    JOptionPane.showMessageDialog(this,
                                                  "Shield Nickel Viewer - can't start help: " + ex,
                                                  "Shield Nickel Viewer - Help",
                                                  JOptionPane.ERROR_MESSAGE);
                }

                return;
            }

            if (arg.equals(faqText))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "FAQ");

                try
                {
                    // Same path building as the manual branch, but for doc/faq.html.
                    File docFile = new File("." + Constants.getConstants().getFileSeparator() +
                                            "doc" + Constants.getConstants().getFileSeparator()+
                                            "faq.html");
                    String absPath = docFile.getCanonicalPath();
                    String fileSep = Constants.getConstants().getFileSeparator();

                    if (fileSep.equals("\\"))
                        absPath = absPath.replace('\\', '/');

                    new BrowserLauncher().openURLinBrowser("file:///" + absPath);
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(this,
                                                  "Shield Nickel Viewer - can't start faq: " + ex,
                                                  "Shield Nickel Viewer - Help",
                                                  JOptionPane.ERROR_MESSAGE);
                }

                return;
            }

            if (arg.equals(xrefText))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Xref Display");

                try
                {
                    // Same path building again, for the cross-reference page doc/xref.htm.
                    File docFile = new File("." + Constants.getConstants().getFileSeparator() +
                                            "doc" + Constants.getConstants().getFileSeparator()+
                                            "xref.htm");
                    String absPath = docFile.getCanonicalPath();
                    String fileSep = Constants.getConstants().getFileSeparator();

                    if (fileSep.equals("\\"))
                        absPath = absPath.replace('\\', '/');

                    new BrowserLauncher().openURLinBrowser("file:///" + absPath);
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(this,
                                                  "Shield Nickel Viewer - can't start help: " + ex,
                                                  "Shield Nickel Viewer - Help",
                                                  JOptionPane.ERROR_MESSAGE);
                }

                return;
            }

            if (arg.equals(supportText))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Help Support");
                // Support shows only a fixed contact message and does nothing else.
                JOptionPane.showMessageDialog(this, "For support please contact Pat Doe at support@mail.example",
                                              "Shield Nickel Viewer - Support",
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (arg.equals(aboutText))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Help About");
                // The About box reports the running Java and operating system from standard system
                // properties, the same values main writes to the debug log.
                String java_version = System.getProperty("java.version");
                String java_vendor = System.getProperty("java.vendor");
                String os_name = System.getProperty("os.name");
                String os_arch = System.getProperty("os.arch");
                String os_version = System.getProperty("os.version");

                String demoText;
                // The demo build adds " Demo" after the version number.
                if (Constants.getConstants().isDemo())
                    demoText = " Demo"; else demoText = "";

                JOptionPane.showMessageDialog(this,
                                              "Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "." +
                                              Constants.getConstants().getVersionMinor() + demoText +
                                              "\nCopyright (c) 2004, 2005, 2006 Pat Doe" +
                                              "\n\nJTroll License Key Software Copyright (c) Devonsoft, Inc." +
                                              "\nwww.devonsoft.com" +
                                              "\n\nJCalendar Copyright (c) 2004 Kai Toedter" +
                                              "\nwww.toedter.com" +
                                              "\n\nJava: " + java_version + " " + java_vendor +
                                              "\nOS: " + os_name + " " + os_arch + " " + os_version,
                                              "Shield Nickel Viewer - About",
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // A menu command that matches no branch is ignored.
            return;
        }

        // Buttons are handled here and matched on their label text, which prepareButton set as the
        // action command.
        if (e.getSource() instanceof JButton)
        {
            String arg = e.getActionCommand();

            if (arg.equals("Filter"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Filter");
                Filter filter = new Filter();
                // showDialog fills in the new Filter and returns true only when the user confirms;
                // on cancel nothing is applied and the view stays as it was.
                if (filterDialog.showDialog(filter))
                {
                    CoinDatabase.getDatabase().applyAllFilters(filter);
                    commonFilterCleanup();
                }
            }
            else if (arg.equals("AutoFilter") || arg.equals("AutoFilter Out"))
            {
                // AutoFilter and AutoFilter Out share this branch and differ only in the invert
                // flag set at the end.
                int row = tableView.getSelectedRow();

                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                          "row: " + row);

                // A filter needs both a validating click and a selected row; otherwise a control
                // character is printed to standard output as the error signal and nothing changes.
                if (tableSelectionIsValid && row != -1)
                {
                    // The selected column picks which field of the entry the filter matches on;
                    // cell selection is on, so a valid click normally also selects a column.
                    int column = tableView.getSelectedColumn();
                    if (column == -1)
                    {
                        System.out.println('\007');
                        return;
                    }

                    CoinDatabase d = CoinDatabase.getDatabase();
                    // The row is a position in the filtered list, so the entry is fetched from the
                    // filtered view, the same one the table shows.
                    DatabaseEntry e2 = d.getFilteredEntryN(row);
                    Filter filter = new Filter();

                    // Each column maps to one filter field holding the entry's value for that
                    // field; the boolean columns 5 to 10 are turned into the strings "Yes" or
                    // "No".
                    switch (column)
                    {
                        case DatabaseEntry.YEAR_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Year: " + e2.getYear());
                            filter.setYearFilter(Integer.toString(e2.getYear()));
                            break;
                        case DatabaseEntry.STRIKE_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Strike: " + e2.getStrike());
                            filter.setStrikeFilter(e2.getStrike());
                            break;
                        case DatabaseEntry.OBVERSE_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Obverse: " + e2.getObverse());
                            filter.setObverseFilter(e2.getObverse());
                            break;
                        case DatabaseEntry.REVERSE_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Reverse: " + e2.getReverse());
                            filter.setReverseFilter(e2.getReverse());
                            break;
                        case DatabaseEntry.MODIFIER_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Modifier: " + e2.getModifier());
                            filter.setModifierFilter(e2.getModifier());
                            break;
                        case DatabaseEntry.DDO_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "DDO: " + e2.getDdo());
                            filter.setDdoFilter(e2.getDdo() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.DDR_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "DDR: " + e2.getDdr());
                            filter.setDdrFilter(e2.getDdr() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.RPD_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "RPD: " + e2.getRpd());
                            filter.setRpdFilter(e2.getRpd() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.MPD_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "MPD: " + e2.getMpd());
                            filter.setMpdFilter(e2.getMpd() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.OVD_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "OVD: " + e2.getOvd());
                            filter.setOvdFilter(e2.getOvd() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.ML_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "ML: " + e2.getMl());
                            filter.setMlFilter(e2.getMl() ? "Yes" : "No");
                            break;
                        case DatabaseEntry.ATTRIBUTIONS_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "Attributions" + e2.getPhotoFile());
                            filter.setAttributionsFilter(e2.getAttributions());
                            break;
                        case DatabaseEntry.ADDITIONALDATA_COLUMN:
                            Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", arg + " " +
                                      "AdditionalData" + e2.getPhotoFile());
                            filter.setAdditionalDataFilter(e2.getAdditionalData());
                            break;
                    }

                    // AutoFilter means filter out items that don't match the selected value
                    if (arg.equals("AutoFilter"))
                        filter.setInvert(false);
                    else
                        filter.setInvert(true);

                    // The filter is applied through the same applyAllFilters call the Filter
                    // dialog uses.
                    CoinDatabase.getDatabase().applyAllFilters(filter);
                    commonFilterCleanup();
                }
                else
                {
                    System.out.println('\007');
                }
            }
            else if (arg.equals("Filter This One"))
            {
                int row = tableView.getSelectedRow();

                if (tableSelectionIsValid && row != -1)
                {
                    // A selected column is required even though only the row is used below.
                    int column = tableView.getSelectedColumn();
                    if (column == -1)
                    {
                        System.out.println('\007');
                        return;
                    }

                    CoinDatabase d = CoinDatabase.getDatabase();
                    DatabaseEntry e2 = d.getFilteredEntryN(row);
                    // The entry is identified by its photo file value, which applyFilterThisOne
                    // uses to exclude that single entry.
                    CoinDatabase.getDatabase().applyFilterThisOne(e2.getPhotoFile());
                    commonFilterCleanup();
                }
                else
                {
                    System.out.println('\007');
                }
            }
            else if (arg.equals("Remove Last Filter"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Remove Last Filter");
								
                /* 
                 * Cause all filters to be removed but don't disturb the filter stack.
                 * Then re-apply all filters but leave off the last one.
                 */
					
                CoinDatabase.getDatabase().removeAllFiltersButLeaveStackAlone();
                // Popping before the replay drops the newest filter; filtering was already cleared
                // above, so the replay rebuilds the view from the remaining filters in order.
                FilterStack.pop();
                FilterStack.replayStack();
					
                // The remove buttons follow the stack: for example, with two filters stacked, one
                // removal leaves them enabled and a second disables them.
                if (FilterStack.empty())
                {
                    removeLastFilterButton.setEnabled(false);
                    removeFilterButton.setEnabled(false);
                }
                else
                {
                    removeLastFilterButton.setEnabled(true);
                    removeFilterButton.setEnabled(true);
                }
					
                tableView.clearSelection();
                tableSelectionIsValid = false;
                enableRowAffectedButtons(false);
                // The table is refreshed after the replay so it shows the rebuilt filtered list.
                dataModel.fireTableDataChanged();
                updateTitle();
            }
            else if (arg.equals("Remove All Filters"))
            {
                Debug.msg(Constants.USERDEBUG, "ShieldNickelViewer.actionPerformed", "Remove All Filters");
                // This uses removeAllFilters rather than the stack-keeping variant that Reload and
                // Remove Last Filter use.
                CoinDatabase.getDatabase().removeAllFilters();
                removeLastFilterButton.setEnabled(false);
                removeFilterButton.setEnabled(false);
                tableView.clearSelection();
                tableSelectionIsValid = false;
                enableRowAffectedButtons(false);
                dataModel.fireTableDataChanged();
                updateTitle();
            }
            else if (arg.equals("Show Coin"))
            {
                // Show Coin and Show Pics use the same checks as AutoFilter, requiring a
                // validating click and a selected row before acting on the entry.
                int row = tableView.getSelectedRow();

                if (tableSelectionIsValid && row != -1)
                {
                    showCoin(row);
                    repaint();
                }
                else
                {
                    System.out.println('\007');
                }
            }
            else if (arg.equals("Show Pics"))
            {
                int row = tableView.getSelectedRow();

                if (tableSelectionIsValid && row != -1)
                {
                    showPics(row);
                    repaint();
                }
                else
                {
                    System.out.println('\007');
                }
            }
            else if (arg.equals("User Pics"))
            {
                // User Pics needs no row: the dialog is opened with only this frame as parent.
                UserPhotoDialog upd = new UserPhotoDialog(this);
                upd.showDialog();
            }
            else if (arg.equals("User Data"))
            {
                int row = tableView.getSelectedRow();

                if (tableSelectionIsValid && row != -1)
                {
                    // The filtered row index is handed to the dialog, so it refers to the same
                    // filtered list the table showed when the button was pressed.
                    UserDataDialog udd = new UserDataDialog(this, row);
                    udd.showDialog();
                }
                else
                {
                    System.out.println('\007');
                }
            }
        }
    }

    /**
     * Common actions after a filter is applied:
     * Enable Remove Filter buttons, unhighlight any selected entry, and disable row
     * affected buttons.
     */
    public void commonFilterCleanup()
    {
        // Called after every filter application. Any filter makes both remove buttons meaningful,
        // and the selection is dropped because the row indexes point into the old filtered list.
        removeLastFilterButton.setEnabled(true);
        removeFilterButton.setEnabled(true);
        tableView.clearSelection();
        tableSelectionIsValid = false;
        enableRowAffectedButtons(false);
        repaint();
        // Refreshing the model makes the table ask again for the new filtered row count, and
        // updateTitle then shows the new visible count.
        dataModel.fireTableDataChanged();
        updateTitle();
    }

    /**
     * Launch a URL in an external Internet browser.
     */
    private void openExternalURL(String url)
    {
        try
        {
            // Any exception from the browser launcher becomes an error dialog and is not passed
            // on.
            new BrowserLauncher().openURLinBrowser(url);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(this,
                                          "Shield Nickel Viewer - can't start external URL: " + ex,
                                          "Shield Nickel Viewer - Online",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Unused; required by mouse listener interface.
     */
    public void mouseEntered(MouseEvent e) {}

    /**
     * Unused; required by mouse listener interface.
     */
    public void mouseExited(MouseEvent e) {}

    /**
     * Unused; required by mouse listener interface.
     */
    public void mousePressed(MouseEvent e) {}

    /**
     * Unused; required by mouse listener interface.
     */
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * mouseClicked validates the table selection; a right click shows the
     * expanded coin view and a double click shows the photographs.
     */
    public void mouseClicked(MouseEvent e)
    {
        // A right click acts on the row under the pointer, not on the selected row, and it does
        // not set tableSelectionIsValid.
        if (e.getSource() instanceof JTable)
        {
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) 
            {
                // If a right click, bring up the selected coin for expanded view.
                Point p = new Point();
                p.x = e.getX();
                p.y = e.getY();
                // rowAtPoint returns -1 when the click is below the last row, and in that case no
                // coin is shown.
                int row = tableView.rowAtPoint(p);

                if (row != -1)
                {
                    showCoin(row);
                }

                repaint();
            }
            else
            {
                // The first click of a double click has already arrived with a click count of 1
                // and enabled the buttons; the second click shows the photographs for the row
                // under the pointer and marks the selection valid again.
                if (e.getClickCount() == 2)
                {
                    Point p = new Point();
                    p.x = e.getX();
                    p.y = e.getY();
                    int row = tableView.rowAtPoint(p);

                    if (row != -1)
                    {
                        showPics(row);
                    }

                    // consider this a single click in effect
                    tableSelectionIsValid = true;
                    enableRowAffectedButtons(true);
                    repaint();
                }
                else
                {
                    // This is a left click
                    tableSelectionIsValid = true;
                    // A plain left click marks the selection valid; enableRowAffectedButtons then
                    // enables the show buttons only if the table actually has a selected row.
                    enableRowAffectedButtons(true);
                }
            }
        }
    }

    /**
     * mouseMoved just updates the tool tip.
     */
    public void mouseMoved(MouseEvent e)
    {
        // Does nothing when tool tips are turned off in the preferences.
        if (!Constants.getConstants().getShowToolTips())
            return;

        if (e.getSource() instanceof JTable)
        {
            Point p = new Point();
            p.x = e.getX();
            p.y = e.getY();
            int row = tableView.rowAtPoint(p);
            // The full attributions or comments text becomes the tip for columns 11 and 12, and an
            // empty string clears the tip over all other columns.
            int col = tableView.columnAtPoint(p);

            if (col == DatabaseEntry.ATTRIBUTIONS_COLUMN)
            {
                tableView.setToolTipText(CoinDatabase.getDatabase().getFilteredEntryN(row).getAttributions());
            }
            else
            {
                if (col == DatabaseEntry.ADDITIONALDATA_COLUMN)
                {
                    tableView.setToolTipText(CoinDatabase.getDatabase().getFilteredEntryN(row).getAdditionalData());
                }
                else
                    tableView.setToolTipText("");
            }
        }
			
    }

    /**
     * Unused; required by mouse motion listener interface.
     */
    public void mouseDragged(MouseEvent e) 
    {
    }

    /**
     * Show expanded view of coin image and user data.
     */
    private void showCoin(int row)
    {
        CoinDatabase d = CoinDatabase.getDatabase();
        DatabaseEntry e2 = d.getFilteredEntryN(row);
        // The one shared CoinViewer created in the constructor displays the chosen entry.
        coinViewer.showCoin(e2);
    }

    /**
     * Show photographs for selected row.
     */
    private void showPics(int row)
    {
        CoinDatabase d = CoinDatabase.getDatabase();
        DatabaseEntry e2 = d.getFilteredEntryN(row);
        // A new PhotoViewer is built for each request, and after showPhotos returns the JVM is
        // asked to run garbage collection.
        PhotoViewer pv = new PhotoViewer(e2);
        pv.showPhotos();
        System.gc();
    }

    /**
     * If v is true enable all row sensitive buttons, else disable all row sensitive buttons.
     */
    private void enableRowAffectedButtons(boolean v)
    {
        // The three filter buttons follow v directly; the three show buttons also need a selected
        // row, so with v true and no row they stay disabled.
        autoFilterButton.setEnabled(v);
        autoFilterNotButton.setEnabled(v);
        filterThisButton.setEnabled(v);
        if (v)
        {
            int row = tableView.getSelectedRow();
            if (row == -1)
            {
                showCoinButton.setEnabled(false);
                showPhotosButton.setEnabled(false);
                showUserDataButton.setEnabled(false);
            }
            else
            {
                showCoinButton.setEnabled(true);
                showPhotosButton.setEnabled(true);
                showUserDataButton.setEnabled(true);
            }
        }
        else
        {
            showCoinButton.setEnabled(false);
            showPhotosButton.setEnabled(false);
            showUserDataButton.setEnabled(false);
        }

        // The demo check runs last and overrides what came before, so in the demo build User Pics
        // and User Data stay disabled even when v is true.
        if (Constants.getConstants().isDemo())
        {
            showUserPhotosButton.setEnabled(false);
            showUserDataButton.setEnabled(false);
        }
    }

    /**
     * Run the Shield Nickel Viewer application.
     * Validate the license key for the full version.
     */
    public static void main(String args[])
    {
        // The startup log lines at debug level 1 record the version, Java runtime and operating
        // system before anything else runs.
        String demoText;
        if (Constants.getConstants().isDemo())
            demoText = " Demo"; else demoText = "";

        Debug.msg(Constants.INITDEBUG, "main", "Shield Nickel Viewer v" + Constants.getConstants().getVersionMajor() + "." +
                  Constants.getConstants().getVersionMinor() + demoText);
        String java_version = System.getProperty("java.version");
        String java_vendor = System.getProperty("java.vendor");
        String os_name = System.getProperty("os.name");
        String os_arch = System.getProperty("os.arch");
        String os_version = System.getProperty("os.version");
        Debug.msg(Constants.INITDEBUG, "main", "Java: " + java_version + " " + java_vendor);
        Debug.msg(Constants.INITDEBUG, "main", "OS: " + os_name + " " + os_arch + " " + os_version);

        /**
         * Check for proper registered use of full version
         */
        if (!Constants.getConstants().isDemo())
        {
            // The license check runs only in the full build, before any window is created.
            boolean revalidate;

            // The loop repeats validation while the result is 2; a result of 0 ends the program,
            // and any other value lets startup continue.
            do
            {
                revalidate = false;
                ValidateLicenseKey vlk = new ValidateLicenseKey("Shield Nickel Viewer");

                int retVal = vlk.validate("<app-id>", "<license-key>");

                switch (retVal)
                {
                    case 0:
                    {
                        // System.exit does not return, so this case never falls through into case
                        // 2.
                        System.exit(0);
                    }
                    case 2:
                    {
                        revalidate = true;
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
            while (revalidate);
        }

        // The splash screen is on by default; the single accepted argument "-splash" turns it off.
        splashScreen = true;

        // Any other single argument, or more than one argument, prints the usage line and exits
        // without opening a window.
        if (args.length == 1)
        {
            if (args[0].equals("-splash"))
            {
                splashScreen = false;
            }
            else
            {
                System.out.println("Usage: ShieldNickelViewer [-splash]\n");
                System.exit(0);
            }
        }

        if (args.length > 1)
        {
            System.out.println("Usage: ShieldNickelViewer [-splash]\n");
            System.exit(0);
        }

        // The constructor builds the GUI and reads all data files before returning, so the window
        // appears already filled.
        ShieldNickelViewer snv = new ShieldNickelViewer();
        // Automatic updates start only after the frame is visible and are given the frame, passing
        // true to mark the automatic start.
        snv.setVisible(true);

        /* Start the download of updates if the user desires. */
        if (Constants.getConstants().getAutoUpdate())
            new DownloadUpdates(true, snv);
    }
}
