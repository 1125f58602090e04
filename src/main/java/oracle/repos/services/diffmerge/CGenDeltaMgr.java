/*
 * Computes and merges row-level differences between versions of an object held as CDeltaList
 * trees, where each row carries a delta mark and may own a nested member list. getDeltaInfo
 * matches contributor rows to base rows by matching key through getDelta, marking rows '=', '~',
 * '-' or '+' and recursing into member lists. Consolidate walks two such delta lists side by side
 * in base order and merges them into one, marking clashing rows '*'. IsConflict, countConflicts
 * and listConflicts read those marks back. markUpdates pairs runs of deleted and added rows into
 * modified rows, and the notifier field starts as this object and can be replaced through
 * setNotifier.
 */
package oracle.repos.services.diffmerge;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.List;

import oracle.repos.services.diffmerge.typeAdapters.CTextDeltaMgr;
import oracle.repos.tools.cws.dialogs.CWListMessageBox;
import oracle.repos.tools.cws.dialogs.CWMessageBox;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public abstract class CGenDeltaMgr implements IDeltaMgr, INotifier {

  // m_notifier - interface pointer to implementation of notify method
  protected INotifier m_notifier = null;

  protected CGenDeltaMgr() {
    // Until setNotifier supplies another implementation, notifications go to this object's own
    // notifyUser dialogs.
    m_notifier = this;
  }

  public IDeltaTable getDeltaInfo (IBasicObject obBase, IBasicObject obContributor, boolean bCloneResult) {
    if (CWLog.TRACE_LEVEL_4) CWLog.trace(4, this, "getDeltaInfo() accessed");
    long    lTimeBegin = 0;
    if (CWLog.TRACE_LEVEL_4) lTimeBegin = System.currentTimeMillis();

    // mark all CDeltaTree objs as identified by their label or base items
    if (!obBase.getID().equals(obContributor.getID())) {
      // Re-flagging happens only when base and contributor are different objects; comparing an
      // object with itself leaves the flags as they are.
      identifyByBaseObject(obBase.getDeltaTable());
      identifyByBaseObject(obContributor.getDeltaTable());
    }

    CDeltaList    dlBase = (CDeltaList)obBase;
    CDeltaList    dlCont = (CDeltaList)obContributor;
    // The result uses the base's delta manager but takes its ID, version, table, type and name
    // from the contributor, so it stands for the contributor seen against the base.
    CDeltaList    dlRes = new CDeltaList(dlBase.GetDeltaMgr());

      dlRes.SetID(dlCont.getID());
      dlRes.SetVer(dlCont.getVer());
      dlRes.SetTable(dlCont.getTable());
      dlRes.setType(dlCont.getType());
      dlRes.setName(dlCont.getName());
      // getDelta fills dlRes in base order, appending afterwards the contributor rows that had no
      // base match.
      getDelta(dlRes,dlBase,dlCont, bCloneResult);
    if (CWLog.TRACE_LEVEL_4) CWLog.trace(4, this, "compared "+dlRes.getName()+" in "+(System.currentTimeMillis()-lTimeBegin)+" milliseconds");
    if (CWLog.TRACE_LEVEL_4) Dump(dlRes);

    return dlRes;
  }

  public IDeltaTable consolidate(IDeltaTable deltaTable1, IDeltaTable deltaTable2) {
    return Consolidate((CDeltaList)deltaTable1, (CDeltaList)deltaTable2);
  }

  /**
   * Searches depth first; a '*' row anywhere, including inside nested member lists, makes the
   * whole list conflicting.
   */
  public boolean IsConflict(CDeltaList dl) {
    for(IListPos pos=dl.GetHead(); pos!=null; pos=dl.Next(pos)) {
      CDeltaRow    dr = CDeltaList.GetDeltaRow(pos);
      if ('*' == dr.cDelta)
        return true;
      if (dr.dlMembers != null)
        if (IsConflict(dr.dlMembers)) return true;
    }
    return false;
  }

  /**
   * A '*' row that also owns members is counted once itself, plus every '*' row found at any depth
   * below it.
   */
  public int countConflicts(CDeltaList       dl) {
      IListPos pos = dl.GetHead();
      int count = 0;


      for(; pos!=null; pos=dl.Next(pos)) {
          CDeltaRow    dr = CDeltaList.GetDeltaRow(pos);

          if ('*' == dr.cDelta)
              count++;
          if (dr.dlMembers != null)
              count += countConflicts(dr.dlMembers);
      }
      return count;
  }

  public String listConflicts(CDeltaList       dl) {
    IListPos pos = dl.GetHead();
    int      count    = 0;
    int      line     = 0;
    StringBuffer str = null;

    str = new StringBuffer("");
    for(; pos!=null; pos=dl.Next(pos)) {
        CDeltaRow    dr = CDeltaList.GetDeltaRow(pos);
        if (dr != null && '*' == dr.cDelta) {
            line = dr.iOrd + 1;
            str.append("<line "); 
            if (line < 1000)
                str.append("0");
            if (line < 100)
                str.append("0");
            if (line < 10)
                str.append("0");

            str.append("" + line + "> " + dr.toString() + "\n");
            count++;
        }
        if (dr != null && dr.dlMembers != null)
            str.append(listConflicts(dr.dlMembers));
    }
    return str.toString();
    
  }

  public void save(IBasicObject modifiedBaseObject, IBasicObject originalBaseObject) throws Exception{
    RuntimeException e = new RuntimeException("Save() NOT IMPLEMENTED!!!!");
    e.fillInStackTrace();
    e.printStackTrace();
    throw e;
  }

  public CDeltaList     Consolidate(CDeltaList    ver1,
                                    CDeltaList    ver2)
  {
    // Each non-empty input is first replaced by the list that removeUpdateDeletionRows returns
    // before the merge starts.
    if (ver1 != null)
      if (ver1.getFirstRow() != null)
        ver1 = (CDeltaList)ver1.removeUpdateDeletionRows();
    if (ver2 != null)
      if (ver2.getFirstRow() != null)
        ver2 = (CDeltaList)ver2.removeUpdateDeletionRows();
    boolean       skipMembers = false;
    // The result takes its delta manager, table, ID and unicode setting from the first list.
    CDeltaList    dlNew = new CDeltaList(ver1.GetDeltaMgr());

    dlNew.SetTable(ver1.GetTable());
    dlNew.setID(ver1.getID());
    dlNew.setUnicode(ver1.getUnicode());

    IListPos    pos1,pos2;
    pos1 = ver1 != null ? ver1.GetHead() : null;
    pos2 = ver2 != null ? ver2.GetHead() : null;

    CDeltaRow    dr1,dr2;
    while (pos1 != null  ||  pos2 != null) {
      // Once one list is exhausted, only the contributing ('+' or '~') rows still left in the
      // other list are copied; '=' and '-' leftovers are dropped.
      while (null == pos2  &&  null != pos1)
      {
        dr1 = CDeltaList.GetDeltaRow(pos1);
        if (contributing(dr1))
        {
          if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** adding ver1 leftovers: "+dr1);
          dlNew.Add(new CDeltaNode(clone(dr1)));
        }
        pos1 = ver1.Next(pos1);
      }
      while (null == pos1  &&  null != pos2)
      {
        dr2 = CDeltaList.GetDeltaRow(pos2);
        if (contributing(dr2))
        {
          if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** adding ver1 leftovers: "+dr2);
          dlNew.Add(new CDeltaNode(clone(dr2)));
        }
        pos2 = ver2.Next(pos2);
      }
      if( pos1 != null && pos2 != null) {
      	dr1 = CDeltaList.GetDeltaRow(pos1);
      	dr2 = CDeltaList.GetDeltaRow(pos2);
      	// Rows that refer to the same base position are decided together. When one side is '=' and
      	// the other is '-', or both are '-', no branch below adds a row, so the deletion carries
      	// into the result.
      	if  (dr1.iBaseOrd == dr2.iBaseOrd) {
      		if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** checking normal: "+dr1.iOrd +dr1.cDelta+ dr1 +".."+ dr2.iOrd +dr2.cDelta + dr2);
      		// An unchanged row on both sides, or a change on the first side only, keeps the first
      		// side's row.
      		if ((    identical (dr1) && identical  (dr2)) ||
     				(contributing(dr1) && identical  (dr2))) {

                  if( Dbg.TRACE_LEVEL_4 ) Dbg.trace("adding: "+dr1);

                  dlNew.Add(new CDeltaNode(clone(dr1)));
      		}
      		else {
      			if (identical  (dr1) && contributing(dr2))
      			{
      				if( Dbg.TRACE_LEVEL_4 ) Dbg.trace("adding: "+dr2);
              		dlNew.Add(new CDeltaNode(clone(dr2)));
      			}
      			else {
      				// Both sides changed the row in a way that matches: identical rows become '+',
      				// while differing rows, or rows whose members contain any change, become '*'.
      				if (contributing(dr1) && contributing(dr2) &&
      				    CompareContents(dr1,dr2) == 0)
      				{
                        if (Dbg.TRACE_LEVEL_4) Dbg.trace(
							"*** checking possible conflict: "+dr1 +".."+ dr2);
                        CDeltaRow    drConf = (CDeltaRow)dr1.clone();
						if (drConf.dlMembers != null && IsModified(drConf.dlMembers))
							drConf.cDelta = '*';
						else
						if (dr1.equals(dr2))
						{
					      drConf.cDelta = '+';
     		                if( Dbg.TRACE_LEVEL_4 )
						      Dbg.trace("*** identical but no conflict: " + dr1.cDelta + dr1 +".."+
											 dr2.cDelta + dr2);
						}
						else
							drConf.cDelta = '*';
      						dlNew.Add(new CDeltaNode(drConf));
     				}
                    else
                    if (dr1.nContentsID == dr2.nContentsID &&
                        (
                            (contributing(dr1) && contributing(dr2)) ||
                            (contributing(dr1) && deleted(dr2)) ||
                            (deleted(dr1)      && contributing(dr2))
                        )
                       )
                    {
                         if( Dbg.TRACE_LEVEL_4 )
                               Dbg.trace("*** we have a conflict: "+dr1 +".."+  dr2);
                         // Same content ID but changed on both sides, or changed on one side and
                         // deleted on the other, is a conflict; it is downgraded to '+' only when
                         // the row owns members and none of them are modified.
                         CDeltaRow    drConf = (CDeltaRow)dr1.clone();
                         drConf.cDelta = '*';
						 if (drConf.dlMembers != null)
							if (!IsModified(drConf.dlMembers))
								 drConf.cDelta = '+';
							else
								drConf.cDelta = '*';
						 else
							drConf.cDelta = '*';
                         dlNew.Add(new CDeltaNode(drConf));
                    }
                    else if (dr1.nContentsID != dr2.nContentsID &&
                             contributing(dr1) && contributing(dr2))
                    {
                        // MUTEX: row is a property
          	            if ((dr1.dwFlags & CDeltaRow.MUTEX) == 0L)
          	            {
                            // Two unrelated changes that are not mutually exclusive both survive;
                            // skipMembers then stops the member merge below from attaching to the
                            // second of them.
                            if( Dbg.TRACE_LEVEL_4 )  Dbg.trace("*** adding both records");
      		                dlNew.Add(new CDeltaNode(clone(dr1)));
      		                dlNew.Add(new CDeltaNode(clone(dr2)));
      		                skipMembers = true;
      		            }
      		            else
      		            {
                            if( Dbg.TRACE_LEVEL_4 )  Dbg.trace("*** coflict between two properties");
							CDeltaRow    drConf = (CDeltaRow)dr1.clone();
							drConf.cDelta = '*';
							dlNew.Add(new CDeltaNode(drConf));
							skipMembers = true;
						}
    	            }
      			}
      	  	}
            // making sure there is a row to add members of removed row to
            if ((dlNew.getDeltaRow(dlNew.getLastRow())!=null) &&
      	      (ver1.getDeltaRow(pos1).dlMembers != null) &
			        (ver2.getDeltaRow(pos2).dlMembers != null) &
					(dlNew.getDeltaRow(dlNew.getLastRow()).cDelta != '*') &
      	      (dr1.cDelta != '-') &
      	      (dr2.cDelta != '-') &
    	        (skipMembers == false))
      	    {
					// Member lists are merged recursively into the row just added, but only when
					// both sides own members, neither side is deleted, the added row is not a
					// conflict and both rows were not kept separately.
					dlNew.getDeltaRow(dlNew.getLastRow()).dlMembers = 
					  Consolidate(ver1.getDeltaRow(pos1).dlMembers,ver2.getDeltaRow(pos2).dlMembers);
      	    }
      	    // The flag is reset for each aligned pair, and both positions advance together.
      	    skipMembers = false;
      	    pos1 = ver1.Next(pos1);
      	    pos2 = ver2.Next(pos2);
     	}
     	else
		{
      	    // The side with the lower base position advances first, copying its contributing rows.
      	    // For example, an added row with iBaseOrd -1 facing a base row at 0 is taken before
      	    // that base row is compared.
      	    while (pos1!=null && dr1.iBaseOrd < dr2.iBaseOrd)
      	    {
                if( Dbg.TRACE_LEVEL_4 ) Dbg.trace("***1 base1="+ dr1.iBaseOrd+" "+dr1 +" base2="+
   														    dr2.iBaseOrd+" "+dr2);
                if (contributing(dr1))
                	dlNew.Add(new CDeltaNode(clone(dr1)));
      	        pos1 = ver1.Next(pos1);
	            if (pos1 != null)
					dr1 = CDeltaList.GetDeltaRow(pos1);
			}
      	    while (pos2!=null && dr2.iBaseOrd < dr1.iBaseOrd)
      	    {
                if( Dbg.TRACE_LEVEL_4 ) Dbg.trace("***2 base1="+ dr1.iBaseOrd+" "+dr1 +" base2="+
                							    dr2.iBaseOrd+" "+dr2);
                if (contributing(dr2))
                	dlNew.Add(new CDeltaNode(clone(dr2)));
      	        pos2 = ver2.Next(pos2);
	            if (pos2 != null)
					dr2 = CDeltaList.GetDeltaRow(pos2);
            }
   		}
   	 }
   	}
   	return dlNew;
  }

  /**
   * Rows whose matching key is null are never put in the table; a later row with a duplicate key
   * replaces the earlier one.
   */
  protected void populateHashtable (Hashtable ht, CDeltaList dl) {
    IListPos    iteratorRight;
    for(iteratorRight = dl.getFirstRow(); iteratorRight!=null;
                                       iteratorRight = dl.nextRow(iteratorRight))  {
      CDeltaRow   drRight = dl.getDeltaRow(iteratorRight);
      Object       obKey = drRight.getMatchingKey();
      if (obKey != null)
        ht.put(drRight.getMatchingKey(), drRight);
    }
  }

  /**
   * Returns null when the row has no key or no entry matches; with bRemove the match is taken out,
   * so the same contributor row cannot be matched twice.
   */
  protected CDeltaRow getMatchedRow (Hashtable ht, CDeltaRow dr, boolean bRemove) {
    CDeltaRow    drFound = null;
    Object        obKey   = dr.getMatchingKey();
    if (obKey != null) {
      drFound = (CDeltaRow)ht.get(obKey);
    }
    if (drFound != null && bRemove) ht.remove(drFound.getMatchingKey());
    return drFound;
  }

  /**
   * Finds runs of consecutive '+' and '-' rows and turns each run that contains both kinds into
   * modified rows. For rows '=', '-', '+', '=', the run starts at the '-' row, and the closing '='
   * row calls markUpdateBlock with one added and one deleted row.
   */
  public void markUpdates (IDeltaTable dl) {
    IListPos   pos = dl.getFirstRow();
    IListPos   posOld = pos;
    char       cDelta = '=';
    int        iBaseOrd = -1;
    IListPos   posFrom = null;
    int        nPlusCnt = 0;
    int        nMinusCnt = 0;
    Number     nSavedContentsID = null;

    while( pos != null ) {

        CDeltaRow   dr = dl.getDeltaRow(pos);

        switch( dr.cDelta ) {
            case( '+' ):
                nPlusCnt ++;
                break;
            case( '-' ):
                nMinusCnt ++;
                break;
            default:
        }

        // Work happens only when the delta mark changes from the previous row; the counters,
        // however, grow on every '+' and '-' row.
        if( dr.cDelta != cDelta ) {
            if( dr.nContentsID != nSavedContentsID ) {
            }
            switch( dr.cDelta ) {
                case( '+' ):
                case( '-' ):
                    if( null == posFrom ) {
                        posFrom = pos;
                    }
                    break;

                default:
                  // A run made only of additions or only of deletions is left as plain inserts or
                  // deletes.
                  if( nPlusCnt > 0 && nMinusCnt > 0 ) {
                      markUpdateBlock( dl, posFrom, pos, nPlusCnt, nMinusCnt );
                  }

                  // Reaching any other mark ends the run, so the next '+' or '-' starts a new one.
                  if( (nPlusCnt | nMinusCnt) != 0 ) {
                      nPlusCnt = nMinusCnt = 0;
                      posFrom = null;
                  }
                  break;
            }

            cDelta = dr.cDelta;
        }

        posOld = pos;
        pos = dl.nextRow(pos);

        nSavedContentsID = dr.nContentsID;
    }

    // A run that reaches the end of the list has no closing row and is flushed here up to the last
    // row.
    if( nPlusCnt > 0 && nMinusCnt > 0 )
        markUpdateBlock( dl, posFrom, dl.getLastRow(), nPlusCnt, nMinusCnt );

    if (Dbg.TRACE_LEVEL_4) Dump((CDeltaList)dl);
  }

  /**
   * Checks only the top level of the list; nested member lists are not inspected.
   */
  private boolean IsModified(CDeltaList    dl) {
    for(IListPos pos=dl.GetHead(); pos!=null; pos=dl.Next(pos)) {
      CDeltaRow    dr = CDeltaList.GetDeltaRow(pos);
      if ('=' != dr.cDelta)
        return true;
    }
    return false;
  }

  /**
   * Returns 0 for matching rows and 1 otherwise, giving no ordering.
   */
  protected int     CompareContents(CDeltaRow drRight, CDeltaRow drLeft)
  {
        boolean result = drRight.matches(drLeft);
        if (result)
            return 0;
        else
            return 1;
  }

  protected void Dump(CDeltaList    dl) {
    if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** dumping "+dl);
    String  str;
    for(IListPos pos=dl.GetHead(); pos!=null; pos=dl.Next(pos)) {
      CDeltaRow    dr = CDeltaList.GetDeltaRow(pos);
      if (dr != null) {
        str = "*** (dump) "+dr.strType+" "+dr.cDelta+" "+dr.nID+":"+dr.nVer+" "+
                              " "+dr.nContentsID+":"+dr.nContentsVer+"  "+
              dr.iOrd+") "+ dr;
        if (dr.drBase != null)
          str += " drBase="+(dr.drBase).iOrd+") "+(dr.drBase)+" "+(dr.drBase).nContentsID;
        if (Dbg.TRACE_LEVEL_4) Dbg.trace(str);
      }
    }
    if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** dumping OK ");
  }




  public IFilter getFilter () {
    return null;
  }

  public void cleanup () {
  }

  public boolean combinable() {
          return true;
  }

  public IDeltaTable retrieveOSObject (String strFileName)
                                             throws Exception {
    return null;
  }

  public IDeltaTable retrieveReposObject (Number nID, Number nVer, String strPath,
                                            int nScopeType, Number nScopeID, ProgressDialog pd)
                                            throws Exception {

    // only SCOPE_NONE (no view) is supported
    //
    if ( nScopeType == SCOPE_NONE ) {
        return retrieveReposObject(nID,nVer,pd);
    }

    // any other scope is rejected
    //
    throw new IllegalStateException();
  }


  // Accept the caller's custom implementation of INotifier interface; null is ignored
  //
  public void setNotifier(INotifier notifier) {
    if (null != notifier) {
      m_notifier = notifier;
    }
  }

  // default implementation for INotifier.notify API
  //

    public int notifyUser( String strMsg, int nMsgType, int nAvailButtons) {

        // Display a confirmation dialog and return its response result
        //


        CWMessageBox msg = new CWMessageBox( new Frame(), strMsg, nMsgType, nAvailButtons);
        // The dialog is given a new Frame as its owner, and its runDialog result is passed back to
        // the caller.
        return msg.runDialog();

    }

    public int notifyUser( String strMsg, int nMsgType, List listMsg) {

        // Display a confirmation dialog and return its response result
        //


        CWListMessageBox msg = new CWListMessageBox( new Frame(), strMsg, nMsgType,
                                                    listMsg);
        return msg.runDialog();

    }

  /**
   * Walks from posFrom through posTo inclusive. The first pass queues the deleted rows and turns
   * added rows into '~'; the second hands each '~' row the base of a queued deleted row, so a
   * modified row keeps its place in base order.
   */
  private void markUpdateBlock( IDeltaTable dl, IListPos posFrom,
                                               IListPos posTo, int nAddedCnt, int nDeletedCnt ) {

      CFIFO fifoDeleted = new CFIFO();
      int   nRemovedCnt = 0;

      IListPos pos = posFrom;
      while( pos != null ) {
          IListPos    posOld = pos;
          CDeltaRow   dr = dl.getDeltaRow(pos);
          pos = dl.nextRow(pos);

          if( '-' == dr.cDelta ) {
              fifoDeleted.push( dr );
              if( nAddedCnt < nRemovedCnt && nRemovedCnt < nAddedCnt ) {
                  fifoDeleted.push( dr );
                  dl.remove( posOld );
                  nRemovedCnt++;
              }
          }
          else
          if( '+' == dr.cDelta ) {
              // From here on the row counts as contributing, as a modified row rather than an
              // addition.
              dr.cDelta = '~';
          }

          if( posOld == posTo )
              break;
      }

      // Pairing follows list order against the order in which the queue returns deleted rows; a
      // '~' row left without a deleted partner loses its base link.
      pos = posFrom;
      CDeltaRow   drLast = null;
      for( ; pos != null; ) {
          IListPos   posNext = dl.nextRow(pos);
          CDeltaRow   dr = dl.getDeltaRow(pos);
          if( dr.cDelta == '~' ) {
              drLast = dr;
              CDeltaRow drDeleted = (CDeltaRow)fifoDeleted.pop();
              if (Dbg.TRACE_LEVEL_4) Dbg.trace("looking for a new base to "+dr);
              if (Dbg.TRACE_LEVEL_4)
                      Dbg.trace("is it "+drDeleted);
              if( drDeleted != null ) {
                  if (Dbg.TRACE_LEVEL_4) Dbg.trace("adding a new base to "+dr
                                                    +" ( "+drDeleted.drBase);
                  // iBaseOrd is copied together with drBase so that Consolidate aligns the
                  // modified row with the base row it replaces.
                  drLast.drBase = drDeleted.drBase;
                  drLast.iBaseOrd = drDeleted.iBaseOrd;
              }
              else
                  drLast.drBase = null;
          }

          if( pos == posTo )
              break;

          pos = posNext;
      }

      CDeltaRow   drDeleted;
      // Deleted rows left over after pairing are all assigned to drBaseN of the last '~' row, each
      // overwriting the previous one, so only the final one remains; the loop ends when pop yields
      // null.
      while( drLast != null  &&
          null != ( drDeleted = (CDeltaRow)fifoDeleted.pop() ) ) {
          drLast.drBaseN = drDeleted;
      }
  }

  private boolean identical(CDeltaRow dr) {
      return '=' == dr.cDelta;
    }

  /**
   * A modified row ('~') counts as a contribution just like an added row ('+').
   */
  private boolean contributing(CDeltaRow dr) {
      return '+' == dr.cDelta || '~' == dr.cDelta;
    }

  private boolean deleted(CDeltaRow dr) {
      return '-' == dr.cDelta;
    }

  /**
   * Builds dlNew in two passes: first one row per base row, matched or deleted, then the
   * contributor rows that found no base match, marked '+'.
   */
  private void getDelta(CDeltaList dlNew, CDeltaList dlBase, CDeltaList dlCont, boolean bClone) {
    if (Dbg.TRACE_LEVEL_4) Dbg.trace("getDelta() (identified) accessed for "+dlCont.getName());

    // Rows are removed from this table as they match, so after the base pass it holds only the
    // contributor rows without a base partner.
    Hashtable       htCont = new Hashtable<Object, CDeltaRow>();

    populateHashtable(htCont,dlCont);

    IListPos    pos = dlBase.getFirstRow();
    int         iOrd = 0;

    // building tree according to the base
    //
    while (pos!=null) {
       CDeltaRow   drCont;
       CDeltaRow   drBase = dlBase.getDeltaRow(pos);

       // A base row with a null matching key never matches and always comes out as '-'.
       drCont = getMatchedRow(htCont,drBase,true);
       if (drCont != null) {
        // The matched contributor row itself is updated here, before any clone, so dlCont's rows
        // carry these marks even when bClone is set.
        drCont.drBase = drBase;
        drCont.iBaseOrd = drBase.iOrd;
        drCont.cDelta = '=';

      } else {
        // An unmatched base row becomes a deletion; it is cloned so the base list stays unchanged.
        drCont = (CDeltaRow)drBase.clone();
        drCont.cDelta = '-';
        drCont.drBase = drBase;
        drCont.iBaseOrd = drBase.iOrd;
      }
        drCont.iOrd = iOrd;
        // A matched row that is not equal to its base row is marked modified.
        if ('=' == drCont.cDelta && !drCont.equals(drBase))
          drCont.cDelta = '~';
        if (bClone) {
            drCont = (CDeltaRow)drCont.clone();
        }
        // Members are compared only when the two rows match and at least one side has members; a
        // side without members is compared as an empty member list.
        if ((drCont.dlMembers != null || drBase.dlMembers != null) && drCont.matches(drBase))
        {
        	CDeltaList dlBaseMembers = drBase.dlMembers != null ? drBase.dlMembers : new CDeltaList(dlBase.GetDeltaMgr());
        	CDeltaList dlContMembers = drCont.dlMembers != null ? drCont.dlMembers : new CDeltaList(dlBase.GetDeltaMgr());
        	// MULTILINE: members are text lines
        	if ((drCont.dwFlags & CDeltaRow.MULTILINE) != 0L)
        	{
				drCont.dlMembers = (CDeltaList)CTextDeltaMgr.getInstance().getDeltaInfo(dlBaseMembers,dlContMembers,bClone);
			}
        	else
           	{
           		CDeltaList dlMembers = new CDeltaList(dlBase.GetDeltaMgr());
				dlMembers.SetID(dlCont.getID());
				dlMembers.SetVer(dlCont.getVer());
				dlMembers.SetTable(dlCont.getTable());
				dlMembers.setType(dlCont.getType());
				dlMembers.setName(dlCont.getName());
          		getDelta(dlMembers, dlBaseMembers, dlContMembers, bClone);
          		drCont.dlMembers = dlMembers;
          	}
        }
        // A modified row is preceded by a '-' copy of its base row, so the result shows the old
        // value removed and the new value added.
        if ('~' == drCont.cDelta) {
          // add a deleted record prior to the modified one
          CDeltaRow   base = (CDeltaRow)drBase.clone();
          base.cDelta = '-';
          base.drBase = drBase;
          dlNew.Add(base);
        }
          dlNew.Add(drCont);
          pos = dlBase.nextRow(pos);
          iOrd++;
      }

    // processing contribution: rows still left in the table had no match in the base
    //
    IListPos    cPos = dlCont.getFirstRow();
    CDeltaRow   drPrev,drCont;

    drPrev = null;

    while (cPos!=null) {
      drCont = dlCont.getDeltaRow(cPos);
      // The lookup key still being present means the row was never matched. Contributor rows with
      // a null key never reach this branch and are left out of the result.
      if (getMatchedRow(htCont,drCont,false) != null) {
        drCont.drBase = null;
        drCont.iBaseOrd = -1;
        // Added rows have no base, so iBaseOrd -1 sorts them before any base position when
        // Consolidate compares them.
        drCont.cDelta = '+';
        drCont.iOrd = iOrd;

        IListPos insertPos;
        // Finds the position of the previous contributor row in the result, or of its clone (which
        // keeps the row's instance count), so the addition lands next to it; if there is none the
        // loop ends with null and the row goes to the insert default position.
        for(insertPos = dlNew.getFirstRow(); insertPos!=null;
                                                       insertPos = dlNew.nextRow(insertPos)) {
          CDeltaRow   afterRow = dlNew.getDeltaRow(insertPos);
          if (afterRow == drPrev || (bClone && drPrev != null && afterRow.getInstanceCnt() == drPrev.getInstanceCnt())) {
            break;
          }
        }
        // Added rows go into the result without cloning, even when bClone is set.
        dlNew.insert(drCont,insertPos);
        iOrd++;
       }
      drPrev = drCont;
      cPos = dlCont.nextRow(cPos);
    }
    if (Dbg.TRACE_LEVEL_4) Dbg.trace("dumping from efficient matching method: ");
    if (Dbg.TRACE_LEVEL_4) Dump(dlNew);
  }

  /**
   * Switches ID-identified rows that carry a label to LABEL_IDENTIFIED, at every level of nesting.
   */
  private void identifyByLabel(IDeltaTable dl) {
    for (IListPos pos = dl.getFirstRow(); pos != null; pos = dl.nextRow(pos)) {
      CDeltaRow   dr = dl.getDeltaRow(pos);
      if ((dr.dwFlags & CDeltaRow.ID_IDENTIFIED) != 0) {
        if (dr.getLabel() != null) {
          dr.dwFlags &= ~(CDeltaRow.ID_IDENTIFIED);
          dr.dwFlags |= CDeltaRow.LABEL_IDENTIFIED;
        }
      }
      if (dr.dlMembers != null)
        identifyByLabel(dr.dlMembers);
    }
  }

  private void identifyByBaseObject(IDeltaTable dl) {
    for (IListPos pos = dl.getFirstRow(); pos != null; pos = dl.nextRow(pos)) {
      CDeltaRow   dr = dl.getDeltaRow(pos);
      if ((dr.dwFlags & CDeltaRow.ID_IDENTIFIED) != 0) {
        if (dr.getLabel() != null) {
          dr.dwFlags &= ~(CDeltaRow.ID_IDENTIFIED);
          dr.dwFlags |= CDeltaRow.BASE_OBJECT_IDENTIFIED;
        }
      }
      // Nested member lists are handled by identifyByLabel, so below the top level the rows get
      // LABEL_IDENTIFIED rather than BASE_OBJECT_IDENTIFIED.
      if (dr.dlMembers != null)
        identifyByLabel(dr.dlMembers);
    }
  }

  /**
   * With bClone false the caller gets the same row object back, so any change to it also shows in
   * the source list.
   */
  private CDeltaRow clone(CDeltaRow dr, boolean bClone) {
    if (bClone)
      return clone(dr);
    else
      return dr;
  }

  private CDeltaRow clone(CDeltaRow dr) {
    return (CDeltaRow)dr.clone();
  }

  public CDeltaList GetDeltas(String strType, Number nBaseID, Number nBaseVer,
                                              Number nCont1ID, Number nCont1Ver,
                                              Number nCont2ID, Number nCont2Ver) {
      RuntimeException e = new RuntimeException("GetDeltas() NOT IMPLEMENTED!!!!");
      e.fillInStackTrace();
      e.printStackTrace();
      throw e;
  }
}
