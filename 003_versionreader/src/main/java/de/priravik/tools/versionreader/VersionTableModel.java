package de.priravik.tools.versionreader;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class VersionTableModel extends DefaultTableModel {
  public VersionTableModel() {
    Vector dummyData = new Vector();
    // This order fixes column indexes 0 to 3, which getValueAt maps to the TableLine getters.
    Vector columnNames = new Vector();
    columnNames.add("Klassenname");
    columnNames.add("Major Version");
    columnNames.add("Minor Version");
    columnNames.add("JDK");
    this.setDataVector(dummyData, columnNames);

  }

  @Override
  public Object getValueAt(int row, int column) {
    // Rows may be plain Vectors or TableLine objects added via addRow(TableLine)
    Object data = this.getDataVector().get(row);
    if (data instanceof Vector) {
      return super.getValueAt(row, column);
    }
    if (data instanceof TableLine) {
      TableLine line = (TableLine) data;
      String result = null;

      switch (column) {
      case 0:
        result = line.getKlassenName();
        break;
      case 1:
        result = line.getMajorVersion();
        break;
      case 2:
        result = line.getMinorVersion();
        break;
      case 3:
        result = line.getJDK();
        break;
      default:
        throw new IllegalStateException("Ungueltiger Spaltenindex: " + column);
      }
      return result;
    }
    // Rows of any other type show this text in every column.
    return "NO DATA";
  }

  public void addRow(TableLine row) {
    // Stores the TableLine itself, not a Vector, so getValueAt reads it through its getters.
    this.getDataVector().add(row);
  }

}
