package com.jalrolix.mocha.business;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The call sessions that came in silently (no ringing, no notification), by session id. */
public class CallSessionBusiness {
    private final Set<String> silentSessions = Collections.synchronizedSet(new HashSet<>());

    public void markSilentCallSession(String sessionId) {
        if (sessionId != null) silentSessions.add(sessionId);
    }
}
