package com.jalrolix.mocha.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.ContactDetailFragmentNew;
import com.jalrolix.mocha.fragment.contact.StrangerDetailFragmentNew;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;


/**
 * A contact's or a stranger's profile: detail type 1 opens a saved contact by "number_id" (else by
 * "number"), the types 3 (a stored stranger) and 4 (with the caller's name, avatar, status, gender) a stranger's
 * profile, the other types a number ("STRANGER_PHONE_NUMBER", else "number"). The profile's actions (chat,
 * edit or add the contact, the album) and its feeds' links and comments are opened from here.
 */
public class ContactDetailActivity extends BaseSlidingFragmentActivity
        implements ContactDetailFragmentNew.ContactActionListener, StrangerDetailFragmentNew.FragmentCallback, FeedContentHost {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            int type = extras.getInt("CONTACT_DETAIL_TYPE");
            String number = extras.getString("STRANGER_PHONE_NUMBER", extras.getString("number"));
            replaceFragment(type == 1 && extras.containsKey("number_id") ? ContactDetailFragmentNew.newInstanceWithId(extras.getString("number_id"))
                            : type == 3 ? StrangerDetailFragmentNew.newInstance(number, extras.getString("name"))
                            : type == 4 ? StrangerDetailFragmentNew.newInstanceWithDetails(number, extras.getString("name"),
                            extras.getString("lc_avatar"), extras.getString("status"), extras.getString("birthday_string"),
                            extras.getInt("gender", -1))
                            : ContactDetailFragmentNew.newInstanceWithNumber(number),
                    R.id.fragment_container, false, false);
        }
    }

    /** The chat with the number. */
    @Override
    public void onOpenContact(String phoneNumber) {
        NavigationHelper.openThreadDetail(this,
                ((ApplicationController) getApplication()).getMessageBusiness().findExistingOrCreateNewThread(phoneNumber));
    }

    @Override
    public void openChat(String number) {
        onOpenContact(number);
    }

    /** The stranger's chat, made by the profile. */
    @Override
    public void onThreadReady(ThreadMessage thread) {
        NavigationHelper.openThreadDetail(this, thread);
    }

    /** The profile's "save" menu: the phone's form for a new contact. */
    @Override
    public void saveMedia(String number, String name) {
        onEditContact(number, name);
    }

    @Override
    public void showAlbum(ArrayList<AlbumItem> list, String name, String msisdn) {
        onOpenAlbum(list, name, msisdn);
    }

    /** The phone's editor of the saved contact with this id. */
    @Override
    public void onContactAction(String contactId) {
        long id;
        try {
            id = Long.parseLong(contactId);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        startContactsScreen(new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
    }

    /** The phone's form for a new contact with this number (and name). */
    @Override
    public void onEditContact(String numberJid, String name) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberJid);
        if (name != null) intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        startContactsScreen(intent);
    }

    /** The whole profile album in the image viewer, from its first picture. */
    @Override
    public void onOpenAlbum(ArrayList<AlbumItem> imageList, String phoneName, String phoneNumber) {
        if (imageList == null || imageList.isEmpty()) return;
        FeedActionHelper.showImagePreview(this, phoneName, phoneNumber, imageList, 0, "profile_album", -1, false);
    }

    private void startContactsScreen(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.e601_error_but_undefined);
        }
    }
}
