/*
 * Builds and shows a bottom-sheet context menu for one chat message: a header with the sender's
 * avatar and the message text, a grid of action items, and, for reaction-type messages, a reaction
 * popup anchored inside the sheet. The static show method constructs the menu, which inflates the
 * sheet and binds the header, and then calls showDialog, which opens the sheet and shows the popup
 * a moment later. A tap on a grid item passes that item's data and action id to the
 * ViewItemListener, sometimes after a confirm dialog, and then closes the sheet. Closing the sheet
 * also closes the popup and drops the menu's references to the message, thread and context.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageContextMenu implements Dismissable  {

    private static final String TAG = "a";

    /**
     * Bottom sheet dialog that is switched to the expanded state each time it is shown.
     */
    public static class ExpandedBottomSheetDialog extends BottomSheetDialog {

        public ExpandedBottomSheetDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        public void show() {
            super.show();
            // The sheet's frame is looked up only after super.show() has attached the content. If
            // the frame cannot be found or cast, the sheet keeps its default state and the error
            // is only logged.
            try {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) findViewById(R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } catch (Exception ex) {
                Logger.error(TAG, "show: Can not expand", ex);
            }
        }

    }

    /**
     * Reaction popup. It is created only for reaction-type messages and is set to null when the
     * sheet is dismissed, so every use checks for null first.
     */
    private ChatDialogHelper reactionPopup;
    /**
     * The sheet. dismissDialog sets it to null, after which showDialog and the close button do
     * nothing.
     */
    private BottomSheetDialog dialog;
    private ThreadMessage threadMessage;
    /**
     * Cleared together with message and threadMessage when the sheet is dismissed. bindAvatar
     * returns early once any of them is null.
     */
    private Context context;
    private View rootView;
    private ReengMessage message;
    private ApplicationController app;
    private View closeButton;
    private TextView avatarText;
    private CircleImageView avatarImage;
    private EllipsisTextView contentText;
    private View headerView;
    private View dividerView;
    private View avatarFrame;
    private View anchorView;
    private RecyclerView menuList;

    public MessageContextMenu(final BaseSlidingFragmentActivity parentActivity,
                              ThreadMessage thread,
                              ReengMessage message,
                              ArrayList<MenuItem> items,
                              ViewItemListener listener,
                              ChatDialogHelper.OnDialogListener dialogListener) {
        // Inflated without a parent because the view is handed to the dialog through
        // setContentView further down.
        rootView = LayoutInflater.from(parentActivity)
                .inflate(R.layout.bottom_sheet_context_menu, null, false);
        this.context = parentActivity;
        app = (ApplicationController) parentActivity.getApplicationContext();
        closeButton = rootView.findViewById(R.id.image_close_sheet);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.image_avatar);
        avatarText = (TextView) rootView.findViewById(R.id.text_avatar);
        contentText = (EllipsisTextView) rootView.findViewById(R.id.tv_content);
        headerView = rootView.findViewById(R.id.bottom_sheet_header);
        dividerView = rootView.findViewById(R.id.bottom_sheet_divider);
        avatarFrame = rootView.findViewById(R.id.avatar_frame);
        anchorView = rootView.findViewById(R.id.reaction_popup_anchor_view);
        this.threadMessage = thread;
        this.message = message;

        menuList = (RecyclerView) rootView.findViewById(R.id.recycler_menu);

        String content = app.getMessageBusiness().getContentOfMessage(message, app.getResources(), app);
        // An empty content string leaves the text view unset. Any message type other than text is
        // wrapped in square brackets, so content Photo becomes [Photo].
        if (!TextUtils.isEmpty(content)) {
            if (message.getMessageType() != MessageConstants.MessageType.text) {
                content = "[" + content + "]";
            }
            contentText.setEmoticon(parentActivity, content, content.hashCode(), content);
        }

        // Runs only after context, app and threadMessage are assigned, since bindAvatar returns
        // without binding when any of them is null.
        bindAvatar(avatarImage, avatarText, message, thread);

        this.dialog = new ExpandedBottomSheetDialog(parentActivity, R.style.BottomSheetDialogTheme) {

            // Dismissing the sheet, from the close button or from a menu tap, also tears down the
            // reaction popup and releases the message, thread and context.
            @Override
            public void dismiss() {
                super.dismiss();
                try {
                    if (MessageContextMenu.this.reactionPopup != null) {
                        // The popup is detached from this menu before its own dismiss runs, so it
                        // no longer holds this menu as its Dismissable. A failure there is only
                        // logged, and the cleanup below still runs.
                        MessageContextMenu.this.reactionPopup.setDismissable(null);
                        MessageContextMenu.this.reactionPopup.dismiss();
                    }
                } catch (Exception ex) {
                    Logger.debug(TAG, "dismiss: Exception!", ex);
                }
                MessageContextMenu.this.reactionPopup = null;
                MessageContextMenu.this.message = null;
                MessageContextMenu.this.threadMessage = null;
                MessageContextMenu.this.context = null;
            }

        };
        dialog.setContentView(this.rootView);

        // The popup starts with the current account's own reaction preselected, looked up by
        // message id, packet id and the account's number, and it is marked not cancelable. It is
        // only built here and is shown later by showDialog.
        if (isReactionMessage()) {
            String myNumber = app.getAccountBusiness().getJidNumber();
            int myReaction = app.getMessageBusiness().getReactionByNumber(message.getId(), message.getPacketId(), myNumber);
            ChatDialogHelper chatDialogHelper = new ChatDialogHelper(parentActivity);
            chatDialogHelper.setAnchorView(anchorView);
            chatDialogHelper.setCancelable(false);
            chatDialogHelper.setMessage(this.message);
            chatDialogHelper.setOnDialogListener(dialogListener);
            chatDialogHelper.setSelectedReaction(myReaction);
            reactionPopup = chatDialogHelper;
            // Registers this menu as the popup's Dismissable; the sheet's dismiss override undoes
            // this.
            reactionPopup.setDismissable(this);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The grid has 12 spans and full rows use 3 spans per item. For example, 7 items give
        // remainder 3, so items 0 to 3 take 3 spans each and items 4 to 6 take 12 / 3 = 4 spans
        // each. When the count is a multiple of four, every position takes the first branch, so
        // the division is never reached.
        final int count = items.size();
        final int remainder = count % 4;
        GridLayoutManager layoutManager = new GridLayoutManager(parentActivity, 12);
        // full rows take four items each, the items of the last row share its width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i < count - remainder) {
                    return 3;
                }
                return 12 / remainder;
            }
        });
        menuList.setLayoutManager(layoutManager);

        MenuAdapter adapter = new MenuAdapter(parentActivity, items, listener, this);
        menuList.setAdapter(adapter);
    }

    /**
     * Reads message, so it reports false once the sheet has been dismissed and message has been
     * cleared.
     */
    private boolean isReactionMessage() {
        return message != null && message.isReactionType();
    }

    /**
     * Opens the sheet, then waits 150 ms on the anchor view before showing the reaction popup. The
     * popup is re-read inside the runnable because a dismiss during that delay sets it to null.
     */
    private void showDialog() {
        if (this.dialog == null) {
            return;
        }

        this.dialog.show();

        if (this.anchorView != null) {
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MessageContextMenu.this.reactionPopup != null) {
                        reactionPopup.show();
                    }
                }
            }, 150);
        }

    }

    /**
     * Entry point that builds the menu and opens it at once. The caller can close the returned
     * menu through dismiss or dismissDialog.
     */
    public static MessageContextMenu show(
            final BaseSlidingFragmentActivity parentActivity,
            ThreadMessage thread,
            ReengMessage message,
            ArrayList<MenuItem> items,
            final ViewItemListener listener,
            final ChatDialogHelper.OnDialogListener dialogListener) {
        MessageContextMenu messageContextMenu = new MessageContextMenu(parentActivity, thread, message, items, listener, dialogListener);
        messageContextMenu.showDialog();
        return messageContextMenu;
    }

    /**
     * Dismissable callback; any exception thrown while closing the sheet is swallowed.
     */
    @Override
    public void dismiss() {
        try {
            dismissDialog();
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Closes the sheet at most once: the field is set to null afterwards, so repeated calls do
     * nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Fills the header avatar for the message sender. The source is chosen by message type, then
     * by whether the sender is the current account, and then by thread type and contact lookup.
     */
    protected void bindAvatar(CircleImageView imgAvatar, TextView tvAvatar, ReengMessage message, ThreadMessage thread) {
        if (thread == null || message == null || context == null || app == null ||
                threadMessage == null) {
            return;
        }

        int sizeAvatar = (int) context.getResources().getDimension(R.dimen.avatar_small_size);

        String sender = message.getSender();
        // Notification messages and messages with no sender get no header at all. The avatar,
        // text, close button, divider and header are hidden, and no avatar is loaded.
        if (message.getMessageType() == MessageConstants.MessageType.notification ||
                message.getMessageType() == MessageConstants.MessageType.notification_fake_mo
                || TextUtils.isEmpty(sender)) {
            if (avatarFrame != null) {
                avatarFrame.setVisibility(View.GONE);
            }
            if (contentText != null) {
                contentText.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            return;
        }

        // The current account's own messages show its own avatar, whatever the thread type.
        if (sender != null && sender.equals(app.getAccountBusiness().getJidNumber())) {
            app.getAvatarBusiness().setMyAvatar(imgAvatar, app.getAccountBusiness().getCurrentAccount());
            return;
        }

        // Looked up from the sender number before the branches. It may be null, and only some of
        // the branches below use it.
        Contact contact = app.getContactBusiness().getContactFromPhoneNumber(message.getSender());
        // Thread type 2 shows the thread's avatar, keyed by its server id, instead of a per-sender
        // avatar.
        if (threadMessage.getThreadType() == 2) {
            app.getAvatarBusiness().setThreadAvatar(imgAvatar, sizeAvatar, thread.getServerId(), null, false);
        } else if (threadMessage.getThreadType() == 3) {
            if (TextUtils.isEmpty(sender)) {
                String avatarServer = message.getSenderAvatar();
                if (TextUtils.isEmpty(avatarServer)) { //lay avatar group
                    avatarServer = app.getGroupBusiness().getAvatarUrl(thread.getServerId());

                }
                app.getAvatarBusiness().setAvatarUrl(imgAvatar, avatarServer, sizeAvatar);
            } else {
                // Senders in a type 3 thread get the thumbnail size, the sender name and sender
                // avatar carried on the message, and the contact if there is one.
                int sizeAvatarThumb = (int) context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
                app.getAvatarBusiness().setSenderAvatar(imgAvatar, tvAvatar,
                        message.getSender(), message.getSenderName(), contact,
                        sizeAvatarThumb, message.getSenderAvatar());
            }
        } else if (threadMessage.getThreadType() == 1) {
            // Type 1 threads prefer the saved contact. Without one, the avatar is built from the
            // number and the message's sender avatar.
            if (contact != null) {
                app.getAvatarBusiness().setContactAvatar(imgAvatar, tvAvatar, contact, sizeAvatar);
            } else {
                app.getAvatarBusiness().setNumberAvatar(imgAvatar, tvAvatar, sender, message.getSenderAvatar(), sizeAvatar);
            }
        } else {
            // Any other thread type prefers the contact, then a stranger avatar when the thread is
            // flagged as a stranger thread, and otherwise falls back to a number-only avatar.
            if (contact != null) {
                app.getAvatarBusiness().setContactAvatar(imgAvatar, tvAvatar, contact, sizeAvatar);
            } else if (thread.isStranger()) {   // xu ly stranger
                app.getAvatarBusiness().setStrangerAvatar(imgAvatar, tvAvatar, thread.getStrangerPhoneNumber(), message.getSender(), message.getSender(), null, sizeAvatar);
            } else {
                app.getAvatarBusiness().setPhoneNumberAvatar(imgAvatar, tvAvatar, sender, sizeAvatar);
            }
        }
    }

    /**
     * Grid adapter for the menu items. It holds the menu only through a weak reference, so the
     * adapter alone does not keep the menu alive.
     */
    private static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
        private MenuViewHolder.OnItemClickListener itemClickHandler;
        private ArrayList<MenuItem> items;

        private Context context;
        private LayoutInflater inflater;
        private ViewItemListener listener = null;
        private WeakReference<MessageContextMenu> dialogRef;

        MenuAdapter(Context context, ArrayList<MenuItem> items, ViewItemListener listener,
                    MessageContextMenu dialog) {
            // Shared by all view holders. Each dispatch sets listener to null, so only the first
            // dispatched action reaches the ViewItemListener.
            this.itemClickHandler = new MenuViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions at or past the end of the list are ignored, and the menu stays
                    // open.
                    if (MenuAdapter.this.items != null && MenuAdapter.this.items.size() > position) {
                        final MenuItem item = MenuAdapter.this.items.get(position);

                        if (MenuAdapter.this.listener != null && item != null) {
                            if (item.getActionId() == 115) {
                                // ask which deletion to run when the menu also offers action 170
                                MenuItem forAllItem = null;
                                for (MenuItem menuItem : MenuAdapter.this.items) {
                                    if (menuItem.getActionId() == 170) {
                                        forAllItem = menuItem;
                                        break;
                                    }
                                }
                                // When both items are present, the menu is closed right away below
                                // while the confirm dialog stays open. listener is kept until one
                                // of the dialog's buttons fires: the negative button sends the
                                // tapped item's action and the positive button sends the action of
                                // the item with id 170.
                                if (forAllItem != null) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(MenuAdapter.this.context,
                                            true);
                                    confirmDialog.setMessage(MenuAdapter.this.context.getString(R.string.delete_message));
                                    confirmDialog.setNegativeLabel(MenuAdapter.this.context.getString(R.string.delete_for_me));
                                    confirmDialog.setPositiveLabel(MenuAdapter.this.context.getString(R.string.delete_for_all));
                                    confirmDialog.setNegativeListener(new ClickCallback() {
                                        @Override
                                        public void onClick(Object o) {
                                            if (MenuAdapter.this.listener != null && item != null) {
                                                MenuAdapter.this.listener.onItemViewClicked(null, item.getData(), item.getActionId());
                                            }
                                            MenuAdapter.this.listener = null;
                                        }
                                    });
                                    // Copied into an effectively final local so the anonymous
                                    // callback can capture it.
                                    final MenuItem capturedItem = forAllItem;
                                    confirmDialog.setPositiveListener(new DialogCallback<Object>() {
                                        @Override
                                        public void onDialogResult(Object o) {
                                            if (MenuAdapter.this.listener != null && capturedItem != null) {
                                                MenuAdapter.this.listener.onItemViewClicked(null, capturedItem.getData(),
                                                        capturedItem.getActionId());
                                            }
                                            MenuAdapter.this.listener = null;
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    // Without an item of id 170, the tapped action is sent
                                    // directly, as for any other item.
                                    MenuAdapter.this.listener.onItemViewClicked(null, item.getData(), item.getActionId());
                                    MenuAdapter.this.listener = null;
                                }
                            } else {
                                MenuAdapter.this.listener.onItemViewClicked(null, item.getData(), item.getActionId());
                                MenuAdapter.this.listener = null;
                            }
                        }
                        // The menu is closed even when the item was null or the listener was
                        // already used. The reference is then cleared, so later taps cannot close
                        // the menu again.
                        if (MenuAdapter.this.dialogRef != null) {
                            MessageContextMenu dialog = MenuAdapter.this.dialogRef.get();
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                            MenuAdapter.this.dialogRef.clear();
                            MenuAdapter.this.dialogRef = null;
                        }
                        // Cleared after use; any confirm dialog has already been created with this
                        // context.
                        MenuAdapter.this.context = null;
                    }
                }
            };
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
            this.listener = listener;
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        MenuItem getItem(int position) {
            return items.get(position);
        }

        /**
         * An icon id of zero or less leaves the icon view unchanged.
         */
        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder viewHolder, int position) {
            MenuItem item = getItem(position);
            if (item != null) {
                viewHolder.titleText.setText(item.getTitle());
                if (item.getIconRes() > 0) {
                    viewHolder.iconView.setImageResource(item.getIconRes());
                }
            }
        }

        @Override
        @NonNull
        public MenuAdapter.MenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = inflater.inflate(R.layout.message_context_menu_grid_item, viewGroup, false);
            return new MenuViewHolder(itemView, this.itemClickHandler);
        }

        public static class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleText;
            ImageView iconView;
            OnItemClickListener clickHandler;

            MenuViewHolder(View itemView, OnItemClickListener clickHandler) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_context_menu);
                iconView = (ImageView) itemView.findViewById(R.id.img_context_menu);
                this.clickHandler = clickHandler;
                itemView.setOnClickListener(this);
            }

            /**
             * Each holder forwards only its first click. The handler is dropped afterwards, so
             * further taps on the same cell do nothing.
             */
            @Override
            public void onClick(View v) {
                if (clickHandler != null) {
                    clickHandler.onItemClick(getAdapterPosition());
                }
                clickHandler = null;
            }

            private interface OnItemClickListener {
                void onItemClick(int position);
            }
        }
    }

}
