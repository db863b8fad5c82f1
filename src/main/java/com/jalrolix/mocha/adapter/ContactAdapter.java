/*
 * Holds the contacts in list order and derives the index-bar sections from them on each setData.
 * Binding marks a contact checked when it is itself checked or its jid number is in the member
 * list, and greys the row for members and disabled contacts. The section arrays stay in step with
 * the list only when it changes through setData. Runs of equal letters merge only when
 * consecutive, so the list is expected sorted by name.
 */
package com.jalrolix.mocha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ViewItemListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Contacts to pick from, with a check mark each; existing members (their number in the member
 * list) are shown checked and locked. Sections are the first letters of the names, for the index
 * bar. A tap on a row goes to the click listener, a tap on the avatar to the view listener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> implements SectionIndexer {
    private final ApplicationController application;
    private final ViewItemListener viewListener;
    private final int mode;
    private ArrayList<Contact> items;
    /**
     * Jid numbers of existing members, matched with contains on each bind, so their format must
     * equal the contacts' jid numbers.
     */
    private ArrayList<String> memberNumbers = new ArrayList<>();
    private ItemClickListener clickListener;
    private String[] sections = new String[0];
    private int[] sectionStarts = new int[0];

    /**
     * @param mode 2: several contacts may be picked (check marks shown)
     */
    public ContactAdapter(ApplicationController application, ArrayList<Contact> items, ViewItemListener viewListener, int mode) {
        this.application = application;
        this.viewListener = viewListener;
        this.mode = mode;
        setData(items);
    }

    public void setData(ArrayList<Contact> items) {
        this.items = items != null ? items : new ArrayList<>();
        buildSections();
    }

    /**
     * Neither rebuilds sections nor redraws; rows pick up the new members on their next bind.
     */
    public void setListMemberNumbers(ArrayList<String> numbers) {
        this.memberNumbers = numbers != null ? numbers : new ArrayList<>();
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Null or empty names and names starting with a non-letter (digit, sign, emoji) all fall under
     * "#". Otherwise the first character is upper-cased, so "anna" and "Anna" share "A".
     */
    private static String letterOf(Contact contact) {
        String name = contact == null ? null : contact.getName();
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase();
    }

    /**
     * One section per run of equal letters, holding the run's first index. Example: Anna, Alex,
     * Bob, 1Tel give letters A, A, B, # and so sections [A, B, #] with starts [0, 2, 3]; an
     * unsorted A, B, A would give A twice.
     */
    private void buildSections() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String letter = letterOf(items.get(i));
            if (names.isEmpty() || !names.get(names.size() - 1).equals(letter)) {
                names.add(letter);
                starts.add(i);
            }
        }
        sections = names.toArray(new String[0]);
        sectionStarts = new int[starts.size()];
        for (int i = 0; i < sectionStarts.length; i++) {
            sectionStarts[i] = starts.get(i);
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.length == 0) {
            return 0;
        }
        // Out-of-range section indexes are clamped: with starts [0, 2, 3], index 7 gives 3 and -1
        // gives 0.
        return sectionStarts[Math.max(0, Math.min(sectionIndex, sectionStarts.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Takes the last section whose start is at or before the position: with starts [0, 2, 3],
        // position 1 gives section 0 and position 2 gives section 1.
        for (int i = 0; i < sectionStarts.length && sectionStarts[i] <= position; i++) {
            section = i;
        }
        return section;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_choose_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Contact contact = items.get(position);
        holder.title.setText(contact.getName());
        holder.subtitle.setText(contact.getJidNumber());
        int size = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        application.getAvatarBusiness().setContactAvatar(holder.avatar, holder.avatarText, contact, size);
        // Members are drawn checked whatever the contact's own flag. Check visibility (only mode 2
        // shows it), image and alpha are all set on every bind, so a recycled row loses the
        // previous contact's state.
        boolean member = memberNumbers.contains(contact.getJidNumber());
        holder.check.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(member || contact.isChecked() ? R.drawable.ic_checkbox_selected : R.drawable.ic_checkbox);
        holder.itemView.setAlpha(member || contact.isDisable() ? 0.5f : 1f);
        // Greyed rows are not blocked here: taps on members and disabled contacts reach the
        // listener as well.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(v, holder.getAdapterPosition(), contact);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemLongClick(v, holder.getAdapterPosition(), contact);
            }
            // The long press is consumed even when no listener is set.
            return true;
        });
        holder.avatar.setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onItemViewClicked(v, contact, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, subtitle, avatarText;
        final ImageView avatar, check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_description);
            avatar = itemView.findViewById(R.id.iv_avatar);
            avatarText = itemView.findViewById(R.id.contact_avatar_text);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
