/*
 * Declares no methods, so it serves only as a type.
 */
package app.chat;

public interface PlaceholderListener {
}
