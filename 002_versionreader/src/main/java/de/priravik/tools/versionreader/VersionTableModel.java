/*
 * Table model with four fixed columns that takes TableLine objects as rows and never lets cells be
 * edited.
 */
package de.priravik.tools.versionreader;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class VersionTableModel extends DefaultTableModel
{
  public VersionTableModel()
  {
    Vector dummyData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("Klassenname");
    columnNames.add("Major Version");
    columnNames.add("Minor Version");
    columnNames.add("JDK");
    setDataVector(dummyData,columnNames);
  }
  
  @Override
  public Object getValueAt(int row,int column)
  {
    // Rows from addRow(TableLine) are stored as TableLine objects, not Vectors, so only Vector
    // rows go to the inherited lookup.
    Object data = getDataVector().get(row);
    if(data instanceof Vector) return super.getValueAt(row,column);
    if(data instanceof TableLine)
    {
      TableLine line = (TableLine)data;
      String result = null;
      // Columns 0 to 3 follow the header order, so column 1 is the major and column 2 the minor
      // version.
      switch(column)
      {
        case 0:result = line.getKlassenName();break;
        case 1:result = line.getMajorVersion();break;
        case 2:result = line.getMinorVersion();break;
        case 3:result = line.getJDK();break;
        default: throw new IllegalStateException("Ung&uuml;ltiger Spaltenindex: "+column);
      }
      return result;
    }
    // Rows of any other type show "NO DATA" in every column.
    return "NO DATA";
  }
  
  @Override
  public boolean isCellEditable(int row,int column)
  {
    // Rows are read from class files; DefaultTableModel.setValueAt could not store into a TableLine.
    return false;
  }
  
  public void addRow(TableLine row)
  {
    // Adds the TableLine itself and fires no table event, unlike DefaultTableModel.addRow.
    getDataVector().add(row);
  }
}
