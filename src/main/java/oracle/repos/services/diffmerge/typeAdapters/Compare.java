/*
 * Declares a comparison of two Forms API objects that yields an int.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import oracle.forms.jdapi.JdapiObject;

public interface Compare {
    public int compare(JdapiObject o1, JdapiObject o2);
}
