/*
 * Drives the coin record dialog, the photo viewer, the user-photo dialog and the user-data dialog
 * on a real display, with TestData helper threads answering modal dialogs. Each test starts from a
 * fresh folder d1 holding a.coin for 1866, with three photos and overlays for images 1 and 2, and
 * b.coin for 1867 with no pictures. The tests rely on filtered index 0 being the 1866 coin and
 * index 1 the 1867 coin once filters are removed.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import org.junit.Before;
import org.junit.Test;

/** Show Coin, Show Pics, User Pics and User Data, run as the main window runs them (needs a display). */
public class ViewTest {

    /**
     * Shared database as loaded by setUp; tests read entries from it by filtered index.
     */
    private CoinDatabase db;

    @Before
    public void setUp() throws Exception {
        TestData.clean("d1");
        // Removes any user-data note left by an earlier run.
        TestData.delete(new File("notes"));
        TestData.writeCoin("d1", "a.coin", "description.xml", TestData.xml(1866, "S6-1001", "Obv1"),
            "1.phol", "p1", "2.phol", "p2", "3.phol", "p3", "1.lovl", "o1", "1.sovl", "o1", "2.lovl", "o2", "2.sovl", "o2");
        TestData.writeCoin("d1", "b.coin", "description.xml", TestData.xml(1867, "S7-1002", "None"));
        db = TestData.load();
        db.removeAllFilters();
    }

    /**
     * Photo dialogs are frames, so the shown one is sought among all frames; null when none is
     * showing.
     */
    private PhotoDialog shownPhotoDialog() {
        for (Frame f : Frame.getFrames())
            if (f instanceof PhotoDialog && f.isShowing()) return (PhotoDialog) f;
        return null;
    }

    /** The navigation buttons: first, previous, cancel, next, last. */
    private List<JButton> navigation(PhotoDialog d) {
        List<JButton> l = new Vector<JButton>();
        for (java.awt.Component c : TestData.all(d))
            if (c.getClass() == JButton.class && l.size() < 5) l.add((JButton) c);
        return l;
    }

    @Test
    public void showCoinShowsTheSelectedRecordsFields() {
        // answer must be armed before showCoin, since the modal dialog blocks until the helper
        // presses Ok; seen then holds every text field's content.
        List<String> seen = TestData.answer("Coin Record", null, "Ok");
        new CoinViewer(new JFrame()).showCoin(db.getFilteredEntryN(0));
        assertTrue(seen.toString(), seen.contains("1866") && seen.contains("S6-1001") && seen.contains("Obv1"));
        assertTrue(seen.contains("d1" + File.separator + "a.coin"));
    }

    @Test
    public void showPicsNavigatesThroughThePhotosAndStopsAtBothEnds() {
        // showPhotos returns with the dialog still showing, so it can be found and driven
        // afterwards.
        new PhotoViewer(db.getFilteredEntryN(0)).showPhotos();
        PhotoDialog d = shownPhotoDialog();
        List<JButton> b = navigation(d);
        assertTrue(d.getTitle(), d.getTitle().startsWith("1866 {Other, Other} {S6-1001} {DDO}"));
        assertTrue(d.getTitle().endsWith("[1/3]"));
        // On the first photo previous is disabled; on the last, next is.
        assertFalse(b.get(1).isEnabled());
        b.get(3).doClick();
        assertTrue(d.getTitle().endsWith("[2/3]"));
        javax.swing.JSpinner scale = null;
        for (java.awt.Component c : TestData.all(d))
            if (c instanceof javax.swing.JSpinner && scale == null) scale = (javax.swing.JSpinner) c;
        // The scale spinner starts at 100 and has no next value, so 100 is its top.
        assertEquals(100, scale.getValue());
        assertNull(scale.getNextValue());
        b.get(4).doClick();
        assertTrue(d.getTitle().endsWith("[3/3]"));
        assertFalse(b.get(3).isEnabled());
        b.get(0).doClick();
        assertTrue(d.getTitle().endsWith("[1/3]"));
        // Index 2 is cancel, which hides the dialog.
        b.get(2).doClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void imagesComeInEntryOrderAndOverlaysSitAtTheirOwnImage() throws Exception {
        // Entries are stored out of name order, with an extra x.phol and a small 1.phos picture.
        TestData.writeCoin("d1", "c.coin", "2.phol", "p2", "x.phol", "px", "1.phol", "p1", "1.phos", "s1",
            "1.lovl", "o1", "1.sovl", "o1");
        ZipProcessor z = new ZipProcessor("d1" + File.separator + "c.coin");
        Vector images = z.readImages(3, "Mon Mar 01 10:20:33 EST 2004");
        // Two pictures led by p2, so images follow zip entry order rather than the number in the
        // name.
        assertEquals(2, images.size());
        assertEquals("p2", new String((byte[]) images.get(0)));
        assertEquals(3, z.readNumberOfImages());
        assertEquals(1, z.readNumberOfOverlayImages());
        Vector overlays = z.readOverlayImages(3, "Mon Mar 01 10:20:33 EST 2004");
        // Eight overlay slots, slot 0 empty and slot 1 holding o1.
        assertEquals(8, overlays.size());
        assertNull(overlays.get(0));
        assertEquals("o1", new String((byte[]) overlays.get(1)));
    }

    @Test(timeout = 30000)
    public void picturesLargerThanTheReadBufferAreReadWhole() throws Exception {
        // 1,200,000 characters make a picture far larger than one read; the overlay gets one extra
        // byte so its length is checked apart from the picture.
        char[] big = new char[1200000];
        java.util.Arrays.fill(big, 'q');
        TestData.writeCoin("d1", "c.coin", "1.phol", new String(big), "1.lovl", new String(big) + "o");
        ZipProcessor z = new ZipProcessor("d1" + File.separator + "c.coin");
        assertEquals(new String(big), new String((byte[]) z.readImages(3, "Mon Mar 01 10:20:33 EST 2004").get(0)));
        assertEquals(big.length + 1, ((byte[]) z.readOverlayImages(3, "Mon Mar 01 10:20:33 EST 2004").get(0)).length);
    }

    @Test
    public void aCoinWithoutPicturesHasNoImages() {
        DatabaseEntry e = db.getFilteredEntryN(1);
        ZipProcessor z = new ZipProcessor(e.getPhotoFile());
        assertEquals(0, z.readImages(e.getFormatRevision(), e.getTimestamp()).size());
        // With no pictures the counter in the title reads [1/0].
        assertTrue(new PhotoViewer(e).buildCoinText(1, -1).endsWith("[1/0]"));
    }

    @Test
    public void userPicsListIsSavedAndShown() throws Exception {
        Files.write(new File("u1.jpg").toPath(), "x".getBytes());
        Files.write(new File("u2.jpg").toPath(), "y".getBytes());
        new File("userphotos.dat").delete();
        // The blank line between the names is dropped: the saved list holds u1.jpg and u2.jpg, and
        // the viewer opens at [1/2].
        TestData.answer("User Photo Dialog", "u1.jpg\n\nu2.jpg\n", "Ok");
        new UserPhotoDialog(new JFrame()).showDialog();
        assertEquals(java.util.Arrays.asList("u1.jpg", "u2.jpg"), Files.readAllLines(new File("userphotos.dat").toPath()));
        PhotoDialog d = shownPhotoDialog();
        assertEquals("User Coin      [1/2]", d.getTitle());
        navigation(d).get(2).doClick();
        // Reopening shows the saved list as u1.jpg and u2.jpg, each ending in a newline.
        List<String> seen = TestData.answer("User Photo Dialog", null, "Cancel");
        new UserPhotoDialog(new JFrame()).showDialog();
        assertEquals("u1.jpg\nu2.jpg\n", seen.get(0));
    }

    @Test
    public void userDataIsSavedInTheUserdataFolderAndShownAgain() throws Exception {
        // The finally block sets the folder back to userdata for later tests.
        Constants.getConstants().setUserdataDirectory("notes");
        try {
            TestData.answer("User Data Dialog", "first line\nsecond", "Save");
            new UserDataDialog(new JFrame(), 0).showDialog();
            // The note for index 0 is named from its year and designation.
            File note = new File("notes", "1866-S6-1001.txt");
            assertEquals(java.util.Arrays.asList("first line", "second"), Files.readAllLines(note.toPath()));
            // Reopening shows the saved text with a trailing newline; saving an empty text then
            // truncates the file, which the Cancel round shows as empty and length 0 confirms.
            List<String> seen = TestData.answer("User Data Dialog", "", "Save");
            new UserDataDialog(new JFrame(), 0).showDialog();
            assertEquals("first line\nsecond\n", seen.get(0));
            seen = TestData.answer("User Data Dialog", null, "Cancel");
            new UserDataDialog(new JFrame(), 0).showDialog();
            assertEquals("", seen.get(0));
            assertEquals(0, note.length());
        } finally {
            Constants.getConstants().setUserdataDirectory("userdata");
        }
    }
}
