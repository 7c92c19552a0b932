/*
 * Swing tool that lets the user pick a directory, walks it recursively and reads the minor and
 * major version from the header of each .class file. Each directory becomes a tree node whose
 * TreeItem holds a VersionTableModel with one row per class file directly inside it. Selecting a
 * node shows that node's table, and the "flat" command builds one table from all nodes. The root
 * field keeps the last opened tree and is null until a directory has been opened.
 */
package de.priravik.tools.versionreader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JavaVersionReader implements ActionListener, TreeSelectionListener
{
  private GUI gui;
  private DefaultMutableTreeNode root;
  
  public JavaVersionReader()
  {
    gui = new GUI(this);
    gui.setTableModel(new VersionTableModel());
    gui.setTreeModel(new DefaultTreeModel(null));
    gui.pack();
    gui.setTitle("JavaVersionReader");
    gui.setVisible(true);
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    // "exit" must match exactly, while "open" and "flat" ignore case; any other command does
    // nothing.
    if(ae.getActionCommand().equals("exit")) System.exit(0);
    else if(ae.getActionCommand().equalsIgnoreCase("open")) openFiles();
    else if(ae.getActionCommand().equalsIgnoreCase("flat")) showFlat();
  }
  
  private void openFiles() 
  {
    JFileChooser jfc = new JFileChooser();
    jfc.setMultiSelectionEnabled(false);
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int exitCode = jfc.showOpenDialog(gui);
    // Cancelling the dialog leaves the current tree and root unchanged.
    if (exitCode == JFileChooser.APPROVE_OPTION) 
    {
      File dir = jfc.getSelectedFile();
      createModels(dir);
    }
  }
  
  private void createModels(File dir)
  {
    TreeItem rootItem = new TreeItem();
    rootItem.setName(dir.getName());
    rootItem.setModel(new VersionTableModel());
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(rootItem,true);
    fillNode(dir,node);
    // root is replaced only after fillNode has walked the whole directory, so a later "flat"
    // covers the newly opened one.
    root = node;
    TreeModel treeModel = new DefaultTreeModel(node);
    gui.setTreeModel(treeModel);
  }  
  
  private void fillNode(File dir,DefaultMutableTreeNode node)
  {
    File[] files = dir.listFiles(new FileFilter()
    {
      public boolean accept(File file)
      {
        // Subdirectories and names ending in ".class" pass; the suffix test is case-sensitive, so
        // "A.CLASS" is skipped.
        if(file.isDirectory()) return true;
        if(file.getName().endsWith(".class")) return true; 
        return false;
      }
    });
    // listFiles gives null for a directory that cannot be listed; its node stays empty.
    int count = (files == null) ? 0 : files.length;
    for(int i = 0;i<count;i++)
    {
      File f = files[i];
      if(f.isDirectory())
      {
        TreeItem childItem = new TreeItem();
        childItem.setName(f.getName());
        childItem.setModel(new VersionTableModel());
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childItem,true);
        fillNode(f,childNode);
        node.add(childNode);
      }
      else
      {
        // A class file's row goes into the table of the node for the directory that directly
        // contains it.
        TableLine tl = readFileVersion(f);
        TreeItem ti = (TreeItem)node.getUserObject();
        VersionTableModel tm = ti.getModel();
        tm.addRow(tl);
      }
    }
  }
  
  private TableLine readFileVersion(File f)
  {    
    TableLine result = new TableLine();
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(f);
      // class file header: magic (bytes 0-3), minor version (4-5), major version (6-7)
      byte[] data = new byte[8];
      // If fewer than 8 bytes are read, the unread header bytes stay 0, so a 6-byte file gives
      // major version "0".
      fis.read(data,0,8);
      result.setKlassenName(f.getName());
      // Each version is an unsigned big-endian 16-bit number: bytes 0 and 52 give "52".
      result.setMinorVersion(""+(((data[4]&0xff)<<8)|(data[5]&0xff)));
      result.setMajorVersion(""+(((data[6]&0xff)<<8)|(data[7]&0xff)));
      result.setJDK("UNKNOWN");      
    }
    catch(Exception e)
    {
      // Errors are only printed; the row is still returned with whatever fields were set before
      // the failure.
      e.printStackTrace();
    }
    finally
    {
      if(fis != null) try {fis.close();}catch(IOException ex){ex.printStackTrace();}
    }
    return result;
  }
  
  private void showFlat()
  {
    // One table with the rows of every node of the opened tree; empty while nothing is opened.
    VersionTableModel flat = new VersionTableModel();
    if(root != null)
    {
      // Preorder visits a node before its children, so each directory's rows come before those of
      // its subdirectories.
      Enumeration nodes = root.preorderEnumeration();
      while(nodes.hasMoreElements())
      {
        TreeItem ti = (TreeItem)((DefaultMutableTreeNode)nodes.nextElement()).getUserObject();
        flat.getDataVector().addAll(ti.getModel().getDataVector());
      }
    }
    gui.setTableModel(flat);
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    JTree tree = (JTree)e.getSource();
    TreePath path = tree.getSelectionPath();
    // The path is null when the selection is cleared; the shown table then stays as it is.
    if(path != null)
    {
      Object lpc = path.getLastPathComponent();
      if(lpc != null)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)lpc;
        TreeItem item = (TreeItem)node.getUserObject();
        gui.setTableModel(item.getModel());        
      }
    }    
  }
  
    
  public static void main(String[] args)
  {
    new JavaVersionReader();
  }
}
