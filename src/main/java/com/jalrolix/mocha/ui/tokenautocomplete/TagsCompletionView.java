package com.jalrolix.mocha.ui.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;

import java.util.ArrayList;

/**
 * A comment or status field in which friends are tagged: '@' offers contacts, and a picked one
 * shows as its name. getUserInfo gives the tagged people, getTextTag the text with each tag
 * written as '@' and the person's number.
 */
public class TagsCompletionView extends TokenCompleteView<UserInfo> {

    public TagsCompletionView(Context context) {
        super(context);
    }

    public TagsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLabel(UserInfo user) {
        return user.getName() != null && !user.getName().isEmpty() ? user.getName() : user.getMsisdn();
    }

    @Override
    protected UserInfo toObject(Object item) {
        if (item instanceof UserInfo) return (UserInfo) item;
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            return new UserInfo(contact.getJidNumber() != null ? contact.getJidNumber() : contact.getMsisdn(), contact.getName());
        }
        return null;
    }

    public void addObject(Contact contact) {
        addObject(toObject(contact));
    }

    public void setSelectedObject(Contact contact) {
        setSelectedObject(toObject(contact));
    }

    public ArrayList<UserInfo> getUserInfo() {
        return getObjects();
    }

    public String getTextTag() {
        return getText(user -> "@" + user.getMsisdn());
    }
}
