/*
 * Binds one row of the search results, which may be a chat thread, a contact, or a
 * ContactProvisional that wraps either of them, and turns the row's call, video and label buttons
 * into actions on that item. bindData stores the item in boundItem and fills the title and
 * description. It then hands the thread or contact to bindThread or bindContact, which choose the
 * avatar and which action buttons show. The click listeners set up in the constructor read
 * boundItem at click time, so they act on the most recently bound item. Most views are marked
 * @Nullable and are checked before they are touched, so the holder copes with layouts that lack
 * some of them.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.chat.ThrottledClickListener;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.module.search.listener.SearchListener;
import com.jalrolix.mocha.module.search.listener.SuggestionListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadMessageDetailHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.layout_root) View viewRoot;
    @BindView(R.id.iv_cover) @Nullable
    ImageView ivCover;
    @BindView(R.id.tv_title) @Nullable TextView tvTitle;
    @BindView(R.id.tv_desc) @Nullable
    TextView tvDesc;
    @BindView(R.id.tv_last_time) @Nullable
    TextView tvLastTime;
    @BindView(R.id.thread_avatar) @Nullable
    RoundedImageView ivThreadAvatar;
    @BindView(R.id.rlAvatarGroup) @Nullable View viewAvatarGroup;
    @BindView(R.id.contact_avatar_text) @Nullable
    TextView tvAvatar;
    @BindView(R.id.button_action_video)
    @Nullable View btnActionVideo;
    @BindView(R.id.button_action_call)
    @Nullable View btnActionCall;
    @BindView(R.id.button_action_label)
    @Nullable TextView btnActionLabel;
    /**
     * Pixel size read once in the constructor from the avatar_small_size dimension (the float is
     * truncated by the cast) and passed to the avatar calls.
     */
    private int avatarSize;
    /**
     * Stays false unless a current user exists when the holder is built; bindContact relies on it
     * to offer the call button to contacts who are not app users.
     */
    private boolean isCallEnabled = false;

    private SearchListener listener;
    /**
     * The item from the last bindData call, or null if that item had an unsupported type; it is
     * shared by the three button listeners and onClickItem.
     */
    private Object boundItem;

    private ApplicationController app;

    /**
     * The activity's Application must be an ApplicationController, or the cast below throws.
     * Listeners are attached once here and look up boundItem on each click, so rebinding the row
     * needs no new listeners.
     */
    public ThreadMessageDetailHolder(View itemView, Activity activity, SearchListener listener) {
        super(itemView);
        this.listener = listener;
        app = (ApplicationController) activity.getApplication();
        avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        // The call-out setting is read only when someone is logged in; otherwise isCallEnabled
        // keeps its false default.
        if (app.getAccountBusiness().getCurrentUser() != null) {
            isCallEnabled = app.getAccountBusiness().isCallOutEnabled();
        }

        if (btnActionVideo != null) {
            btnActionVideo.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Nothing happens if the activity is not a BaseSlidingFragmentActivity, is
                    // finishing, or no supported item is bound.
                    if (app != null
                            && activity instanceof BaseSlidingFragmentActivity
                            && !activity.isFinishing()
                            && boundItem != null) {
                        // A thread starts a video call on the thread and a contact starts one on
                        // the contact. A ContactProvisional is unwrapped to whichever of the two
                        // it holds, and any other wrapped object is ignored.
                        if (boundItem instanceof ThreadMessage) {
                            ThreadMessage thread = (ThreadMessage) boundItem;
                            app.getSocialBusiness().startVideoCall((BaseSlidingFragmentActivity) activity,
                                    thread, false);
                        } else if (boundItem instanceof Contact) {
                            Contact contact = (Contact) boundItem;
                            app.getSocialBusiness().startVideoCallWithContact((BaseSlidingFragmentActivity) activity,
                                    contact, false);
                        } else if (boundItem instanceof ContactProvisional) {
                            ContactProvisional provisional = (ContactProvisional) boundItem;
                            if (provisional.getContact() instanceof ThreadMessage) {
                                app.getSocialBusiness().startVideoCall((BaseSlidingFragmentActivity) activity,
                                        (ThreadMessage) provisional.getContact(), false);
                            } else if (provisional.getContact() instanceof Contact) {
                                app.getSocialBusiness().startVideoCallWithContact((BaseSlidingFragmentActivity) activity,
                                        (Contact) provisional.getContact(), false);
                            }
                        }
                    }

                }
            });
        }

        if (btnActionCall != null) {
            btnActionCall.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (app != null
                            && activity instanceof BaseSlidingFragmentActivity
                            && !activity.isFinishing()
                            && boundItem != null) {
                        // The number dialled is the thread's solo number or the contact's phone
                        // number, chosen by the same type checks as the video button, including
                        // through a ContactProvisional.
                        if (boundItem instanceof ThreadMessage) {
                            ThreadMessage threadMessage = (ThreadMessage) boundItem;
                            app.getSocialBusiness().callPhoneNumber((BaseSlidingFragmentActivity) activity, threadMessage.getSoloNumber(), false);

                        } else if (boundItem instanceof Contact) {
                            Contact contact = (Contact) boundItem;
                            app.getSocialBusiness().callPhoneNumber((BaseSlidingFragmentActivity) activity, contact.getPhoneNumber(), false);
                        } else if (boundItem instanceof ContactProvisional) {
                            ContactProvisional provisional = (ContactProvisional) boundItem;
                            if (provisional.getContact() instanceof ThreadMessage) {
                                ThreadMessage thread = (ThreadMessage) provisional.getContact();
                                app.getSocialBusiness().callPhoneNumber((BaseSlidingFragmentActivity) activity,
                                        thread.getSoloNumber(), false);
                            } else if (provisional.getContact() instanceof Contact) {
                                Contact contact = (Contact) provisional.getContact();
                                app.getSocialBusiness().callPhoneNumber((BaseSlidingFragmentActivity) activity,
                                        contact.getPhoneNumber(), false);
                            }
                        }
                    }
                }
            });
        };

        if (btnActionLabel != null) {
            btnActionLabel.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {

                    // Only contacts, bare or wrapped, reach the invite flow; a thread does nothing
                    // on this button.
                    if (boundItem instanceof Contact) {
                        startContactAction((Contact) boundItem, (BaseSlidingFragmentActivity) activity);
                    } else if (boundItem instanceof ContactProvisional) {
                        ContactProvisional provisional = (ContactProvisional) boundItem;
                        if (provisional.getContact() instanceof Contact) {
                            startContactAction((Contact) provisional.getContact(), (BaseSlidingFragmentActivity) activity);
                        }
                    }
                }
            });
        };
    }

    /**
     * Shows the image avatar and hides the text avatar and the last-time label, then lets
     * setContactAvatar fill both avatar views. The buttons depend on the contact: id "-1" gets
     * none, app users get call and video, other contacts get call only when isCallEnabled is true
     * and they support call-out, and the rest get only the label button.
     */
    private void bindContact(Contact contact) {
        if (ivThreadAvatar != null) ivThreadAvatar.setVisibility(View.VISIBLE);
        if (tvAvatar != null) tvAvatar.setVisibility(View.GONE);
        if (tvLastTime != null) tvLastTime.setVisibility(View.GONE);

        app.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);

        // The id is compared as a string from the literal side, so a null id does not throw and
        // falls through to the other branches.
        if ("-1".equals(contact.getContactId())) {
            if (btnActionVideo != null) btnActionVideo.setVisibility(View.GONE);
            if (btnActionCall != null) btnActionCall.setVisibility(View.GONE);

            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.GONE);
            }

        } else {
            // App users get both call and video regardless of isCallEnabled.
            if (contact.isAppUser()) {
                if (btnActionVideo != null) btnActionVideo.setVisibility(View.VISIBLE);
                if (btnActionCall != null) btnActionCall.setVisibility(View.VISIBLE);
                if (btnActionLabel != null) btnActionLabel.setVisibility(View.GONE);
            } else {
                // For example, a non-app contact with isCallEnabled true but isCallOutSupported
                // false lands in the else branch below.
                if (isCallEnabled && contact.isCallOutSupported()) {
                    if (btnActionVideo != null) btnActionVideo.setVisibility(View.GONE);
                    if (btnActionCall != null) btnActionCall.setVisibility(View.VISIBLE);
                    if (btnActionLabel != null) btnActionLabel.setVisibility(View.GONE);
                } else {
                    if (btnActionVideo != null) btnActionVideo.setVisibility(View.GONE);
                    if (btnActionCall != null) btnActionCall.setVisibility(View.GONE);
                    if (btnActionLabel != null) {
                        btnActionLabel.setVisibility(View.GONE);
                    }

                    // This runs after the GONE just above, so the label button ends up visible in
                    // this branch.
                    if (btnActionLabel != null) {
                        btnActionLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Starts by showing the image avatar and hiding the text avatar, every action button and the
     * last-time label, so a recycled row keeps nothing from its previous item. Each thread type
     * then turns back on only the views it needs.
     */
    private void bindThread(ThreadMessage thread) {
        int threadType = thread.getThreadType();
        // Narrowed only for type 0 threads, where it ends up true only if the number belongs to a
        // saved contact or a known stranger who is an app user.
        boolean isCanCall = true;

        if (ivThreadAvatar != null) ivThreadAvatar.setVisibility(View.VISIBLE);
        if (tvAvatar != null) tvAvatar.setVisibility(View.GONE);
        if (btnActionVideo != null) btnActionVideo.setVisibility(View.GONE);
        if (tvLastTime != null) tvLastTime.setVisibility(View.GONE);
        if (btnActionCall != null) btnActionCall.setVisibility(View.GONE);
        if (btnActionLabel != null) btnActionLabel.setVisibility(View.GONE);

        if (threadType == 0) {
            String phoneNumber = thread.getSoloNumber();
            // A saved contact for the number takes priority over any stranger data for both the
            // avatar and the app-user check.
            Contact contact = app.getContactBusiness().getContactFromPhoneNumber(phoneNumber);
            StrangerPhoneNumber strangerPhoneNumber = thread.getStrangerPhoneNumber();
            if (contact != null) {
                app.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
                isCanCall = contact.isAppUser();
            }
            else {
                StrangerInfo stranger = app.getContactBusiness().getStrangerByPhoneNumber(phoneNumber);
                if (stranger == null || !stranger.isAppUser()) {
                    isCanCall = false;
                }
                // Stranger threads use the StrangerPhoneNumber avatar when one exists; every other
                // case falls back to an avatar built from the phone number alone.
                if (thread.isStranger()) {
                    if (strangerPhoneNumber != null) {
                        app.getAvatarBusiness().setStrangerAvatar(ivThreadAvatar, tvAvatar,
                                strangerPhoneNumber,
                                strangerPhoneNumber.getAvatarUrl(),
                                null, null, avatarSize);
                    } else {
                        app.getAvatarBusiness().setPhoneNumberAvatar(ivThreadAvatar, tvAvatar, phoneNumber, avatarSize);
                    }
                } else {
                    app.getAvatarBusiness().setPhoneNumberAvatar(ivThreadAvatar, tvAvatar, phoneNumber, avatarSize);
                }
            }

            // Reads as !isStranger && ((isCanCall && isCallEnabled) || isCallOutAllowed), because
            // && binds tighter than ||. For example, a non-stranger number that is not an app user
            // still gets the call button when call-out is allowed, but no video button, since
            // isCanCall is false.
            if (!thread.isStranger() && (isCanCall && app.getAccountBusiness().isCallEnabled() || app.getAccountBusiness().isCallOutAllowed())) {
                if (btnActionCall != null) btnActionCall.setVisibility(View.VISIBLE);
                if (!isCanCall) {
                    if (btnActionVideo != null) btnActionVideo.setVisibility(View.GONE);
                } else {
                    if (btnActionVideo != null) btnActionVideo.setVisibility(View.VISIBLE);
                }
            }
        } else if (threadType == 1) {

            // This type passes the group container view instead of a size. It shows how long ago
            // the newest message was sent, but only when the thread holds any messages.
            app.getAvatarBusiness().setThreadAvatar(ivThreadAvatar, viewAvatarGroup, thread);
            CopyOnWriteArrayList<ReengMessage> mListMessages = thread.getAllMessages();
            if (CollectionUtils.isNotEmpty(mListMessages)) {
                // The list's last element is taken as the newest message, and its time is measured
                // against the current clock.
                ReengMessage lastMessageObject = mListMessages.get(mListMessages.size() - 1);

                if (lastMessageObject != null) {
                    if (tvLastTime != null) {
                        tvLastTime.setVisibility(View.VISIBLE);
                        long fromDate = lastMessageObject.getTime();
                        long toDate;
                        Date today = new Date();
                        toDate = today.getTime();
                        tvLastTime.setText(TimeHelper.formatLastTime(fromDate, toDate, app.getResources()));
                    }
                }
            }

        } else if (threadType == 3) {
            // Passes the server id with no RoomInfo, unlike the fallback branch below, which looks
            // the room up first.
            app.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, thread.getServerId(), null, false);

        } else if (threadType == 4) {
            if (ivThreadAvatar != null) {
                ivThreadAvatar.setImageResource(R.drawable.ic_broadcast_group);
            }
        } else if (threadType == 5) {
            if (ivThreadAvatar != null) {
                ivThreadAvatar.setImageResource(R.drawable.ic_avatar_storage_thread);
            }
        } else {
            // Any type not handled above is given a room avatar built from the RoomInfo that the
            // group layer returns for the thread's server id.
            RoomInfo roomInfo = app.getGroupBusiness().getThreadByServerId(thread.getServerId());
            app.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, thread.getServerId(), roomInfo, false);
        }

    }

    private void startContactAction(Contact contact, BaseSlidingFragmentActivity activity) {
        // Sends an invite through the shared InviteHelper instance, using the contact's name and
        // phone number.
        InviteHelper.getInstance().inviteFriend(app, activity, contact.getName(), contact.getPhoneNumber(), false);
    }

    /**
     * Title and description are set here, and the avatar and buttons are delegated to bindThread
     * or bindContact. For bare threads and contacts the description is hidden and emptied, so text
     * from a recycled row cannot show.
     */
    public void bindData(Object item, int position, String queryText) {

        // Assigned before the type checks so the click listeners see the new item. It is reset to
        // null below for unsupported types, which turns the buttons into no-ops and makes
        // onClickItem pass null.
        boundItem = item;
        if (boundItem instanceof ThreadMessage) {
            if (tvTitle != null) tvTitle.setText(app.getMessageBusiness().getThreadName((ThreadMessage) boundItem));
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
            }
            bindThread((ThreadMessage) boundItem);
        } else if (boundItem instanceof Contact) {
            if (tvTitle != null) tvTitle.setText(((Contact) boundItem).getName());
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
            }

            bindContact((Contact) boundItem);
        } else if (boundItem instanceof ContactProvisional) {
            ContactProvisional provisional = (ContactProvisional) boundItem;

            // The title falls back from the provisional's name to its contact name. A wrapped
            // storage thread instead always uses the thread name from the message layer.
            String title = provisional.getName();
            if (TextUtils.isEmpty(title)) {
                title = provisional.getContactName();
            }
            if (provisional.getContact() instanceof ThreadMessage
                    && ((ThreadMessage) provisional.getContact()).isStorageThread()) {
                title = app.getMessageBusiness().getThreadName((ThreadMessage) provisional.getContact());
            }
            if (tvTitle != null) tvTitle.setText(title);

            // The description takes the first one available of: the spannable, the plain
            // description, a wrapped contact's phone number, or a wrapped non-stranger thread's
            // solo number. Otherwise it is hidden and emptied.
            if (tvDesc != null) {
                if (provisional.getDescriptionSpannable() != null) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(provisional.getDescriptionSpannable());
                } else if (!TextUtils.isEmpty(provisional.getDescription())) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(provisional.getDescription());
                } else if (provisional.getContact() instanceof Contact) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(((Contact) provisional.getContact()).getPhoneNumber());
                } else if (provisional.getContact() instanceof ThreadMessage && !((ThreadMessage) provisional.getContact()).isStranger()) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(((ThreadMessage) provisional.getContact()).getSoloNumber());
                } else {
                    tvDesc.setVisibility(View.GONE);
                    tvDesc.setText("");
                }
            }

            // A provisional that wraps something other than a thread or contact gets a title and
            // description, but no avatar or button update.
            if (provisional.getContact() instanceof ThreadMessage) {
                bindThread((ThreadMessage) provisional.getContact());
            } else if (provisional.getContact() instanceof Contact) {
                bindContact((Contact) provisional.getContact());
            }
        } else {
            boundItem = null;
        }
    }

    /**
     * The bound item, possibly null, is forwarded only to a SuggestionListener; other listener
     * types are not called on a row tap.
     */
    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (listener instanceof SuggestionListener) {
            ((SuggestionListener) listener).onSuggestionChanged(boundItem);
        }
    }
}
