/*
 * Checks that reading the data files at start, with the shipped ini file and sample data folder
 * copied into the working directory, yields exactly one entry whose fields match the sample coin.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestData.copyShipped();
        ZipProcessor.setParentFrame(new Frame());
        // Clearing the shared database first keeps the count of one independent of earlier tests.
        CoinDatabase.getDatabase().clear();
    }

    @Test
    public void startReadsShippedIniAndSample() {
        CoinDatabase.readDatafiles(null);
        CoinDatabase db = CoinDatabase.getDatabase();
        assertEquals(1, db.countEntries());
        DatabaseEntry e = db.getEntryN(0);
        assertEquals(1868, e.getYear());
        assertEquals("a: Notched arrow", e.getObverse());
        assertEquals("IIa: Rev67", e.getReverse());
        assertTrue(e.getDdo() && e.getRpd() && !e.getDdr());
        assertEquals("S9-1234 sample die pair", e.getAttributions());
        assertEquals("data" + java.io.File.separator + "1868-S9-1234.coin", e.getPhotoFile());
    }
}
