import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: the tests run in target/test-run (surefire's working directory), where the
 * program's relative paths (ShieldNickelViewer.ini, obsolete.dat, cache/...) resolve.
 */
public class TestData {

    static final File ROOT = new File(System.getProperty("basedir", "../.."));

    /** Copies the shipped ini file and sample data folder into the working directory. */
    static void copyShipped() throws Exception {
        Files.copy(new File(ROOT, "ShieldNickelViewer.ini").toPath(), new File("ShieldNickelViewer.ini").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        new File("data").mkdirs();
        for (File f : new File(ROOT, "data").listFiles())
            Files.copy(f.toPath(), new File("data", f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Writes a .coin zip; entries are name, content pairs, picture bytes xor'ed as ZipProcessor reads them. */
    static File writeCoin(String dir, String name, String... entries) throws Exception {
        new File(dir).mkdirs();
        File f = new File(dir, name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            byte[] b = entries[i + 1].getBytes("UTF-8");
            if (!entries[i].endsWith(".xml"))
                for (int j = 0; j < b.length; j++) b[j] ^= (33 | 0x80);
            out.write(b);
            out.closeEntry();
        }
        out.close();
        return f;
    }

    /** A description.xml for year and obverse text, the other fields fixed. */
    static String xml(int year, String obverse, String attribution) {
        return "<Coin><Year>" + year + "</Year><Strike>Business</Strike><Obverse>" + obverse + "</Obverse>"
            + "<Reverse>IIa: Rev67</Reverse><Modifier>None</Modifier><DDO>true</DDO><DDR>false</DDR><RPD>false</RPD>"
            + "<MPD>false</MPD><OVD>false</OVD><ML>false</ML><SortingWeight>" + year + "</SortingWeight>"
            + "<Attributions>" + attribution + "</Attributions><AdditionalData>x</AdditionalData>"
            + "<Timestamp>Mon Mar 01 10:20:33 EST 2004</Timestamp><FormatRevision>3</FormatRevision></Coin>";
    }
}
