/*
 * Binds one group member row: avatar image, fallback avatar text and the member's display name.
 * bindData ignores anything that is not a Contact, leaving the views as they were.
 */
package com.jalrolix.mocha.module.chat.poll.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class PollMemberViewHolder extends RecyclerViewHelper.BaseViewHolder {

    AppCompatTextView nameText;
    AppCompatTextView avatarText;
    RoundedImageView avatarImage;

    public PollMemberViewHolder(View view) {
        super(view);

        avatarImage = view.findViewById(R.id.iv_avatar);
        nameText = view.findViewById(R.id.tv_name);
        avatarText = view.findViewById(R.id.contact_avatar_text);
    }

    @Override
    public void bindData(Object object, int index) {
        super.bindData(object, index);
        if (object instanceof Contact) {
            Contact contact = (Contact) object;
            // The size argument 32 is passed as-is to the app's avatar loader, which fills the
            // image view or the text view.
            ApplicationController.getInstance().getAvatarLoader().setMemberAvatar(avatarImage, avatarText, contact, 32);
            // The name is resolved from the contact's number through the message business layer
            // rather than read from the Contact itself.
            nameText.setText(ApplicationController.getInstance().getMessageBusiness().getFriendNameOfGroup(contact.getNumber()));
        }
    }

}
