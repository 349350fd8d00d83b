/*
 * Renders the DDO to ML columns of the coin table: the checked or unchecked box icon that
 * getValueAt returns, drawn like the strike column's ball.
 */
class CheckBoxRenderer extends StrikeRenderer {
}
