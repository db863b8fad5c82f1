package com.jalrolix.mocha.module.keeng.event;

/**
 * Posted on the music screens' bus once a comment on a media feed was accepted by the server.
 */
public class CommentEvent {
}
