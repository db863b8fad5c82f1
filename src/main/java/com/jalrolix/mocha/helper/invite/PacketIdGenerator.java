package com.jalrolix.mocha.helper.invite;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of the packets the app sends: unique per process and device, led by what kind of packet it is.
 */
public class PacketIdGenerator {
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static PacketIdGenerator instance;
    private final AtomicLong counter = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private final String prefix;

    private PacketIdGenerator() {
        StringBuilder sb = new StringBuilder(5);
        for (int i = 0; i < 5; i++) sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        prefix = sb.toString();
    }

    public static synchronized PacketIdGenerator getInstance() {
        if (instance == null) instance = new PacketIdGenerator();
        return instance;
    }

    /** "<prefix>-<count>" (the prefix is random per process). */
    public String generatePacketId() {
        return prefix + "-" + Long.toString(System.currentTimeMillis(), 36) + "-" + counter.incrementAndGet();
    }

    /** An id for a packet of a thread type (or sender) and a kind ("text", "call_rtc_2" ...; may be null). */
    public String generatePacketId(int threadTypeOrNumber, String kind) {
        return (kind == null ? "" : kind + "_") + threadTypeOrNumber + "_" + generatePacketId();
    }

    public String generate(String category, String kind) {
        return category + "_" + (kind == null ? "" : kind + "_") + generatePacketId();
    }

    public String generateForPacket(String packetType, String subType) {
        return generate(packetType, subType);
    }

    public String generateForThread(int threadType, Object subType) {
        return generatePacketId(threadType, subType == null ? null : subType.toString());
    }
}
