/*
 * Holds four strings for one table row, set without checks, so any of them may be null.
 * VersionTableModel puts the major version in column 1 and the minor version in column 2.
 */
package de.priravik.tools.versionreader;

/**
 * One table row: a class file with its versions, as readFileVersion reads them.
 */
public class TableLine
{
  private String klassenName;
  private String minorVersion;
  private String majorVersion;
  private String jdk;
  
  public String getKlassenName(){return klassenName;}
  
  public void setKlassenName(String klassenName){this.klassenName = klassenName;}
  
  public String getMinorVersion(){return minorVersion;}
  
  public void setMinorVersion(String minorVersion){this.minorVersion = minorVersion;}
  
  public String getMajorVersion(){return majorVersion;}
  
  public void setMajorVersion(String majorVersion){this.majorVersion = majorVersion;}
  
  public String getJDK(){return jdk;}
  
  public void setJDK(String jdk){this.jdk = jdk;}
}
