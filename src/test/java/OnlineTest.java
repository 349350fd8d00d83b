/*
 * Runs the update download and the licence check against a local HTTP server that UpdateServer
 * starts on folder server, with http.proxyHost and http.proxyPort sending the program's HTTP
 * requests to it; it also checks that the help pages exist. setUp gives the server its own
 * obsolete.dat, contrib.dat and one coin archive, and gives the working folder different local
 * copies, so each test can tell which copy ended up on disk.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Help pages, the update download through the stubs/ update server, and the licence check. */
public class OnlineTest {

    private HttpServer server;
    private final File progupdate = new File("server/snv/versioning/progupdate");

    @Before
    public void setUp() throws Exception {
        TestData.clean();
        TestData.load();
        for (String f : new String[] {"server", "updates", "obsolete.dat", "obsolete.dat.old", "contrib.dat", "download.log"})
            TestData.delete(new File(f));
        progupdate.mkdirs();
        Files.write(new File(progupdate, "obsolete.dat").toPath(), "old.coin\n".getBytes());
        Files.write(new File(progupdate, "contrib.dat").toPath(), "AB:Alice Brown\n".getBytes());
        TestData.writeCoin("server/snv/versioning/dataupdate", "1869-S9-2000-AB.coin",
            "description.xml", TestData.xml(1869, "S9-2000", "New"), "1.phol", "p1");
        Files.write(new File("obsolete.dat").toPath(), "local.coin\n".getBytes());
        Files.write(new File("contrib.dat").toPath(), "ZZ:Local Name\n".getBytes());
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // proxy setting.
        server = UpdateServer.start(new File("server"), 0);
        System.setProperty("http.proxyHost", "localhost");
        // With these properties set, plain HTTP connections made through java.net go to this
        // server whatever host they name.
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void helpPagesExistWhereTheHelpMenuBuildsTheirPaths() {
        for (String page : new String[] {"ShieldNickelViewer.html", "faq.html", "xref.htm"})
            assertTrue(page, new File(TestData.ROOT, "." + File.separator + "doc" + File.separator + page).isFile());
    }

    @Test
    public void downloadFillsUpdatesAndReplacesObsoleteAndContrib() throws Exception {
        // The listed archive lands in updates; obsolete.dat is replaced by the server's copy, and
        // the old local copy is kept as obsolete.dat.old.
        new DownloadClient(false, true, new Vector<String>(Arrays.asList("1869-S9-2000-AB.coin"))).run();
        assertTrue(new File("updates", "1869-S9-2000-AB.coin").isFile());
        assertEquals("old.coin\n", TestData.read("obsolete.dat"));
        assertEquals("local.coin\n", TestData.read("obsolete.dat.old"));
        assertEquals("AB:Alice Brown\n", TestData.read("contrib.dat"));
        assertTrue(TestData.read("download.log").contains("Download errors: 0"));
    }

    @Test
    public void aFileMissingOnTheServerOrFromTheListingIsNotFetched() throws Exception {
        // The server's contrib.dat now gives a 404, so the local copy stays; gone.coin, absent
        // from the server, is skipped without adding to the error count of one.
        new File(progupdate, "contrib.dat").delete();
        new DownloadClient(false, true, new Vector<String>(Arrays.asList("gone.coin"))).run();
        assertEquals("ZZ:Local Name\n", TestData.read("contrib.dat"));
        assertFalse(new File("updates", "gone.coin").exists());
        String log = TestData.read("download.log");
        assertTrue(log.contains("contrib.dat) bad HTTP response, code: 404"));
        assertTrue(log.contains("Candidate file: gone.coin skipped, not on website"));
        assertTrue(log.contains("Download errors: 1"));
    }

    @Test
    public void licenceKeysAreRefused() throws Exception {
        Files.write(new File("install.key").toPath(), "any-key\n".getBytes());
        try {
            // The first check fails; a second one, on a new validator, asks for revalidation, and
            // neither writes license.key.
            assertEquals(ValidateLicenseKey.VALIDATION_FAILURE, new ValidateLicenseKey("Shield Nickel Viewer").validate("1", "2"));
            assertEquals(ValidateLicenseKey.VALIDATION_ATTEMPT_REVALIDATION,
                new ValidateLicenseKey("Shield Nickel Viewer").validate("1", "2"));
            assertFalse(new File("license.key").exists());
        } finally {
            // Both key files are removed so later tests never see them.
            new File("install.key").delete();
            new File("license.key").delete();
        }
    }
}
