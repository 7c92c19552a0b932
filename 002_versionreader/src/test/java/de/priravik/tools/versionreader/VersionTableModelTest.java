/*
 * Checks how VersionTableModel maps rows to cells: TableLine rows, array rows and rows of any
 * other kind, and the exception for a column past the fourth.
 */
package de.priravik.tools.versionreader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTableModelTest
{
  @Test
  public void rowsOfEachKindMapToTheColumns()
  {
    VersionTableModel model = new VersionTableModel();
    TableLine line = new TableLine();
    line.setKlassenName("A.class");
    line.setMinorVersion("03");
    line.setMajorVersion("045");
    line.setJDK("UNKNOWN");
    model.addRow(line);
    model.addRow(new Object[] {"B.class", "061", "00", "17"});
    // A plain string is neither a TableLine nor an array, so its cells read "NO DATA".
    model.getDataVector().add("something else");

    assertEquals(3, model.getRowCount());
    assertEquals("A.class", model.getValueAt(0, 0));
    assertEquals("045", model.getValueAt(0, 1));
    assertEquals("03", model.getValueAt(0, 2));
    assertEquals("UNKNOWN", model.getValueAt(0, 3));
    assertEquals("061", model.getValueAt(1, 1));
    assertEquals("NO DATA", model.getValueAt(2, 0));
  }

  @Test(expected = IllegalStateException.class)
  public void badColumnOfTableLineRowFails()
  {
    VersionTableModel model = new VersionTableModel();
    model.addRow(new TableLine());
    // Column 4 is past the last of the four columns, so a TableLine row throws
    // IllegalStateException.
    model.getValueAt(0, 4);
  }
}
