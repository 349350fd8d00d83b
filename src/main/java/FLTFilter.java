/**
 * File chooser filter for saved filter files (*.flt), used by FilterDialog.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FLTFilter extends FileFilter {

	private FileFilter filter = new FileNameExtensionFilter("Filter files (*.flt)", "flt");

	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return filter.getDescription();
	}
}
