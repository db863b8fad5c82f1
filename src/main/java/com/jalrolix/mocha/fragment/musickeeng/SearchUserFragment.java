package com.jalrolix.mocha.fragment.musickeeng;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds a person among the contacts by name or number; a tap opens that person's profile. */
public class SearchUserFragment extends Fragment {
    private final List<Contact> contacts = new ArrayList<>();
    private final List<Contact> shown = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_pick_list, container, false);
        EditText search = view.findViewById(R.id.edt_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_home_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Contact contact = shown.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(contact.getName());
                ((TextView) holder.itemView.findViewById(R.id.tv_subtitle)).setText(contact.getJidNumber());
                holder.itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (getActivity() instanceof SearchSongActivity) {
                        ((SearchSongActivity) getActivity()).onPhoneNumberSelected(contact);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        contacts.clear();
        ArrayList<Contact> all = ApplicationController.getInstance().getContactBusiness().getListContacts();
        if (all != null) contacts.addAll(all);
        filter("");
        return view;
    }

    private void filter(String text) {
        String key = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (Contact contact : contacts) {
            if (TextUtils.isEmpty(key) || contains(contact.getName(), key) || contains(contact.getJidNumber(), key)) {
                shown.add(contact);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private static boolean contains(String value, String key) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(key);
    }
}
