// Stand-in for the keyboard-visibility library's listener (obfuscated name, no served release).
package g.a.a.a;

/** Told when the soft keyboard opens or closes. */
public interface b_2 {
    void a(boolean isOpen);
}
