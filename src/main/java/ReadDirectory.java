/**
 * Lists the files of one directory that carry a given extension.
 */
import java.io.File;

public class ReadDirectory {

	/**
	 * Returns the bare names (no directory) of the files in dir whose names end with ext, in
	 * name order, or null when dir can't be read or holds no such file.
	 */
	public String[] getFilesWithExtension(String dir, String ext) {
		String[] names = new File(dir).list();
		if (names == null) {
			return null;
		}
		java.util.Vector found = new java.util.Vector();
		for (int i = 0; i < names.length; i++) {
			if (names[i].toLowerCase().endsWith(ext.toLowerCase()) && new File(dir, names[i]).isFile()) {
				found.addElement(names[i]);
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		String[] fileList = new String[found.size()];
		found.copyInto(fileList);
		java.util.Arrays.sort(fileList);
		return fileList;
	}
}
