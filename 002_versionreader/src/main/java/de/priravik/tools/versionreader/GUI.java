package de.priravik.tools.versionreader;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * Main window: the directory tree on the left, the class file table on the right and the
 * controls above them. Commands and tree selections go to the JavaVersionReader.
 */
public class GUI extends JFrame
{
  private JTree tree = new JTree();
  private JTable table = new JTable();
  
  public GUI(JavaVersionReader reader)
  {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    JPanel controls = new JPanel();
    controls.add(createButton("Open","open",reader));
    controls.add(createButton("Flat","flat",reader));
    controls.add(createButton("Exit","exit",reader));
    tree.addTreeSelectionListener(reader);
    // pack() runs while the tree is still empty, so both sides get a readable size of their own.
    JScrollPane treePane = new JScrollPane(tree);
    treePane.setPreferredSize(new Dimension(250,400));
    JScrollPane tablePane = new JScrollPane(table);
    tablePane.setPreferredSize(new Dimension(550,400));
    getContentPane().add(controls,BorderLayout.NORTH);
    getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treePane,tablePane),BorderLayout.CENTER);
  }
  
  private JButton createButton(String text,String command,JavaVersionReader reader)
  {
    JButton button = new JButton(text);
    button.setActionCommand(command);
    button.addActionListener(reader);
    return button;
  }
  
  public void setTableModel(TableModel model){table.setModel(model);}
  
  public void setTreeModel(TreeModel model){tree.setModel(model);}
}
