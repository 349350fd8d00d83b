/*
 * Renders the strike column of the coin table: the ball icon getValueAt returns, centred, on the
 * same background as the text cells.
 */
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class StrikeRenderer extends DefaultTableCellRenderer {

  public StrikeRenderer() {
    setHorizontalAlignment(CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object val,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    setIcon((Icon) val);
    setText("");
    TextRenderer.setTableBackground(this, isSelected, row);

    return this;
  }
}
