/*
 * Shows the user's saved notes as a paged list and lets the user open, edit or delete them.
 * onActivityCreated starts LoadNotesTask for the first page. Its result is merged into the notes
 * list on the main thread and handed to NoteListAdapter, which is built on the first result. While
 * hasMore is true, the endless scroll listener moves the page field forward and starts another
 * task; any page with fewer than 15 rows clears hasMore. Edits and deletions go through the
 * NoteMessageHelper singleton first, then update the local list and the adapter.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ThreadSummary;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.NoteMessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.dialog.EditNoteDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.EndlessScrollListener;
import com.jalrolix.mocha.ui.widget.DividerItemDecoration2;
import com.jalrolix.mocha.v5.adapter.NoteListAdapter;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen listing saved notes. Pages are read through NoteMessageHelper on a background task,
 * and rows are appended as the user scrolls.
 */
public class NoteMessageFragment extends BaseSettingFragment implements BaseRecyclerViewFragment.ListActionListener {
    /**
     * Set by the generated view binding from the layout; setupRecyclerView still checks it for
     * null before wiring the list.
     */
    @BindView(R.id.recycler_view_setting)
    RecyclerView mRecyclerView;
    private NoteListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True from onCreate until a page arrives with fewer than 15 notes; once false, onLoadMore
     * stops requesting further pages.
     */
    private boolean hasMore;
    /**
     * One-based number of the latest requested page. onPostExecute reads this field, not the
     * task's argument, to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * Backing list used for loading, clicks, edits and deletes; adapter positions index into it.
     */
    private List<ThreadSummary> notes = new ArrayList<>();

    private View rootView;
    private View emptyView;

    /**
     * Inflates the empty placeholder at most once and adds it to the root view with match-parent
     * coordinator params, so the root view must be a ViewGroup. Later calls only make it visible.
     * Nothing is inflated until both a context and the root view from initContent are present.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            if (getContext() != null && rootView != null) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_empty_setting_v5, null, false);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        CoordinatorLayout.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(params);
                ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(R.string.saved_message_list_empty);
                ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyDescription)).setText(R.string.saved_message_list_empty_des);
                ((ViewGroup) rootView).addView(emptyView);
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public String getEmptyTitle() {
        return null;
    }

    /**
     * Builds the RecyclerView on first use so the adapter exists before the first page is set,
     * then hands it the whole accumulated list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            setupRecyclerView();
        }
        adapter.setItems(notes);
    }

    private void loadNotes(int page) {
        LoadNotesTask task = new LoadNotesTask();
        task.execute(page);
    }

    /**
     * Reads one page of notes off the main thread; onPostExecute then merges the page into notes
     * and refreshes the list.
     */
    private class LoadNotesTask extends AsyncTask<Integer, Void, ArrayList<ThreadSummary>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<ThreadSummary> doInBackground(Integer... integers) {
            int page = integers[0];

            // Runs on the background thread; the helper returns the notes for the requested page.
            NoteMessageHelper instance = NoteMessageHelper.getInstance(application);
            return instance.getNotes(page);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(ArrayList<ThreadSummary> result) {

            // A null page is treated as empty, so the size check below also ends paging.
            if (result == null) {
                result = new ArrayList<>();
            }

            if (notes == null) {
                notes = new ArrayList<>();
            }

            // A page shorter than 15 items is the last one
            if (result.size() < 15) {
                hasMore = false;
            }

            // Page 1 replaces the list, so a reload does not duplicate rows, and an empty first
            // page shows the placeholder. For page 2 and later, results are appended.
            if (page == 1) {
                notes.clear();

                if (result.isEmpty()) {
                    showEmptyView();
                }
            }

            notes.addAll(result);
            refreshAdapter();
        }
    }

    public static NoteMessageFragment newInstance() {
        NoteMessageFragment fragment = new NoteMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void openThread(ThreadMessage threadMessage) {
        NavigationHelper.navigateToThreadDetail(activity, threadMessage);
    }

    /**
     * Deletes the note in storage, then removes it from the local list by equality. The adapter
     * row is removed separately by the delete confirmation callback. An emptied list shows the
     * placeholder.
     */
    private void deleteNote(Object data) {
        final ThreadSummary note = (ThreadSummary) data;
        NoteMessageHelper.getInstance(application).deleteNote(note);
        notes.remove(note);

        if (notes.isEmpty()) {
            showEmptyView();
        }

    }

    /**
     * Persists the note; the edit dialog has already changed the same object held in notes, so a
     * full data-set refresh is enough.
     */
    public void updateNote(Object data) {
        ThreadSummary note = (ThreadSummary) data;
        NoteMessageHelper.getInstance(application).updateNote(note);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        if (activity == null) return;
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        adapter = new NoteListAdapter(activity, 2);
        adapter.setListener(new NoteListAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                if (notes == null || notes.size() < position) {
                    return;
                }

                ThreadSummary note = notes.get(position);

                ThreadMessage threadMessage;
                // The thread type picks the lookup: 0 finds a one-to-one thread, 1 a group thread
                // by server id, and any other value an officer thread. The note's jid is the key
                // in every case.
                if (note.getThreadType() == 0) {
                    threadMessage = application.getMessageBusiness().findExistingSoloThread(note.getThreadJid());
                } else if (note.getThreadType() == 1) {
                    threadMessage = application.getMessageBusiness().findGroupThreadByServerId(note.getThreadJid());
                } else {
                    threadMessage = application.getMessageBusiness().findOfficerThreadById(note.getThreadJid());
                }

                // Navigates only when a matching thread is found; otherwise a not-found toast is
                // shown.
                if (threadMessage != null) {
                    openThread(threadMessage);
                } else {
                    activity.showToast(R.string.error_thread_not_found);
                }
            }

            @Override
            public void onEditClick(int position) {
                final ThreadSummary data = notes.get(position);
                EditNoteDialog editNoteDialog = new EditNoteDialog(activity, true);
                editNoteDialog.setContentText(data.getContent());
                editNoteDialog.setEditable(true);
                editNoteDialog.setMultiLine(true);
                // Caps note length by account status: 6000 characters for VIP accounts, 3000
                // otherwise.
                editNoteDialog.setMaxLength(application.getAccountBusiness().isVip() ? 6000 : 3000);

                editNoteDialog.setLabel(getString(R.string.edit));
                editNoteDialog.setNegativeLabel(getString(R.string.cancel));
                editNoteDialog.setPositiveLabel(getString(R.string.save));
                // Save writes the new text into the same ThreadSummary held in notes, then
                // persists it through updateNote.
                editNoteDialog.setPositiveListener(s -> {
                    data.setContent(s);
                    updateNote(data);
                });
                editNoteDialog.setOnDismissListener(dialog -> {
                    // Tells the host activity the dialog has closed, whether it was saved or
                    // cancelled.
                    activity.onDialogDismissed();
                });
                editNoteDialog.show();
            }

            @Override
            public void removeItem(int position) {
                // Shows the note's content as the confirmation message; nothing is deleted unless
                // the user confirms.
                DialogConfirm dialogConfirm = DialogConfirm.newInstance(
                        getString(R.string.delete_message),
                        notes.get(position).getContent(), 0,
                        R.string.cancel, R.string.delete
                );
                dialogConfirm.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onIntSelected(int requestCode) {

                        // Removes the note from storage and the list first, then drops the adapter
                        // row at the same position.
                        NoteMessageFragment.this.deleteNote(notes.get(position));
                        adapter.removeAt(position);
                    }

                    @Override
                    public void onDialogCancelled() {

                    }

                    @Override
                    public void onStringSelected(String s) {
                        DialogHelper.showMessage(this, s);
                    }
                });
                dialogConfirm.show(getChildFragmentManager(), "");
            }
        });

        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration2(activity, LinearLayoutManager.VERTICAL));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
            // Each onLoadMore stores the next page number in page before loading, so onPostExecute
            // appends instead of replacing.
            mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int nextPage) {
                    if (hasMore) {
                        page = nextPage;
                        loadNotes(page);
                    }
                }
            });
        }
    }

    @Override
    protected void initContent(View rootView) {
        setToolbarTitle(R.string.setting_note_message_content);
        // Kept so showEmptyView can attach the placeholder to this view.
        this.rootView = rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view_setting_v5;
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first page load once the activity exists; the adapter is set up when that
        // result arrives.
        loadNotes(page);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables paging afresh for each fragment instance.
        hasMore = true;
    }

}
