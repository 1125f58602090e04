/*
 * Subclasses the services diffmerge Dbg without adding members, so it is reachable as Dbg within
 * this package.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

class Dbg extends oracle.repos.services.diffmerge.Dbg
{
}
