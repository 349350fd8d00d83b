/*
 * Renders the text cells of the coin table (hub, modifier, attributions, additional data). The
 * background follows the same rules as YearRenderer; with highlighting on, the text takes the
 * colour Highlight gives the row's coin.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TextRenderer extends DefaultTableCellRenderer {

  public TextRenderer() {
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

    setText(val != null ? val.toString() : "");
    setTableBackground(this, isSelected, row);

    Color c = Highlight.getHighlight().getHighlighting(CoinDatabase.getDatabase().getFilteredEntryN(row));
    setForeground(c != null ? c : Color.black);

    return this;
  }

  // selection colour, stripe colour or plain white, as in YearRenderer
  static void setTableBackground(JComponent c, boolean isSelected, int row) {
    if (isSelected) { c.setBackground(Constants.getConstants().getTableSelectedColor()); }
    else if (Constants.getConstants().getStripeTable() && row % 2 != 0) {
      c.setBackground(Constants.getConstants().getTableNonWhiteColor());
    }
    else { c.setBackground(Constants.getConstants().getTableWhiteColor()); }
  }
}
