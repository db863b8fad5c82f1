/*
 * Lets the user compare the phone's address book with a copy of contacts kept on a server, upload
 * selected contacts and download missing ones. When the view is created, contacts permission is
 * requested, then getLocalContact reads the device contacts into listContactLocal and ends by
 * calling getContact. getContact fetches the server list and hands it to checkExistContact, which
 * sorts the remote entries into exist, new and different lists before the adapter is filled. The
 * selection list listChecked is shared by the adapter callback, the select-all button and
 * syncContact. Upload (syncContact) and download (saveContact from the backup dialog) both finish
 * by calling getLocalContact, so each change rebuilds the whole state from the device and the
 * server.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterContact;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgListContact;
import com.mq.myvtg.dialog.DlgRecentlyBackup;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.contact.Contact;
import com.mq.myvtg.model.contact.ModelGetContact;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgmtContact extends BaseFrgmt implements View.OnClickListener {
    private RelativeLayout layoutText;
    private Button btnUpload;
    private RecyclerView recyclerView;
    private AdapterContact adapter;
    /**
     * Rows shown by the adapter. After checkExistContact it holds the device contacts with no
     * exact server match plus the matching server contacts, and its size is the total in the
     * "checked/total" counter.
     */
    private List<Contact> listContactLocal = new ArrayList<Contact>();
    /**
     * Contacts selected for upload, kept in step with the adapter check boxes by the
     * OnCheckedListener and the select-all button.
     */
    private List<Contact> listChecked = new ArrayList<Contact>();
    /**
     * Classification of the last server list: listExist has entries whose name and number both
     * match a device contact, listDifferent has entries sharing a number with a device contact
     * under another name, and listNews has entries matching no device number. All three are
     * cleared at the start of each getContact.
     */
    private List<Contact> listExist = new ArrayList<Contact>();
    private List<Contact> listNews = new ArrayList<Contact>();
    private List<Contact> listDifferent = new ArrayList<Contact>();
    private TextView tvNumberContact;
    private ImageButton checkBoxAll;
    private TextView txtRecently;
    private DlgRecentlyBackup dialog;
    /**
     * Time and count of the last successful server fetch, shown in txtRecently and passed to the
     * backup dialog; a failed fetch leaves the previous values.
     */
    private String lastUpdateTime = "";
    private int lastUpdateTotal = 0;
    private DlgListContact dlgListContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in contentView, so returning to this fragment reuses it
        // instead of inflating again and re-running the permission request and load chain.
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_contact, inflater, container);
    }

    @SuppressLint("InflateParams")
    private View createViews(int layoutId, LayoutInflater inflater,
                             ViewGroup container) {
        View rootView = inflater.inflate(layoutId, container, false);
        contentView = rootView;
        layoutText = (RelativeLayout) rootView.findViewById(R.id.layout_text);
        layoutText.setOnClickListener(this);
        btnUpload = (Button) rootView.findViewById(R.id.btn_download);
        btnUpload.setOnClickListener(this);
        txtRecently = (TextView) rootView.findViewById(R.id.txt_time_recently);
        findView(rootView);

        showBtnBack(rootView);

        setHeaderTitle(rootView, getString(R.string.label_util_item_contact));

        // Must come last: it starts the load chain, which uses adapter, tvNumberContact and
        // checkBoxAll, so those views must already be found.
        requestPermission();
        return rootView;
    }


    private void findView(View view) {
        tvNumberContact = (TextView) view.findViewById(R.id.tv_number_contact);
        tvNumberContact.setText(getString(R.string.label_contact_in_phone, "0"));
        recyclerView = (RecyclerView) view.findViewById(R.id.list_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterContact();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnScrollToLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        checkBoxAll = (ImageButton) view.findViewById(R.id.checkbox_all);
        checkBoxAll.setOnClickListener(this);
        // The tag mirrors the select-all icon resource, and onClick reads it back as an Integer to
        // decide between select and clear, so every icon change must also set the tag.
        checkBoxAll.setTag(R.drawable.ic_uncheck);
        adapter.setOnCheckedListener(new AdapterContact.OnCheckedListener() {
            @Override
            public void Checked(Contact contact, boolean isCheck) {
                if (isCheck) {
                    listChecked.add(contact);
                } else {
                    listChecked.remove(contact);
                }
                // Upload stays enabled only while at least one contact is selected. Example: with
                // 5 rows, checking the fifth makes listChecked size 5, shows the checked icon and
                // the counter "5/5".
                if (listChecked.size() > 0) {
                    btnUpload.setEnabled(true);
                    if (listChecked.size() == listContactLocal.size()) {
                        checkBoxAll.setImageResource(R.drawable.ic_check);
                        checkBoxAll.setTag(R.drawable.ic_check);
                    } else {
                        checkBoxAll.setImageResource(R.drawable.ic_uncheck);
                        checkBoxAll.setTag(R.drawable.ic_uncheck);
                    }
                } else {
                    btnUpload.setEnabled(false);
                }
                tvNumberContact.setText(getString(R.string.label_contact_in_phone, listChecked.size() + "/" + listContactLocal.size()));
            }
        });
    }


    /**
     * Fetches the server's stored contacts for client.getIsdn() and merges them into
     * listContactLocal, which getLocalContact must fill first. The lists are cleared up front so
     * repeated loads do not pile up entries.
     */
    private void getContact() {
        showOnScreenLoadingIndicator();
        adapter.clearData();
        listChecked.clear();
        listExist.clear();
        listNews.clear();
        listDifferent.clear();
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        requestObject("wsGetContact", params, ModelGetContact.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object object) {
                hideOnScreenLoadingIndicator();
                List<Contact> listTMP = new ArrayList<>();
                if (isSuccess) {
                    if (object != null) {
                        ModelGetContact modelGetContact = (ModelGetContact) object;
                        listTMP = modelGetContact.listContact;
                        // checkExistContact appends the matched server entries to listContactLocal
                        // and listChecked, so the counter and the adapter below see the merged
                        // list.
                        checkExistContact(listTMP, listContactLocal);

                        lastUpdateTime = DateUtil.milliSecondToString(modelGetContact.updateTime, "kk:mm:ss dd/MM/yyyy");
                        lastUpdateTotal = listTMP.size();
                        txtRecently.setText(lastUpdateTime + ", " + lastUpdateTotal + " " + getString(R.string.label_contact));
                        tvNumberContact.setText(getString(R.string.label_contact_in_phone, listChecked.size() + "/" + listContactLocal.size()));
                    }
                } else {
                    // On failure an empty list is passed, so nothing is merged, listExist stays
                    // empty and the upload button is disabled.
                    checkExistContact(listTMP, listContactLocal);
                }
                adapter.addData(listContactLocal);
                // Example: 3 rows that are all exact matches, and so pre-checked, give the checked
                // icon; a single unmatched device contact leaves it unchecked.
                if (listChecked.size() == listContactLocal.size()) {
                    checkBoxAll.setImageResource(R.drawable.ic_check);
                    checkBoxAll.setTag(R.drawable.ic_check);
                } else {
                    checkBoxAll.setImageResource(R.drawable.ic_uncheck);
                    checkBoxAll.setTag(R.drawable.ic_uncheck);
                }
            }
        });
    }

    /**
     * Sends every checked contact to wsSynContact, each turned by Jackson into a map of its
     * properties, along with the account number and the platform name. Whatever the outcome,
     * getLocalContact then reloads the device and server lists so the classification reflects what
     * was uploaded.
     */
    private void syncContact() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        ObjectMapper oMapper = new ObjectMapper();
        List<HashMap<String, String>> listParamContact = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < listChecked.size(); i++) {
            HashMap<String, String> map = oMapper.convertValue(listChecked.get(i), HashMap.class);
            listParamContact.add(map);
        }
        params.put("listContact", listParamContact);
        params.put("os", "Android");
        requestAction("wsSynContact", params, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object object) {
                if (isSuccess) {
                    UIHelper.informSuccess(getActivity(), getString(R.string.msg_success));
                }
                getLocalContact();
            }
        });
    }

    /**
     * Compares each remote contact with every local one, first by number and then by name.
     * Example: local [A 0911, B 0922] and remote [A 0911, C 0922, D 0933]. A matches exactly, so
     * the local A is removed and the remote A goes to listExist, pre-checked. C shares 0922 with B
     * under another name, so it goes to listDifferent. D goes to listNews. The local list ends as
     * [B, remote A] and listChecked as [A].
     */
    private void checkExistContact(List<Contact> listContactRemote, List<Contact> listContactLocal) {
        // With a null list nothing is classified, and listChecked, listExist and the upload button
        // are left as they were.
        if (listContactRemote == null || listContactLocal == null)
            return;
        for (int i = 0; i < listContactRemote.size(); i++) {
            boolean isExist = false;
            boolean isDifferent = false;
            Contact contactRemote = listContactRemote.get(i);
            for (int j = 0; j < listContactLocal.size(); j++) {
                Contact contactLocal = listContactLocal.get(j);
                if (contactLocal.number.equals(contactRemote.number)) {
                    if (contactLocal.name.equals(contactRemote.name)) {
                        //Ca name va phone deu giong nhau
                        isExist = true;
                        //Xoa danh ba de khong xet toi nua
                        listContactLocal.remove(contactLocal);
                    } else {
                        // Phone giong nhau, name khac nhau
                        isDifferent = true;
                    }
                }
            }
            if (isExist) {
                // Truong hop name va phone giong nhau
                contactRemote.isChecked = true;
                // Every remote entry is marked isUpload, whichever list it lands in; only exact
                // matches are also pre-checked.
                contactRemote.isUpload = true;
                listExist.add(contactRemote);
            } else {
                //Truong hop khong ton tai trong danh ba
                contactRemote.isUpload = true;
                if (isDifferent) {
                    //Truong hop co phone giong nhau, name khac nhau
                    listDifferent.add(contactRemote);
                } else {
                    //Truong hop phone moi thuc su
                    listNews.add(contactRemote);
                }
            }
        }
        //Add cac phan tu vua quet duoc den phan tu chua duong bo
        listContactLocal.addAll(listExist);
        // Exact matches are selected by default, so a plain upload re-sends them.
        listChecked.addAll(listExist);
        // With no exact match nothing is pre-selected, so upload stays disabled until the user
        // checks a row.
        if (listExist.size() == 0){
            btnUpload.setEnabled(false);
        }
    }

    /**
     * Asks for read and write contacts access, and the Runnable runs getLocalContact once access
     * is granted. The loading indicator shown here is hidden in getContact's callback.
     */
    private void requestPermission() {
        showOnScreenLoadingIndicator();
        requestPermissionIfNeeded(new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS},
                new Runnable() {
                    @Override
                    public void run() {
                        getLocalContact();
                    }
                }, null);
    }

    /**
     * Rebuilds listContactLocal from the device contacts provider, one Contact per distinct name
     * and digits-only number. It always ends with getContact, so the server comparison runs on
     * fresh data.
     */
    private void getLocalContact() {
        listContactLocal.clear();
        ContentResolver cr = getActivity().getContentResolver();
        @SuppressLint("Recycle") Cursor cur = cr.query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        List<Map<String, String>> contacts = new ArrayList<>();

        int size = 0;
        if (cur != null) {
            size = cur.getCount();
        }
        // A null cursor leaves size at 0, so the loop is skipped.
        if (size > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Phone rows are queried per contact, and only for contacts that report having a
                // phone number.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        Map<String, String> contact = new HashMap<>();
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (phone != null) {
                            // Only digits are kept, so "+84 91-234" becomes "8491234" and compares
                            // equal to the same number stored without formatting.
                            phone = phone.replaceAll("[^0-9]", "");
                        }
                        // A one-entry map of name to number is the duplicate key. The same person
                        // with the same number stored twice, or in two formats that strip to the
                        // same digits, yields one row.
                        contact.put(name, phone);
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);

                            int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            String stringType = "";
                            // The provider's numeric type becomes the code that writeContact maps
                            // back. Work numbers and every other type become "3" and are written
                            // back as TYPE_OTHER.
                            switch (type) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    stringType = "2";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    stringType = "1";
                                    break;
                                default:
                                    stringType = "3";
                                    break;
                            }

                            Contact item = new Contact(name, phone, stringType);
                            listContactLocal.add(item);
                        }

                    }
                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        // Called last so listContactLocal is complete before the merge.
        getContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download: {
                UIHelper.askYesNo(getActivity(), getString(R.string.confirm_upload, "" + listChecked.size()),
                        new Runnable() {
                            @Override
                            public void run() {
                                syncContact();
                            }
                        });
                break;
            }
            case R.id.layout_text: {
                openDlgRecentlyBackup();
                break;
            }
            case R.id.checkbox_all: {
                listChecked.clear();
                // The tag holds the current icon state. When unchecked, every row is selected;
                // otherwise every row is cleared. listChecked is emptied first, so selecting all
                // copies listContactLocal in once without duplicates.
                if ((Integer) checkBoxAll.getTag() == R.drawable.ic_uncheck) {
                    checkBoxAll.setImageResource(R.drawable.ic_check);
                    checkBoxAll.setTag(R.drawable.ic_check);
                    adapter.selectAll(true);
                    adapter.notifyDataSetChanged();
                    listChecked.addAll(listContactLocal);
                    btnUpload.setEnabled(true);
                } else {
                    checkBoxAll.setImageResource(R.drawable.ic_uncheck);
                    checkBoxAll.setTag(R.drawable.ic_uncheck);
                    adapter.selectAll(false);
                    adapter.notifyDataSetChanged();
                    btnUpload.setEnabled(false);
                }
                tvNumberContact.setText(getString(R.string.label_contact_in_phone, listChecked.size() + "/" + listContactLocal.size()));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows a summary of the last server fetch with the sizes of the three classification lists.
     * The guard stops a second dialog from opening while one is already showing.
     */
    private void openDlgRecentlyBackup() {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new DlgRecentlyBackup(getActivity(), lastUpdateTime, lastUpdateTotal + "",
                listExist.size(), listNews.size(), listDifferent.size());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnclickListener(new DlgRecentlyBackup.OnclickListener() {
            @Override
            public void text01Click() {
                openDlgListContact(getActivity(), listExist, getString(R.string.title_contact_exist));
            }

            @Override
            public void text02Click() {
                openDlgListContact(getActivity(), listNews, getString(R.string.title_contact_not_avai));
            }

            @Override
            public void text03Click() {
                openDlgListContact(getActivity(), listDifferent, getString(R.string.title_contact_diff));
            }

            @Override
            public void downloadClick() {
                // Download writes listNews and listDifferent to the phone. For a different entry
                // this inserts a new contact with the server's name next to the existing one
                // rather than renaming it. getLocalContact then reloads so the rows and counts
                // include the new entries.
                UIHelper.askYesNo(getActivity(), getString(R.string.confirm_download), new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        saveContact(listNews);
                        saveContact(listDifferent);
                        getLocalContact();
                    }
                });

            }
        });
        dialog.show();
    }

    private void openDlgListContact(Context context, List<Contact> listContact, String title) {
        if (dlgListContact != null && dlgListContact.isShowing())
            return;
        // An empty category opens nothing.
        if (listContact == null || listContact.size() == 0)
            return;
        dlgListContact = new DlgListContact(context, listContact, title);
        dlgListContact.setCanceledOnTouchOutside(true);
        dlgListContact.show();
    }

    /**
     * Writes each contact as its own batch through writeContact. A failed batch is only printed,
     * and the loop carries on with the next contact.
     */
    private void saveContact(List<Contact> listSave) {
        if (listSave == null || listSave.size() == 0) {
            return;
        }
        for (int i = 0; i < listSave.size(); i++) {
            Contact contact = listSave.get(i);
            writeContact(contact.name, contact.number, contact.typephone);
        }
    }

    /*
    * Add contact to phonebook
    * */
    private void writeContact(String name, String phone, String phoneType) {
        //add Contacts
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // The raw contact is created with no account type or name. The next two inserts refer to
        // it through back reference 0, the index of this operation, so it must stay first in ops.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        //------------------------------------------------------ Names
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

        //------------------------------------------------------ Phone number

        int type = 0;
        // Reverses the mapping in getLocalContact: "1" is mobile, "2" is home, and anything else
        // is other.
        switch (phoneType) {
            case "1":
                type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                break;
            case "2":
                type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                break;
            default:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                break;
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type)
                .build());

        // applyBatch runs the three inserts together. Errors are only printed and are not passed
        // back to saveContact or shown to the user.
        try {
            getActivity().getApplicationContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

}
