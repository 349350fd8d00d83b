/*
 * Renders year cells in the coin table. The Integer value is shown as text, and the background
 * comes from the shared constants: the selection colour, a stripe colour or plain white. The text
 * turns red when the row's coin has a user data file on disk. Rows are looked up among the
 * database's filtered entries, so table row numbers must follow that filtered order.
 */
import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/***************************************************************************
 *  YEAR RENDERER
 ****************************************************************************/

class YearRenderer extends DefaultTableCellRenderer {

  public YearRenderer() {
    setHorizontalAlignment(LEFT);
    setFont(Constants.getConstants().getTableFont());
  }


  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object val,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    if (val != null) {
      Integer year = (Integer) val;
      setText(year.toString());
    } else { setText(""); }

    // default backgrounds
    if (isSelected) { setBackground(Constants.getConstants().getTableSelectedColor()); }
    else if (Constants.getConstants().getStripeTable()) {
      // With striping on, odd rows (1, 3, …) use the non-white colour and even rows the white one.
      if (row % 2 != 0) setBackground(Constants.getConstants().getTableNonWhiteColor());
      else setBackground(Constants.getConstants().getTableWhiteColor());
    }         
    else { setBackground(Constants.getConstants().getTableWhiteColor()); }

    // coins with userdata are shown in red
    DatabaseEntry entry = CoinDatabase.getDatabase().getFilteredEntryN(row);
    // The disk is checked on every repaint of the cell; the file name is the entry's user data
    // name plus ".txt".
    File f = new File(entry.getUserdataFilename() + ".txt");
    if (f.exists()) setForeground(Color.red);
    else setForeground(Color.black);

    return this;
  }


}
