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

    /** Titles of the modal dialogs closed by the watcher started with closeDialogs. */
    static final java.util.List<String> closed = new java.util.Vector<String>();

    /** The watcher that closeDialogs starts once for the whole run. */
    private static Thread watcher;

    /** Closes every modal dialog the code raises, so error paths can run unattended. */
    static synchronized void closeDialogs() {
        if (watcher != null) return;
        Thread t = watcher = new Thread() {
            public void run() {
                while (true) {
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing()
                            && !answered.contains(((java.awt.Dialog) w).getTitle())) {
                            closed.add(((java.awt.Dialog) w).getTitle());
                            w.setVisible(false);
                        }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Titles of the dialogs that answer, not the watcher, deals with. */
    static final java.util.Set<String> answered = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /** Every component inside c, in layout order. */
    static java.util.List<java.awt.Component> all(java.awt.Container c) {
        java.util.List<java.awt.Component> l = new java.util.ArrayList<java.awt.Component>();
        for (java.awt.Component k : c.getComponents()) {
            l.add(k);
            if (k instanceof java.awt.Container) l.addAll(all((java.awt.Container) k));
        }
        return l;
    }

    /**
     * Waits for the shown dialog titled title, collects the texts of its text fields, types text
     * (if not null) into its text area and presses the button labelled button (null: the close
     * box); further buttons are pressed in turn each time the dialog shows again. Returns the texts.
     */
    static java.util.List<String> answer(final String title, final String text, final String... buttons) {
        answered.add(title);
        final java.util.List<String> seen = new java.util.Vector<String>();
        step(title, text, buttons, 0, seen);
        return seen;
    }

    private static void step(final String title, final String text, final String[] buttons, final int i,
                             final java.util.List<String> seen) {
        if (i == buttons.length) return;
        final String button = buttons[i];
        Thread t = new Thread() {
            public void run() {
                while (true) {
                    for (final java.awt.Window w : java.awt.Window.getWindows())
                        if (w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()) && w.isShowing()) {
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    javax.swing.JButton b = null;
                                    for (java.awt.Component k : all(w)) {
                                        if (k instanceof javax.swing.text.JTextComponent) {
                                            seen.add(((javax.swing.text.JTextComponent) k).getText());
                                            if (text != null && k instanceof javax.swing.JTextArea)
                                                ((javax.swing.JTextArea) k).setText(text);
                                        }
                                        if (k instanceof javax.swing.JButton && ((javax.swing.JButton) k).getText().equals(button))
                                            b = (javax.swing.JButton) k;
                                    }
                                    if (button == null)
                                        w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
                                    else
                                        b.doClick();
                                    step(title, text, buttons, i + 1, seen);
                                }
                            });
                            return;
                        }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Picks file in the next file chooser that shows, as a user would, and approves it. */
    static void choose(final File file) {
        answered.add(javax.swing.UIManager.getString("FileChooser.openDialogTitleText"));
        answered.add(javax.swing.UIManager.getString("FileChooser.saveDialogTitleText"));
        Thread t = new Thread() {
            public void run() {
                while (true) {
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        for (java.awt.Component k : all(w))
                            if (k instanceof javax.swing.JFileChooser && w.isShowing()) {
                                final javax.swing.JFileChooser fc = (javax.swing.JFileChooser) k;
                                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        fc.setSelectedFile(file);
                                        fc.approveSelection();
                                    }
                                });
                                return;
                            }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** The text of a file in the working directory. */
    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()), "UTF-8");
    }

    /** Leaves the given data directories empty and named in the ini file, with no obsolete.dat. */
    static void clean(String... dirs) throws Exception {
        closeDialogs();
        for (String d : dirs) delete(new File(d));
        new File("obsolete.dat").delete();
        writeIni(dirs);
    }

    /** Writes an ini file naming the given data directories. */
    static void writeIni(String... dirs) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String d : dirs) b.append("dataDirectory = ").append(d).append("\n");
        Files.write(new File("ShieldNickelViewer.ini").toPath(), b.toString().getBytes("UTF-8"));
    }

    /** Empties the database and reads the data folders as the program's start does, for the large pictures. */
    static CoinDatabase load() {
        Constants.getConstants().setScreenHeight(768);
        ZipProcessor.setParentFrame(new java.awt.Frame());
        CoinDatabase.getDatabase().clear();
        CoinDatabase.readDatafiles(null);
        return CoinDatabase.getDatabase();
    }

    /** Deletes a directory tree, if there. */
    static void delete(File f) {
        File[] l = f.listFiles();
        if (l != null) for (File c : l) delete(c);
        f.delete();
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

    /** A description.xml for a year, a designation such as S6-1001 and an additional data text. */
    static String xml(int year, String designation, String data) {
        return "<Coin><Year>" + year + "</Year><Strike>Business</Strike><Obverse>Other</Obverse>"
            + "<Reverse>Other</Reverse><Modifier>None</Modifier><DDO>true</DDO><DDR>false</DDR><RPD>false</RPD>"
            + "<MPD>false</MPD><OVD>false</OVD><ML>false</ML><SortingWeight>" + designation.charAt(1)
            + designation.substring(3, 7) + "</SortingWeight><Attributions>" + designation + "</Attributions>"
            + "<AdditionalData>" + data + "</AdditionalData>"
            + "<Timestamp>Mon Mar 01 10:20:33 EST 2004</Timestamp><FormatRevision>3</FormatRevision></Coin>";
    }
}
