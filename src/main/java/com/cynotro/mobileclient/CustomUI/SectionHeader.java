/*
 * Holds a list section header's name, item type, insertion index and visibility, and orders
 * headers so that types 3 and 4 sort after all other types.
 */
package com.cynotro.mobileclient.CustomUI;

public class SectionHeader
    implements Comparable<SectionHeader> {
  public int nForItemType;
  public int nPushAtIndex;
  public String mSectionName;
  public boolean bUserVisible = true;
  
  public SectionHeader(String sectionName,
                       int forItemType,
                       int nPos)
  {
    mSectionName = sectionName;
    nForItemType = forItemType;
    nPushAtIndex = nPos;
  }
  private boolean isIndice()
  {
    return nForItemType == 4 || nForItemType == 3;
  }
  
  /**
   * Only the two groups are compared, so headers in the same group compare equal and keep their
   * relative order under a stable sort.
   */
  @Override
  public int compareTo(SectionHeader another) {
    if (isIndice() && !another.isIndice()) {
      return 1;
    }
    if (!isIndice() && another.isIndice()) {
      return -1;
    }
    return 0;
  }
}
