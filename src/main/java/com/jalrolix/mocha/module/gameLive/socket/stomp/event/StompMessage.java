package com.jalrolix.mocha.module.gameLive.socket.stomp.event;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A STOMP frame: a command, its headers and its body. compile writes it for the wire, parse reads
 * one (null for a heart-beat or an empty frame).
 */
public class StompMessage {
    public static final String TERMINATOR = "\u0000";

    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    public StompMessage(String command, Map<String, String> headers, @Nullable String payload) {
        this.command = command;
        this.headers = headers == null ? new LinkedHashMap<>() : headers;
        this.payload = payload;
    }

    public String getCommand() {
        return command;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String findHeader(String name) {
        return headers.get(name);
    }

    public String getPayload() {
        return payload;
    }

    public String compile() {
        StringBuilder frame = new StringBuilder(command).append('\n');
        boolean escape = !"CONNECT".equals(command) && !"CONNECTED".equals(command);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            frame.append(escape ? encode(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? encode(header.getValue()) : header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append(TERMINATOR).toString();
    }

    @Nullable
    public static StompMessage parse(String frame) {
        if (frame == null) {
            return null;
        }
        int end = frame.indexOf(TERMINATOR);
        String text = end >= 0 ? frame.substring(0, end) : frame;
        // Heart-beats and padding are bare line ends before the command.
        int start = 0;
        while (start < text.length() && (text.charAt(start) == '\n' || text.charAt(start) == '\r')) {
            start++;
        }
        if (start >= text.length()) {
            return null;
        }
        text = text.substring(start);
        int bodyStart = text.indexOf("\n\n");
        String head = bodyStart >= 0 ? text.substring(0, bodyStart) : text;
        String body = bodyStart >= 0 ? text.substring(bodyStart + 2) : "";
        String[] lines = head.split("\r?\n");
        String command = lines[0].trim();
        boolean escaped = !"CONNECTED".equals(command);
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = lines[i].substring(0, colon);
            String value = lines[i].substring(colon + 1);
            if (escaped) {
                name = decode(name);
                value = decode(value);
            }
            // The first of repeated headers counts.
            if (!headers.containsKey(name)) {
                headers.put(name, value);
            }
        }
        return new StompMessage(command, headers, body);
    }

    private static String encode(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String decode(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "StompMessage{" + command + ", " + headers + ", " + payload + "}";
    }
}
