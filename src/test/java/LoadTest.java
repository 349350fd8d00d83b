/*
 * Covers how coin archives are found and loaded: a reload that picks up a new folder and reports
 * progress, preferences written to and read back from the ini file, the XML cache, archives
 * skipped as obsolete, repeated, truncated or badly described, and XmlProcessor's nesting check.
 * setUp clears folders d1 and d2 and writes a single archive, a.coin, into d1, so each test starts
 * with one record.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Start-up loading, reload, preferences and the XML cache. */
public class LoadTest {

    @Before
    public void setUp() throws Exception {
        TestData.clean("d1", "d2");
        TestData.writeCoin("d1", "a.coin", "description.xml", TestData.xml(1866, "S6-1001", "Obv1"));
    }

    @Test
    public void reloadPicksUpNewFilesAndReportsProgress() throws Exception {
        // At first only a.coin is found; b.coin is then written to d2 before the reread.
        assertEquals(1, TestData.load().countEntries());
        TestData.writeCoin("d2", "b.coin", "description.xml", TestData.xml(1867, "S7-1002", "Obv2"));
        // The database is emptied first, so the count afterwards is of reread records only: two,
        // not three.
        CoinDatabase.getDatabase().clear();
        ReloadTracker tracker = new ReloadTracker();
        CoinDatabase.readDatafiles(tracker);
        // Once reading ends, the tracker shows the last file read: d2 and b.coin joined by the
        // platform separator.
        assertEquals("d2" + File.separator + "b.coin", tracker.tracker.getText());
        tracker.terminate();
        assertEquals(2, CoinDatabase.getDatabase().countEntries());
    }

    @Test
    public void preferencesRoundTripThroughIniFile() {
        Constants c = Constants.getConstants();
        c.setRegexSearch(true);
        c.setUserdataDirectory("notes");
        try {
            // The data folders go in as one newline-separated string and come back one entry per
            // line; the regex and userdata settings are written from Constants.
            new ReadIniFile().rewriteIniFile("d1\nd2\n", "cd", false);
            ReadIniFile ini = new ReadIniFile();
            assertEquals("[d1, d2]", ini.readSection(ReadIniFile.INISECTION_DATADIRECTORIES).toString());
            assertEquals("[cd]", ini.readSection(ReadIniFile.INISECTION_CDDATADIRECTORY).toString());
            assertEquals("[true]", ini.readSection(ReadIniFile.INISECTION_REGEXSEARCH).toString());
            assertEquals("[notes]", ini.readSection(ReadIniFile.INISECTION_USERDATADIRECTORY).toString());
        } finally {
            // Constants is shared, so both settings go back to their defaults for later tests.
            c.setRegexSearch(false);
            c.setUserdataDirectory("userdata");
        }
    }

    @Test
    public void preferencesShownAgainListEachDataFolderOnce() {
        Configure conf = new Configure(new javax.swing.JFrame());
        TestData.answer("Preferences", null, "Cancel");
        conf.showConfigure();
        // Only the second display is captured, and its text must list d1 and d2 once each after
        // the first Cancel.
        java.util.List<String> seen = TestData.answer("Preferences", null, "Cancel");
        conf.showConfigure();
        assertTrue(seen.toString(), seen.contains("d1\nd2\n"));
    }

    @Test
    public void xmlCacheIsWrittenReadBackAndCleared() throws Exception {
        Constants.getConstants().setXMLCache(true);
        try {
            CacheXML.clearCache();
            // With the cache on, loading writes cache/a.xml, named after the archive.
            TestData.load();
            File cached = new File("cache", "a.xml");
            assertTrue(cached.exists());
            // Overwriting the cached copy shows that later loads read the cache, not the archive:
            // the additional data becomes FromCache.
            Files.write(cached.toPath(), TestData.xml(1870, "S6-1001", "FromCache").getBytes("UTF-8"));
            assertEquals("FromCache", TestData.load().getEntryN(0).getAdditionalData());
            CacheXML.clearCache();
            assertEquals(0, new File("cache").list().length);
            // After clearCache the folder is empty, and the archive's own text, Obv1, comes back.
            assertEquals("Obv1", TestData.load().getEntryN(0).getAdditionalData());
        } finally {
            Constants.getConstants().setXMLCache(false);
        }
    }

    @Test
    public void aCacheFileWhoseWriteFailsIsRemoved() throws Exception {
        CacheXML.clearCache();
        java.nio.file.Path cached = new File("cache", "a.xml").toPath();
        // A symbolic link to /dev/full makes every write fail for lack of space.
        Files.createSymbolicLink(cached, new File("/dev/full").toPath());
        new CacheXML("d1" + File.separator + "a.coin").writeCachedXMLData(TestData.xml(1866, "S6-1001", "Obv1"));
        // NOFOLLOW_LINKS checks the link itself, since its target /dev/full always exists.
        assertFalse(Files.exists(cached, java.nio.file.LinkOption.NOFOLLOW_LINKS));
    }

    @Test
    public void aFileThatCannotBeReadWholeFailsValidationAndIsNotCached() throws Exception {
        File f = TestData.writeCoin("d2", "t.coin", "1.phol", "p", "description.xml", TestData.xml(1867, "S7-1002", "Cut"));
        byte[] b = Files.readAllBytes(f.toPath());
        // cut inside description.xml's data, before its data descriptor and the central directory
        Files.write(f.toPath(), java.util.Arrays.copyOf(b, new String(b, "ISO-8859-1").indexOf("PK\1\2") - 30));
        Constants.getConstants().setXMLCache(true);
        try {
            CacheXML.clearCache();
            assertFalse(new ZipProcessor(f.getPath()).validate());
            // The truncated archive is not loaded, only a.coin is, and nothing is cached for t.
            assertEquals(1, TestData.load().countEntries());
            assertFalse(new File("cache", "t.xml").exists());
        } finally {
            Constants.getConstants().setXMLCache(false);
        }
    }

    @Test
    public void obsoleteAndRepeatedNamesAreSkipped() throws Exception {
        TestData.writeCoin("d2", "a.coin", "description.xml", TestData.xml(1880, "S0-1003", "Later"));
        TestData.writeCoin("d2", "old.coin", "description.xml", TestData.xml(1881, "S1-1004", "Old"));
        // obsolete.dat names old.coin, so that archive is skipped; d2's a.coin repeats d1's name,
        // and d1's copy, Obv1, is the one kept.
        Files.write(new File("obsolete.dat").toPath(), "old.coin\n".getBytes());
        CoinDatabase db = TestData.load();
        assertEquals(1, db.countEntries());
        assertEquals("Obv1", db.getEntryN(0).getAdditionalData());
    }

    @Test
    public void filesWithoutOrWithBadDescriptionAreSkipped() throws Exception {
        // Three bad archives: one without a description, one with badly nested XML, and one whose
        // description holds only a year.
        TestData.writeCoin("d2", "b.coin", "1.phol", "x");
        TestData.writeCoin("d2", "c.coin", "description.xml", "<Coin><Year>1867</Coin>");
        TestData.writeCoin("d2", "d.coin", "description.xml", "<Coin><Year>1900</Year></Coin>");
        // Cleared so that only the dialogs closed during this load are checked.
        TestData.closed.clear();
        assertEquals(1, TestData.load().countEntries());
        assertTrue(TestData.closed.contains("Parse Error"));
        assertTrue(TestData.closed.contains("Shield Nickel Viewer - Corrupt File"));
    }

    @Test
    public void xmlNestingIsChecked() {
        assertEquals("1866", new XmlProcessor("<Coin> <Year> 1866 </Year> </Coin>").parse().get("Year"));
        // Crossed end tags and an unclosed start tag both make parse return null.
        assertNull(new XmlProcessor("<Coin><Year>1</Coin></Year>").parse());
        assertNull(new XmlProcessor("<Coin><Year>1</Year>").parse());
    }
}
