// Stand-in for the calling SDK (Stringee): a plain class that lets the project's code run.
package com.stringee;

public class StringeeStream {
}
