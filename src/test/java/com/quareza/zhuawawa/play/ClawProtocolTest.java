/*
 * Checks the line-based text protocol of the claw machine through the ClawProtocol singleton. Each
 * outgoing command is a single UTF-8 line ending in a newline, and lineNum reads a queue position
 * only from QUEUE lines. The start command includes the device number held by UserManager, so that
 * number is set first.
 */
package com.quareza.zhuawawa.play;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import app.common.ClawProtocol;
import common.UserManager;

import static org.junit.Assert.assertEquals;

public class ClawProtocolTest {
    private static final ClawProtocol protocol = ClawProtocol.INSTANCE;

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Encodes as UTF-8 so the parser gets the same bytes the socket would carry.
     */
    private static int lineNum(String text) {
        return protocol.lineNum(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void commandsAreOneLineEach() {
        UserManager.INSTANCE.setDeviceNo("D800001");
        assertEquals("START ZWW1001 D800001\n", text(protocol.buildStart("ZWW1001")));
        assertEquals("STOP\n", text(protocol.buildStop()));
        assertEquals("GRAB\n", text(protocol.buildGrab()));
        assertEquals("UP\n", text(protocol.upCommand()));
        assertEquals("HEARTBEAT\n", text(protocol.heartbeat()));
        // info gives the heartbeat text without the newline.
        assertEquals("HEARTBEAT", protocol.info());
    }

    @Test
    public void onlyQueueMessagesHaveALineNumber() {
        // Any integer after QUEUE comes back unchanged, including 0 and negative numbers. Every
        // other line, a non-numeric argument and null all give -1.
        assertEquals(3, lineNum("QUEUE 3\n"));
        assertEquals(0, lineNum("QUEUE 0\n"));
        assertEquals(-2, lineNum("QUEUE -2\n"));
        assertEquals(-1, protocol.lineNum(protocol.startResponse()));
        assertEquals(-1, protocol.lineNum(protocol.moveTopResponse()));
        assertEquals(-1, protocol.lineNum(protocol.moveDownResponse()));
        assertEquals(-1, protocol.lineNum(protocol.obtainDollResponse()));
        assertEquals(-1, protocol.lineNum(protocol.heartbeat()));
        assertEquals(-1, lineNum("QUEUE many\n"));
        assertEquals(-1, lineNum("HELLO\n"));
        assertEquals(-1, protocol.lineNum(null));
    }
}
