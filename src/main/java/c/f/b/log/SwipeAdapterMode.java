package c.f.b.log;

/**
 * How many rows of a swipe list may stay open at once.
 */
public enum SwipeAdapterMode {
    Single,
    Multiple
}
