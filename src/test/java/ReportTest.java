/*
 * Checks the database report, the version report, the statistics dialog and the contributor
 * statistics against two archives made in setUp: an 1866 DDO record with two photos and the
 * overlay entries 1.lovl and 1.sovl, and an 1867 record with DDO false and empty additional data.
 * The expected strings follow the output's exact padding and the platform line separator.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JFrame;
import org.junit.Before;
import org.junit.Test;

/** Database Report, Version Report, Statistics and ContribStats on records made for the purpose. */
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        TestData.clean("d1");
        // contrib.dat is removed so only the tests that write their own see any contributors.
        new File("contrib.dat").delete();
        TestData.writeCoin("d1", "1866-S6-1001-AB.coin", "description.xml", TestData.xml(1866, "S6-1001", "Major doubling"),
            "1.phol", "p1", "2.phol", "p2", "1.lovl", "o1", "1.sovl", "o1");
        TestData.writeCoin("d1", "1867-S7-1002-CD.coin", "description.xml",
            TestData.xml(1867, "S7-1002 FS-101", "").replace("<DDO>true", "<DDO>false"));
        TestData.load();
    }

    @Test
    public void databaseReportListsEachRecordAndTheTotals() throws Exception {
        new DbReport().report();
        String r = TestData.read("dbreport.txt");
        String nl = Constants.getConstants().getNewLine();
        // Path, year, {Other, Other}, attributions and {DDO}, then the additional data, then the
        // date with r3 and {2:1 images}: two photos, one overlay.
        assertTrue(r, r.contains("d1" + File.separator + "1866-S6-1001-AB.coin: 1866 {Other, Other} {S6-1001} {DDO} " + nl
            + "    [Major doubling]" + nl + "    {Mon Mar 01 10:20:33 EST 2004 r3} {2:1 images}" + nl));
        // Empty additional data leaves no bracketed line, so the date line follows straight after.
        assertTrue(r.contains("{S7-1002 FS-101} " + nl + "    {Mon"));
        assertTrue(r.contains("2 coin datafiles processed"));
        assertTrue(r.contains("Total number of photos        : 2" + nl + "Total number of overlay photos: 1" + nl
            + "Total entries:       2"));
    }

    @Test
    public void versionReportIsWrittenOnlyInTheDeveloperBuild() throws Exception {
        new File("VersionReport.txt").delete();
        new VersionReport().report();
        // Without developer functions, report writes no file.
        assertFalse(new File("VersionReport.txt").exists());
        // setDeveloperFunctions is private, so reflection turns it on; the finally turns it off
        // again for later tests.
        java.lang.reflect.Method developer = Constants.class.getDeclaredMethod("setDeveloperFunctions", boolean.class);
        developer.setAccessible(true);
        developer.invoke(Constants.getConstants(), true);
        try {
            new VersionReport().report();
        } finally {
            developer.invoke(Constants.getConstants(), false);
        }
        // The program version, a blank line, then each archive's name with its date.
        assertEquals(java.util.Arrays.asList("Program: 3.7", "", "1866-S6-1001-AB.coin: Mon Mar 01 10:20:33 EST 2004",
            "1867-S7-1002-CD.coin: Mon Mar 01 10:20:33 EST 2004"), Files.readAllLines(new File("VersionReport.txt").toPath()));
    }

    @Test
    public void statisticsDialogShowsTheCountsAndOkClosesIt() {
        List<String> seen = TestData.answer("Statistics", null, "Ok");
        Statistics s = new Statistics(new JFrame());
        s.displayStatistics();
        // The scripted Ok has closed the dialog by the time displayStatistics returns.
        assertFalse(s.isShowing());
        String t = seen.get(0);
        // Percentages are of all entries: 1 of 2 gives 50.0%.
        assertTrue(t, t.startsWith("Total entries:       2\n\n1866:                1 (50.0%)\n"));
        assertTrue(t.contains("DDOs:                1 (50.0%)\n     Major:          1 (50.0%)\n"));
        assertTrue(t.contains("Not in CPG:          1 (50.0%)\n"));
    }

    @Test
    public void statisticsAndReportWithNoRecords() throws Exception {
        CoinDatabase.getDatabase().clear();
        // With no records, the statistics start at zero and the report still runs.
        assertTrue(new Statistics().getFormattedStatistics("\n").startsWith("Total entries:       0\n"));
        new DbReport().report();
        assertTrue(TestData.read("dbreport.txt").contains("0 coin datafiles processed"));
    }

    @Test
    public void contributorStatisticsCountEachContributorsRecords() throws Exception {
        // Lines are code:name, except CD, which uses a tab; "lonely" has no name and is left out.
        // AB and CD match one archive each, Eve Fox keeps a zero, and the list is sorted by name.
        Files.write(new File("contrib.dat").toPath(), "EF:Eve Fox\nAB:Alice Brown\nlonely\nCD\tCarl Dunn\n".getBytes());
        TestData.writeCoin("d1", "plain.coin", "description.xml", TestData.xml(1868, "S8-1003", ""));
        TestData.load();
        List<String> seen = TestData.answer("Contributor Statistics", null, "Ok");
        new ContributorStatistics(new JFrame()).displayContributorStatistics();
        assertEquals("Alice Brown:     1\nCarl Dunn:       1\nEve Fox:         0\n", seen.get(0));
    }

    @Test
    public void aMissingContribFileListsNobody() {
        Contributors c = Contributors.getContributors();
        // With no contrib.dat, countContributors finds no names.
        c.countContributors();
        assertEquals(0, c.getNames().size());
    }
}
