/**
 * File chooser filter for the user's own pictures (*.jpg), used by UserPhotoDialog.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JPGFilter extends FileFilter {

	private FileFilter filter = new FileNameExtensionFilter("JPEG pictures (*.jpg)", "jpg");

	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return filter.getDescription();
	}
}
