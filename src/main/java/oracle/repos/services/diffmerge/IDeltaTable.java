package oracle.repos.services.diffmerge;

/**
* Delta Table Interface which extends IBasicObject.
*
*/
public interface IDeltaTable extends IBasicObject {

  /**
   * Iteration mirrors IDeltaList; nextRow returns null past the end.
   */
  public IListPos getFirstRow();
  public IListPos getLastRow();
  public void append(final CDeltaRow dr);
  /**
   * Inserts dr right after posAfter.
   */
  public void insert(final CDeltaRow dr, final IListPos posAfter);
  public void remove(final IListPos delPos);

  //iteration
  public IListPos nextRow(final IListPos pos);
  public CDeltaRow getDeltaRow(final IListPos posCurrent);
  //conflicts
  public boolean hasConflict();
  public int countConflicts(); 
  public String listConflicts();
  //get Position of specified row
  public IListPos getPosition( CDeltaRow dr );
  //used for appendBase flag functionality
  public void makeBase(boolean bRecurse);
  //used for consolidate-clear all deltas
  public void clearDeltas(boolean bClearRelativeDirectly);

}
