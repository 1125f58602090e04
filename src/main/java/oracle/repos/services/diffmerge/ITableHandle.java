/*
 * Declares no members, and because it is package-private only this package's types can name it.
 */
package oracle.repos.services.diffmerge;

interface ITableHandle { }
