/*
 * Row type for text-file delta lists, passing its owning delta manager to the superclass.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import oracle.repos.services.diffmerge.CTextDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
 * Text file delta row.
*/
public class CTxtDeltaRow extends CTextDeltaRow
{
   public CTxtDeltaRow( IDeltaMgr mgr )
   {
      super( mgr );
   }
}
