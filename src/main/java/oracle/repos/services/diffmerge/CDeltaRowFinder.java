/*
 * Builds a Hashtable index over a delta list as soon as it is constructed, so Find can return the
 * list position of a matching row without walking the list. The option bits given to the
 * constructor decide what "matching" means. In instance mode the row object itself is the key.
 * Otherwise a CDeltaRowFinderKey wraps the row and calls back into this finder's hashCode and
 * equals, which use the supplied sorter if there is one, or else only the selected ID and version
 * fields. The index is a snapshot, so rows added to the list later are not seen.
 */
package oracle.repos.services.diffmerge;

import java.util.Hashtable;
import java.util.Objects;

/** Class to do hash lookups into a GIVEN DeltaList
 * when specified, will recurse a DeltaList and its Members list
 * good for finding an INSTANCE or a VERSION of a Row in a DeltaList
 */
public class CDeltaRowFinder implements IDeltaRowSorter
{
    // the following constants are the bitfields arguments to the Options parameter of the ctor
    public final static int RECURSIVE              = 0x0001; // should the search drill into the details?
    public final static int BASE                   = 0x0002; // should the search operate on Base
    public final static int BY_ID                  = 0x0004; // does the search use the ID
    public final static int BY_VER                 = 0x0008; // does the search use the version
    public final static int BY_CONTENTS_ID         = 0x0010; // does the search use the contentsID
    public final static int BY_CONTENTS_VER        = 0x0020; // does the search use the contentsVersion
    public final static int BY_INSTANCE            = 0x0040; // does the search use the ContentsInstaneId
    
    public CDeltaRowFinder (CDeltaList dl,
                            int wOptions_,
                            IDeltaRowSorter sorter) { 
        m_sorter = sorter;       
        m_dl = dl; 
        m_bBase                 = (wOptions_ & CDeltaRowFinder.BASE) != 0; 
        m_bRecursive            = (wOptions_ & CDeltaRowFinder.RECURSIVE) != 0; 
        m_bCompareID            = (wOptions_ & CDeltaRowFinder.BY_ID)!= 0; 
        m_bCompareVer           = (wOptions_ & CDeltaRowFinder.BY_VER)!= 0; 
        m_bCompareContentsID    = (wOptions_ & CDeltaRowFinder.BY_CONTENTS_ID)!= 0;
        m_bCompareContentsVer   = (wOptions_ & CDeltaRowFinder.BY_CONTENTS_VER)!= 0;
        m_bCompareInstance      = (wOptions_ & CDeltaRowFinder.BY_INSTANCE)!= 0;
        if  (Dbg.TRACE_LEVEL_4) Dbg.trace("*** finder ctor bCompareInstance is " +  m_bCompareInstance);
        // Init runs last so that every flag and the sorter are set before any row is hashed; the
        // field initializers have already created the empty table.
        Init(); 
    }

    public IListPos Find (CDeltaRow dr) {
        // In instance mode the row itself is the key, so the lookup relies on the row class's own
        // hashCode and equals rather than on this finder's field rules.
        if (m_bCompareInstance) 
        { try {
               return (IListPos) m_hashtable.get(dr);
          } catch(Exception e) { if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);}
        }
        else
        {
           // The probe key wraps the row being searched for, and the table compares it with the
           // stored keys through equals(dr1, dr2).
           CDeltaRowFinderKey key = new CDeltaRowFinderKey(dr, this);
           if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** find - about to try");
           // An exception thrown while hashing or comparing, such as a null in a selected field,
           // is traced and falls through to return null, the same result as no match.
           try {
               IListPos ip = (IListPos) m_hashtable.get(key);
          
               if  (Dbg.TRACE_LEVEL_4) Dbg.trace("*** find " + ip);
               return ip;
           } catch(Exception e) { if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);}
        }
        if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** find - an exception occured");
        return null;
    }

    public IListPos Find (Number nID,
                          Number nVer,
                          Number nContentsID,
                          Number nContentsVer) {
        // Only the four numeric fields of a scratch row are filled in, so the match uses whichever
        // of them the options select; the scratch row is never stored.
        CDeltaRow dr             = new CDeltaRow(null);
        dr.nID            = nID;
        dr.nVer           = nVer;
        dr.nContentsID    = nContentsID;
        dr.nContentsVer   = nContentsVer;
        return Find(dr);
    }
        
    private void fillList(CDeltaList dl) {
        for (IListPos pos = dl.GetHead(); pos != null; pos = dl.Next(pos)) {
            CDeltaRow dr    = CDeltaList.GetDeltaRow(pos);
            // With BASE set, the base row replaces the listed row for keying and recursion, but
            // the stored position still points into the list being walked.
            if (m_bBase)       {
                dr = dr.drBase;
            }                    
            // Members are indexed before their owner, and each member maps to its position within
            // its own member list, not within the outer list.
            if ((m_bRecursive) && (dr.dlMembers != null)) {
                fillList(dr.dlMembers);
            }
            if (m_bCompareInstance) // put DeltaRows in hashtable
            {  m_hashtable.put(dr, pos);
            }
            else                    // [long] hashcode in key, put it in hashtable
            { 
               CDeltaRowFinderKey key= new CDeltaRowFinderKey(dr, this);
               // A later row with an equal key replaces the earlier entry's position, so Find
               // returns the last match in walk order.
               m_hashtable.put(key, pos);
            }
        }
    }

    private void Init() {
        fillList(m_dl);
    }

////////////////////// HashCode, Equals support ////////////////////

    private boolean drEqual(CDeltaRow dr1, CDeltaRow dr2)
    {
      // Starts true and ANDs in each selected field, so with no comparison bits set any two rows
      // count as equal.
      boolean bRes = true;
      if      (m_bCompareID)              bRes = bRes && Objects.equals(dr1.nID, dr2.nID);
      if      (m_bCompareVer)             bRes = bRes && Objects.equals(dr1.nVer, dr2.nVer);      
      if      (m_bCompareContentsID)      bRes = bRes && Objects.equals(dr1.nContentsID, dr2.nContentsID);
      if      (m_bCompareContentsVer)     bRes = bRes && Objects.equals(dr1.nContentsVer, dr2.nContentsVer);
      if      (m_bCompareInstance){
         if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** equals bCompareInstance is true");
         bRes = bRes && (dr1.getInstanceCnt() == dr2.getInstanceCnt());
      }
      return bRes;
    }

    public int hashCode(CDeltaRow dr)
    {
      // A sorter, when given, overrides the option bits for both hashing and equality; the two
      // must agree, because rows that are equal must have equal hashes.
      if (m_sorter != null) return m_sorter.hashCode(dr);
       // The cast keeps only the low 32 bits of the long.
       return (int) _GetHashCode(dr); // truncate to 32 bits.
    }

    public boolean equals(CDeltaRow dr1, CDeltaRow dr2)
   {
      if (m_sorter != null) return m_sorter.equals(dr1, dr2);
      return drEqual(dr1, dr2);
   }

    private long _GetHashCode(CDeltaRow dr)
    {  if  (m_bCompareInstance) return dr.hashCode(); 
       return GetHashCode(dr.nID, dr.nVer, dr.nContentsID, dr.nContentsVer);
    }

    private long GetHashCode(Number nID, Number nVer, Number nContentsID, Number nContentsVer)
    {
        // Each further selected field shifts the running total left two bits before adding its own
        // hash. With BY_ID and BY_VER, an ID hash of 5 and a version hash of 3 give 5, then 20,
        // then 23. Fields that are not selected never have hashCode called.
        long lHash=0;
        if      (m_bCompareID)           { lHash += nID.hashCode();}
        if      (m_bCompareVer)          { lHash <<= 2; lHash+=nVer.hashCode();}      
        if      (m_bCompareContentsID)   { lHash <<= 2; lHash+=nContentsID.hashCode();}
        if      (m_bCompareContentsVer)  { lHash <<= 2; lHash+=nContentsVer.hashCode();}
        if  (Dbg.TRACE_LEVEL_4) Dbg.trace("*** lHash=" + lHash);
        return lHash;
    }
    
    CDeltaList m_dl;
    boolean m_bBase;
    boolean m_bRecursive;
    boolean m_bCompareID;
    boolean m_bCompareVer;
    boolean m_bCompareContentsID;
    boolean m_bCompareContentsVer;
    boolean m_bCompareInstance = false;
    Hashtable m_hashtable = new Hashtable();
    IDeltaRowSorter  m_sorter = null;
}
