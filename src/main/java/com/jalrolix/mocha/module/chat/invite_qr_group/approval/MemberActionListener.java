/*
 * Callbacks a member row uses to report decline, accept and avatar taps to the screen that owns
 * the list.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import com.jalrolix.mocha.module.group.member.GroupMember;

public interface MemberActionListener {
    void onDeleteMember(GroupMember member);

    void onAddMember(GroupMember member);

    void onMemberAvatarClick(GroupMember member);
}
