/*
 * Declares a public class with no members of its own.
 */
package app.friends.adapter;

public class EmptyPlaceholder {
}
