// Stand-in for the repository services' list of property definitions.
package oracle.repos.services.connection;

import java.util.Vector;

public class PropertyDefinitionList extends Vector {
}
