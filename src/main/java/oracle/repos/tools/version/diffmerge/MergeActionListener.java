/*
 * Callback for the end of a merge, whether completed or cancelled.
 */
package oracle.repos.tools.version.diffmerge;

public interface MergeActionListener {
	void mergeCompleted();
	void mergeCancelled();
}
