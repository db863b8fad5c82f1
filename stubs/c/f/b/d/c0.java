// Stand-in for an obfuscated view interface of a library that names no served release; its callers use none of its members.
package c.f.b.d;

public interface c0 {
}
