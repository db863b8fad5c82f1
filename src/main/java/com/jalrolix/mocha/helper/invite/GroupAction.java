/*
 * Names group chat operations, from creation and membership to admin, privacy and avatar changes.
 */
package com.jalrolix.mocha.helper.invite;

public enum GroupAction {
    create, join, invite, rename, leave, kick, removeAdmin, makeAdmin, groupPrivate, groupPublic,
    changeAvatar, leaveMusic
}
