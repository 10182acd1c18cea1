/*
 * Empty class with no members or behavior.
 */
package tr.com.velriza.dictionaries.games;

public final class Placeholder
{
}
