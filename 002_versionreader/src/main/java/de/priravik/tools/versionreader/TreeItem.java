/*
 * Tree node payload pairing a directory name, shown as the node label through toString, with that
 * directory's table.
 */
package de.priravik.tools.versionreader;

public class TreeItem
{
  private String name;
  private VersionTableModel model;
  
  public TreeItem(){}
  
  public void setName(String name){this.name = name;}
  
  public VersionTableModel getModel(){return model;}
  
  public void setModel(VersionTableModel model){this.model = model;}
  
  public String toString(){return name;}
}
