/*
 * Starts the program through JavaVersionReader.main and finds its GUI frame. It then drives the
 * Open, Flat and Exit buttons and the tree selection on the Swing event thread. The fixture is a
 * temporary directory holding class files copied from the build output, a text file and two nested
 * subdirectories. Components are found by a recursive search of the window, and buttons by their
 * action command. Exit is checked in a child JVM, because pressing it ends the process.
 */
package de.priravik.tools.versionreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that main opens through its controls, on class files of the build's output.
 */
public class JavaVersionReaderTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private File dir;
  private GUI gui;

  @Before
  public void start() throws Exception
  {
    // dir: GUI.class, TreeItem.class, notes.txt; dir/sub: TableLine.class; dir/sub/deeper: VersionTableModel.class
    dir = temp.newFolder("classes");
    copyClass("GUI", dir);
    copyClass("TreeItem", dir);
    // A file that is not a class file, which must not appear in any table.
    Files.write(new File(dir, "notes.txt").toPath(), "no class".getBytes());
    File sub = new File(dir, "sub");
    copyClass("TableLine", sub);
    copyClass("VersionTableModel", new File(sub, "deeper"));
    // Each test gets a new window, which close disposes of.
    gui = startReader();
  }

  @After
  public void close() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> gui.dispose());
  }

  @Test
  public void startShowsEmptyTreeAndVersionColumns() throws Exception
  {
    assertEquals("JavaVersionReader", gui.getTitle());
    assertTrue(gui.isVisible());
    // Before Open the tree has no root.
    assertNull(tree().getModel().getRoot());
    TableModel model = table().getModel();
    assertEquals(0, model.getRowCount());
    // The column headers are German, and the major version comes before the minor version.
    assertEquals(Arrays.asList("Klassenname", "Major Version", "Minor Version", "JDK"),
        Arrays.asList(model.getColumnName(0), model.getColumnName(1), model.getColumnName(2), model.getColumnName(3)));
  }

  @Test
  public void openBuildsTreeOfDirectoriesAndCancelKeepsIt() throws Exception
  {
    open(dir);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree().getModel().getRoot();
    assertEquals("classes", root.toString());
    assertEquals(1, root.getChildCount());
    DefaultMutableTreeNode sub = (DefaultMutableTreeNode)root.getChildAt(0);
    assertEquals("sub", sub.toString());
    assertEquals("deeper", sub.getChildAt(0).toString());
    TableModel rootRows = ((TreeItem)root.getUserObject()).getModel();
    // The root's rows are only the class files directly in dir; notes.txt and the files in
    // subdirectories are left out.
    assertEquals(set("GUI.class", "TreeItem.class"), names(rootRows));
    // Row 0 may be either class; both come from one build, so their versions are the same.
    assertEquals("52", rootRows.getValueAt(0, 1));
    assertEquals("0", rootRows.getValueAt(0, 2));
    assertEquals("UNKNOWN", rootRows.getValueAt(0, 3));

    // Cancelling the chooser keeps the previous root.
    open(null);
    assertSame(root, tree().getModel().getRoot());
  }

  @Test
  public void directoryThatCannotBeListedStaysEmpty() throws Exception
  {
    File locked = new File(dir, "locked");
    locked.mkdir();
    locked.setReadable(false);
    // Skips the test when the locked directory can still be listed.
    Assume.assumeTrue("this user can list every directory", locked.list() == null);
    open(dir);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree().getModel().getRoot();
    // The children are sub and locked; the locked directory is added but stays empty.
    assertEquals(2, root.getChildCount());
  }

  @Test
  public void selectingNodeShowsItsClassFiles() throws Exception
  {
    open(dir);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree().getModel().getRoot();
    DefaultMutableTreeNode sub = (DefaultMutableTreeNode)root.getChildAt(0);
    // The tree's selection listener swaps the table to the node's rows; sub's first leaf is
    // deeper.
    SwingUtilities.invokeAndWait(() -> tree().setSelectionPath(new TreePath(sub.getPath())));
    assertEquals(set("TableLine.class"), names(table().getModel()));
    SwingUtilities.invokeAndWait(() -> tree().setSelectionPath(new TreePath(sub.getFirstLeaf().getPath())));
    assertEquals(set("VersionTableModel.class"), names(table().getModel()));
  }

  @Test
  public void flatListsEveryDirectorysClassFiles() throws Exception
  {
    // Flat before any Open yields an empty table.
    SwingUtilities.invokeAndWait(() -> button("flat").doClick());
    assertEquals(0, table().getModel().getRowCount());
    open(dir);
    SwingUtilities.invokeAndWait(() -> button("flat").doClick());
    assertEquals(set("GUI.class", "TreeItem.class", "TableLine.class", "VersionTableModel.class"), names(table().getModel()));
    // The name set alone would hide duplicates, so the row count is checked as well.
    assertEquals(4, table().getModel().getRowCount());
  }

  @Test
  public void exitEndsTheProgram() throws Exception
  {
    // Runs this class's main in a child JVM with the same classpath; exit code 0 shows that Exit
    // ended the process before System.exit(3) was reached.
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), getClass().getName())
        .inheritIO().start();
    assertTrue("program still runs", process.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, process.exitValue());
  }

  /** The program as exitEndsTheProgram runs it: start, press Exit, and fail if it still runs. */
  public static void main(String[] args) throws Exception
  {
    GUI gui = startReader();
    SwingUtilities.invokeAndWait(() -> button(gui, "exit").doClick());
    System.exit(3);
  }

  private static GUI startReader() throws Exception
  {
    // main returns once the window is shown; only a displayable GUI counts, so windows of earlier
    // tests that were disposed are skipped.
    JavaVersionReader.main(new String[0]);
    for(Frame frame : Frame.getFrames())
    {
      if(frame instanceof GUI && frame.isDisplayable()) return (GUI)frame;
    }
    throw new AssertionError("no window");
  }

  /** Presses Open and approves dir in the chooser, or cancels it when dir is null. */
  private void open(File dir) throws Exception
  {
    // invokeLater, because the chooser is modal and would block an invokeAndWait caller until it
    // closes.
    SwingUtilities.invokeLater(() -> button("open").doClick());
    JFileChooser chooser = null;
    // Polls up to 200 times at 50 ms for a showing window owned by gui that contains a
    // JFileChooser.
    for(int i = 0; chooser == null && i < 200; i++)
    {
      Thread.sleep(50);
      for(Window window : Window.getWindows())
      {
        if(window.isShowing() && window.getOwner() == gui) chooser = find(window, JFileChooser.class, null);
      }
    }
    JFileChooser found = chooser;
    SwingUtilities.invokeAndWait(() ->
    {
      if(dir == null) found.cancelSelection();
      else
      {
        found.setSelectedFile(dir);
        found.approveSelection();
      }
    });
    // The empty task runs after the events queued by closing the chooser, so the new tree is in
    // place before the checks.
    SwingUtilities.invokeAndWait(() -> {});
  }

  private JTree tree(){return find(gui, JTree.class, null);}

  private JTable table(){return find(gui, JTable.class, null);}

  private AbstractButton button(String command){return button(gui, command);}

  private static AbstractButton button(GUI gui, String command){return find(gui, AbstractButton.class, command);}

  private static <T extends Component> T find(Container container, Class<T> type, String command)
  {
    for(Component c : container.getComponents())
    {
      // The command filter casts to AbstractButton, so it is used only when searching for buttons.
      if(type.isInstance(c) && (command == null || command.equals(((AbstractButton)c).getActionCommand()))) return type.cast(c);
      if(c instanceof Container)
      {
        T found = find((Container)c, type, command);
        if(found != null) return found;
      }
    }
    return null;
  }

  private static Set<Object> names(TableModel model)
  {
    Set<Object> names = new HashSet<>();
    for(int row = 0; row < model.getRowCount(); row++) names.add(model.getValueAt(row, 0));
    return names;
  }

  private static Set<Object> set(Object... values){return new HashSet<>(Arrays.asList(values));}

  private static void copyClass(String name, File target) throws Exception
  {
    target.mkdirs();
    // Turns the resource URL into a File, which requires the compiled classes to lie in a
    // directory.
    File source = new File(JavaVersionReader.class.getResource(name + ".class").toURI());
    Files.copy(source.toPath(), new File(target, name + ".class").toPath());
  }
}
