/*
 * Shows one owner's guest books in a list. onCreateView works out whose books they are and whether
 * they are the user's own, sets up the host's toolbar and the list, shows progress, and asks
 * GuestBookManager for the books with this fragment as listener. onBooksLoaded replaces the rows
 * and shows a no-book note when the answer is empty, and onError shows a send-error note. A row
 * tap goes to openBook, which makes the book current in the manager and then opens the editor or
 * the preview. The host must be a GuestBookActivity.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.activity.GuestBookPreviewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The books of one owner (the user when no number is given), from the server. A tapped book
 * becomes the current book: the user's own opens its first page in the editor, another's plays in
 * the preview. The user's own list offers a new book from the templates.
 */
public class GuestBookMainFragment extends BaseRecyclerViewFragment implements GuestBookManager.BookListListener {

    /**
     * Set in onAttach by a plain cast, so a host of any other type throws ClassCastException.
     */
    private GuestBookActivity activity;
    private GuestBookManager guestBookManager;
    private RecyclerView recyclerView;
    private String ownerNumber;
    private boolean ownBooks;
    private final ArrayList<GuestBook> books = new ArrayList<>();

    public static GuestBookMainFragment newInstance(String ownerNumber, String ownerName) {
        GuestBookMainFragment fragment = new GuestBookMainFragment();
        Bundle args = new Bundle();
        args.putString("owner_number", ownerNumber);
        args.putString("owner_name", ownerName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (GuestBookActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        ApplicationController application = (ApplicationController) activity.getApplicationContext();
        guestBookManager = GuestBookManager.getInstance(application);
        String myNumber = application.getAccountBusiness().getMsisdn();
        ownerNumber = getArguments() == null ? null : getArguments().getString("owner_number");
        // For example, no number argument, or the user's own number, means own books, and
        // ownerNumber then becomes the user's number so that the request always names an owner.
        // Any other number means someone else's books, with the owner's name as the title and no
        // create button.
        ownBooks = TextUtils.isEmpty(ownerNumber) || ownerNumber.equals(myNumber);
        if (ownBooks) ownerNumber = myNumber;

        activity.setCurrentTab(0);
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));
        View toolbar = activity.getToolBarView();
        String ownerName = getArguments() == null ? null : getArguments().getString("owner_name");
        ((EllipsisTextView) toolbar.findViewById(R.id.ab_title)).setText(ownBooks || TextUtils.isEmpty(ownerName)
                ? getString(R.string.guest_book_title) : ownerName);
        toolbar.findViewById(R.id.ab_back_btn).setOnClickListener(v -> activity.onBackPressed());
        toolbar.findViewById(R.id.ab_more_btn).setVisibility(View.GONE);
        TextView create = toolbar.findViewById(R.id.ab_agree_text);
        create.setText(R.string.guest_book_create);
        // Only the user's own list offers the create button; it opens the templates through the
        // host.
        create.setVisibility(ownBooks ? View.VISIBLE : View.GONE);
        create.setOnClickListener(v -> activity.openTemplates());

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new BookAdapter());
        // A null listener means no retry on this screen; each state the callbacks set has the
        // retry row hidden.
        createView(inflater, recyclerView, null);
        // Progress is shown before the request, so even an answer that comes back at once replaces
        // it rather than being hidden by it.
        showProgressLoading();
        guestBookManager.requestBooks(ownerNumber, ownBooks, this);
        return view;
    }

    @Override
    public void onBooksLoaded(ArrayList<GuestBook> list) {
        // The rows are cleared and refilled from the answer before the adapter is told, so
        // position lookups match the new list.
        books.clear();
        books.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (books.isEmpty()) {
            showEmptyNote(activity.getString(R.string.guest_book_no_book));
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onError(int code) {
        // Every error code gets the same note, and books keeps whatever rows it held before.
        showEmptyNote(activity.getString(R.string.request_send_error));
    }

    private void openBook(GuestBook book) {
        // Set before both branches, so the manager's current book matches whichever screen opens.
        guestBookManager.setCurrentBook(book);
        // For example, an own book with three pages opens page 0 in the editor; an own book with
        // no pages, or anyone else's book, opens the preview.
        if (ownBooks && book.getPages() != null && !book.getPages().isEmpty()) {
            guestBookManager.openPageEditor(activity, book.getPages().get(0));
        } else {
            startActivity(new Intent(activity, GuestBookPreviewActivity.class));
        }
    }

    private class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_guest_book_item, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The page count shows 0 when the book's page list is null.
            final GuestBook book = books.get(position);
            ((TextView) holder.itemView.findViewById(R.id.guest_book_item_name)).setText(book.getBookName());
            ((TextView) holder.itemView.findViewById(R.id.guest_book_item_pages)).setText(
                    getString(R.string.guest_book_item_pages, book.getPages() == null ? 0 : book.getPages().size()));
            // The listener captures the book bound to this row, so it is set again on every bind.
            holder.itemView.setOnClickListener(v -> openBook(book));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
