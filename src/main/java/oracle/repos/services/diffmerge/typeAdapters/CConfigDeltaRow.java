/*
 * A delta row for configuration contents that is matched by its contents ID, compared by contents
 * version, and printed as a name followed by a bracketed version label. The label is looked up
 * lazily through ReposObjectName, using the default registry's connection. The icon image is
 * loaded lazily from the icon name on the first getIcon call.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.awt.Image;

import oracle.repos.services.GID;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.log.CWLog;

public class CConfigDeltaRow extends CDeltaRow implements Cloneable {
   private String m_strName;
   private String m_strIconName;
   private java.awt.Image m_imageIcon;

   public CConfigDeltaRow() {
       super();
       // Sets ID_IDENTIFIED and clears LABEL_IDENTIFIED of the flags inherited from CDeltaRow.
       dwFlags |= ID_IDENTIFIED;
       dwFlags &= ~LABEL_IDENTIFIED;
   }

   public Object clone() {
      try {
         CConfigDeltaRow newOb = (CConfigDeltaRow) super.clone();

         newOb.m_strName = m_strName;
         newOb.m_imageIcon = m_imageIcon;
         newOb.m_strIconName = m_strIconName;

         return newOb;
      } catch (Exception e) {
         if (CWLog.TRACE_LEVEL_1)
            CWLog.trace(1, this, "Clone Error"+e);
         // A failed clone yields null rather than an exception, so callers must check the result.
         return null;
      }
   }

   public Image getIcon() {
      // The image is loaded only once, so a setIcon call made after the first getIcon changes the
      // stored name but not the returned image.
      if (m_imageIcon == null && m_strIconName != null) {
         m_imageIcon = CWIcon.gimmageRep(m_strIconName);
      }
      return m_imageIcon;
   }

   public void setIcon(String iconName) {
      m_strIconName = iconName;
   }

   public void setName(String name) {
      m_strName = name;
   }

   /**
    * Rows are matched by contents ID, while equals compares contents version, so two matching rows
    * need not be equal.
    */
   public Object getMatchingKey() {
      return nContentsID;
   }

   public boolean equals(Object ob) {
      try {
         CDeltaRow dr = (CDeltaRow) ob;
         // A row without a version is never equal to any row, not even to itself.
         if (dr.nContentsVer == null || nContentsVer == null) {
            return false;
         }
         return nContentsVer.equals(dr.nContentsVer);
      } catch (Exception e) {
         return false;
      }
   }

   public String toString() {
      if (strLabel == null) {
         // The label is read as VLABEL. A null result leaves strLabel null, so the lookup is tried
         // again on the next call.
         strLabel = ReposObjectName.getCachedName(new GID(nContentsVer), CDeltaReg.getRepositoryConnection(), null, true);
      }

      StringBuffer strBuf = new StringBuffer(m_strName != null ? m_strName : "");
      if (strLabel != null) {
         // For example, a name "EMP" gets 15 spaces to reach 18 characters, then 3 more spaces and
         // "[label]". A name of 18 or more characters gets no padding.
         while (strBuf.length() < 18) {
            strBuf.append(" ");
         }
         strBuf.append("   "); // 3 spaces
         strBuf.append("["); // open bracket
         strBuf.append(strLabel);
         strBuf.append("]"); // close bracket
      }
      return strBuf.toString();
   }
}
