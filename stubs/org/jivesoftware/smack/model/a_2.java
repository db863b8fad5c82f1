// Stand-in for the chat library's obfuscated call-member item; its callers only keep it in the call's member list.
package org.jivesoftware.smack.model;

/** One member of a call. */
public class a_2 {
}
