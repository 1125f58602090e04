package oracle.repos.services.diffmerge;

/**
* Internal interface to hide IListPos realization.<br>
*/
public interface IListPos
{
}
