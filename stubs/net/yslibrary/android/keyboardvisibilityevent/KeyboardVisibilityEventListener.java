// Stand-in for the keyboard-visibility library's listener (no served release).
package net.yslibrary.android.keyboardvisibilityevent;

/** Told when the soft keyboard opens or closes. */
public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
