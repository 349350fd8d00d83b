/*
 * Exercises the filters that narrow the coin database's visible rows: the dialog Filter, year auto
 * filters with invert, the special filter classes, the die-stage pair, file-date ranges and regex
 * text search. setUp writes four coin archives, a to d, into folder d1, loads them and drops every
 * filter, so each test starts with all four rows visible. visible turns the filtered view into the
 * first letters of the photo file names, so each assertion compares one short string. Filters
 * stack on one another, which is why the tests call removeAllFilters between cases.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

/** The filters the main window stacks on the database: dialog, auto, special and date filters. */
public class FilterTest {

    private CoinDatabase db;

    @Before
    public void setUp() throws Exception {
        TestData.clean("d1");
        // Record a is the only one with RPD set to true and with photo and overlay entries
        // (1.phol, 1.lovl, 1.sovl) beside its description.
        TestData.writeCoin("d1", "a.coin", "description.xml",
            TestData.xml(1866, "S6-1001", "Repunched date").replace("<RPD>false", "<RPD>true"),
            "1.phol", "p", "1.lovl", "o", "1.sovl", "o");
        // b, c and d get the years 2005, 2006 and 2007 in place of 2004; the file-date test splits
        // on these.
        TestData.writeCoin("d1", "b.coin", "description.xml",
            TestData.xml(1867, "S7-1002 FS-101", "Doubled die").replace("EST 2004", "EST 2005"));
        TestData.writeCoin("d1", "c.coin", "description.xml",
            TestData.xml(1867, "S7-1002.1 F-12", "Die stage").replace("EST 2004", "EST 2006")
                .replace("71002<", "71002.1<"));
        TestData.writeCoin("d1", "d.coin", "description.xml",
            TestData.xml(1868, "S8-1003 1-O-2", "Plain").replace("EST 2004", "EST 2007"));
        db = TestData.load();
        // The filter stack and the database are static singletons shared across tests, so any
        // filters left over are dropped before each case.
        db.removeAllFilters();
    }

    private String visible() {
        StringBuilder b = new StringBuilder();
        // For example, a view holding b then c gives "bc", and an empty view gives "".
        for (int i = 0; i < db.countFilteredEntries(); i++)
            b.append(new File(db.getFilteredEntryN(i).getPhotoFile()).getName().charAt(0));
        return b.toString();
    }

    @Test
    public void dialogFilterMatchesTextAsSubstringsAndEmptyFieldsMatchAll() {
        Filter f = new Filter();
        // The match ignores case and works on substrings: "DIE" is found in "Doubled die" and "Die
        // stage", so b and c stay.
        f.setAdditionalDataFilter("DIE");
        f.apply();
        assertEquals("bc", visible());
        db.removeAllFilters();
        // A Filter with every field left unset matches every record.
        new Filter().apply();
        assertEquals("abcd", visible());
    }

    @Test
    public void autoFilterKeepsAndAutoFilterOutDropsTheSelectedValue() {
        Filter f = new Filter();
        f.setYearFilter("1867");
        // With a year set, applyAllFilters keeps 1867 (b and c); setting invert on the same Filter
        // keeps the complement, a and d.
        db.applyAllFilters(f);
        assertEquals("bc", visible());
        db.removeAllFilters();
        f.setInvert(true);
        db.applyAllFilters(f);
        assertEquals("ad", visible());
    }

    @Test
    public void removeLastReplaysTheRestAndRemoveAllShowsEverything() {
        Filter f = new Filter();
        f.setYearFilter("1867");
        db.applyAllFilters(f);
        // Row 0 of the 1867 view is b; the call drops that record, leaving only c.
        db.applyFilterThisOne(db.getFilteredEntryN(0).getPhotoFile());
        assertEquals("c", visible());
        // This clears the view but keeps the stack, so popping the last filter and replaying
        // rebuilds the 1867 view, bc.
        db.removeAllFiltersButLeaveStackAlone();
        FilterStack.pop();
        FilterStack.replayStack();
        assertEquals("bc", visible());
        db.removeAllFilters();
        // Unlike removeAllFiltersButLeaveStackAlone, removeAllFilters also empties FilterStack.
        assertTrue(FilterStack.empty());
        assertEquals("abcd", visible());
    }

    @Test
    public void savedFilterLoadsBackAndSelectsTheSameRows() {
        Filter f = new Filter();
        f.setAttributionsFilter("fs-1");
        f.setDdoFilter(Filter.yesString);
        // Round trip: toXml, newlines turned into spaces, XmlProcessor.parse, then the Filter
        // constructor that takes the parsed map.
        Filter loaded = new Filter(new XmlProcessor(f.toXml().replace('\n', ' ')).parse());
        loaded.apply();
        assertEquals("b", visible());
        // A field that was never set comes back as dontCareString.
        assertEquals(Filter.dontCareString, loaded.getYearFilter());
    }

    private boolean show(final FilterDialog dialog, final Filter filter) throws Exception {
        final boolean[] ok = new boolean[1];
        // invokeAndWait runs showDialog on the Swing event thread and waits for it; a one-element
        // array carries the boolean out of the anonymous Runnable.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { ok[0] = dialog.showDialog(filter); }
        });
        return ok[0];
    }

    @Test
    public void filterFileIsSavedAndLoadedInTheChosenFolder() throws Exception {
        TestData.delete(new File("flt"));
        new File("flt").mkdirs();
        new File("x.flt").delete();
        FilterDialog dialog = new FilterDialog(new javax.swing.JFrame());
        Filter f = new Filter();
        f.setAttributionsFilter("fs-1");
        // The chosen name has no extension; saveFilter adds .flt and writes inside flt, not into
        // the working directory.
        TestData.choose(new File("flt", "x").getAbsoluteFile());
        dialog.saveFilter(f);
        assertTrue(new File("flt", "x.flt").isFile());
        assertFalse(new File("x.flt").exists());
        TestData.choose(new File("flt", "x.flt").getAbsoluteFile());
        // Scripted clicks: Load Filter picks the chosen x.flt, then Ok makes showDialog return
        // true with the loaded fields.
        TestData.answer("Filter Template", null, "Load Filter", "Ok");
        Filter loaded = new Filter();
        assertTrue(show(dialog, loaded));
        assertEquals("fs-1", loaded.getAttributionsFilter());
    }

    @Test(timeout = 30000)
    public void theCloseBoxEndsTheFilterDialogWithoutAFilterAfterAnEarlierOkOrClear() throws Exception {
        FilterDialog dialog = new FilterDialog(new javax.swing.JFrame());
        TestData.answer("Filter Template", null, "Ok");
        assertTrue(show(dialog, new Filter()));
        // The null after Clear all closes the dialog with its close box; showDialog then returns
        // false, even though the previous call ended with Ok.
        TestData.answer("Filter Template", null, "Clear all", null);
        assertFalse(show(dialog, new Filter()));
    }

    @Test
    public void specialFiltersSelectByAttributionFlagsOverlaysAndHighlight() {
        new FilterInCPG().apply();
        assertEquals("b", visible());
        db.removeAllFilters();
        new FilterNotInFletcher().apply();
        new FilterNotInConeca().apply();
        assertEquals("ab", visible());
        db.removeAllFilters();
        new FilterMultipleVarieties().apply();
        assertEquals("a", visible());
        db.removeAllFilters();
        new FilterHasOverlays().apply();
        assertEquals("a", visible());
        db.removeAllFilters();
        new FilterHighlighted().apply();
        assertEquals("", visible());
    }

    @Test
    public void dieStageFiltersAndReinstate() {
        new FilterShowOnlyDieStages().apply();
        assertEquals("c", visible());
        db.removeAllFilters();
        Filter f = new Filter();
        f.setYearFilter("1867");
        f.apply();
        new FilterRemoveDieStages().apply();
        assertEquals("b", visible());
        db.removeAllFiltersButLeaveStackAlone();
        FilterStack.replayStackRemovingDieStagesFilter();
        assertEquals("bc", visible());
    }

    @Test
    public void fileDateFilterKeepsTheRangeAndAnEmptyRangeKeepsNothing() {
        CalendarDialog dialog = new CalendarDialog(null, false);
        // The dialog's default start and end dates cover all four records.
        new FilterFiledate(dialog.startCal.getDate(), dialog.endCal.getDate(), false).apply();
        assertEquals("abcd", visible());
        db.removeAllFilters();
        // Date(106, 0, 1) is 1 January 2006, since years count from 1900, so c (2006) and d (2007)
        // stay.
        new FilterFiledate(new Date(106, 0, 1), new Date(), false).apply();
        assertEquals("cd", visible());
        db.removeAllFilters();
        // A range inside the first second of 1970, with the third argument true, keeps nothing.
        new FilterFiledate(new Date(0), new Date(1000), true).apply();
        assertEquals("", visible());
    }

    @Test
    public void regexSearchFollowsThePreferenceAndAnInvalidPatternMatchesNothing() {
        Filter f = new Filter();
        // With regex off, the pattern is searched as plain text that no record holds; with regex
        // on, it matches b and c, so the match ignores case.
        f.setAdditionalDataFilter("^d.*e$");
        f.apply();
        assertEquals("", visible());
        db.removeAllFilters();
        Constants.getConstants().setRegexSearch(true);
        try {
            f.apply();
            assertEquals("bc", visible());
            db.removeAllFilters();
            // An unbalanced "(" fails to compile, and RegexSearch returns false for every record.
            f.setAdditionalDataFilter("(");
            f.apply();
            assertEquals("", visible());
        } finally {
            // Constants is a singleton, so the preference is reset here even when an assertion
            // fails.
            Constants.getConstants().setRegexSearch(false);
        }
    }
}
