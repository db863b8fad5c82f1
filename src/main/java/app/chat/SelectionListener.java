/*
 * Declares no methods; SwipeAdapter's constructor requires a non-null instance of it.
 */
package app.chat;

public interface SelectionListener {}
