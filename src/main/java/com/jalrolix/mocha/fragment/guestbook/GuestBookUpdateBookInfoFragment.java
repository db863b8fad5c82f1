/*
 * Edits the name, class text, music and private flag of the guest book that GuestBookManager holds
 * as current, and sends the edits back through the manager. onCreateView sets up the toolbar,
 * finds the inputs, loads and binds the current book, then wires the listeners, in that order. The
 * music row opens a picker dialog whose choice arrives in onMusicSelected, and the private row
 * toggles a checkbox's selected state. On save, hasChanges compares the inputs with the loaded
 * book. A successful save or an unchanged form closes the screen with a back press, while a failed
 * save keeps it open with a toast.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.GuestBookMusic;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.guestbook.DialogSelectMusic;
import com.vtg.app.mynatcom.R;

public class GuestBookUpdateBookInfoFragment extends Fragment implements DialogSelectMusic.MusicSelectListener, View.OnClickListener {

    private static final String TAG = GuestBookMainFragment.class.getSimpleName();
    private GuestBookActivity activity;
    private Resources res;
    private GuestBookManager guestBookHelper;
    private GuestBook guestBook;
    /**
     * Restored from the saved state, but replaced by the current book's id whenever the manager
     * has a current book.
     */
    private String bookId;
    private EditText nameInput;
    private EditText classInput;
    private TextView musicTitle;
    private View musicRow;
    private View privateRow;
    private ImageView privateCheckbox;
    private Button saveButton;
    /**
     * The music in the form: first the book's own, then whatever onMusicSelected passes in;
     * hasChanges compares it with the book's music.
     */
    private GuestBookMusic music;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; onDetach
     * clears its pending work.
     */
    private Handler handler = new Handler();
    private ApplicationController application;
    private EllipsisTextView titleView;


    private void findViews(View view, ViewGroup container, LayoutInflater inflater) {
        nameInput = view.findViewById(R.id.guest_book_update_name);
        classInput = view.findViewById(R.id.guest_book_update_class);
        musicTitle = view.findViewById(R.id.guest_book_update_music_song);
        musicRow = view.findViewById(R.id.guest_book_update_music);
        privateRow = view.findViewById(R.id.guest_book_update_private);
        privateCheckbox = view.findViewById(R.id.guest_book_update_private_checkbox);
        saveButton = view.findViewById(R.id.guest_book_update_button);
    }

    /**
     * The book comes from the manager's current book, not from the arguments. When there is none,
     * an error toast shows and the screen backs out after 1000 ms.
     */
    private void loadBook(Bundle savedInstanceState) {
        activity.setCurrentTab(0);
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("book_id");
        }
        guestBookHelper = GuestBookManager.getInstance(application);
        guestBook = guestBookHelper.getCurrentBook();
        if (guestBook != null) {
            this.bookId = guestBook.getId();
            bindBookInfo();
        } else {
            activity.showToast(R.string.request_send_error);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 1000);
        }
    }

    /**
     * A missing music leaves the song label empty. A command of 0 means public and leaves the
     * checkbox unselected, and any other value selects it; saveBookInfo maps the selection back to
     * 1 or 0.
     */
    private void bindBookInfo() {
        music = guestBook.getMusic();
        if (music != null) {
            musicTitle.setText(music.getName());
        } else {
            musicTitle.setText("");
        }

        nameInput.setText(guestBook.getBookName());
        classInput.setText(guestBook.getDescription());

        if (guestBook.getCommand() == 0) {
            privateCheckbox.setSelected(false);
        } else {
            privateCheckbox.setSelected(true);
        }
    }

    /**
     * If the music cache is empty, a loading dialog shows while the list is fetched, and the
     * picker opens only if that fetch succeeds. With a cached list the picker opens at once.
     * Either way this fragment receives the choice as MusicSelectListener.
     */
    private void showMusicPicker() {
        if (guestBookHelper.getMusics().isEmpty()) {
            activity.showLoadingDialog(null, R.string.waiting);
            guestBookHelper.requestMusics(new GuestBookManager.ResultListener() {
                @Override
                public void onSuccess() {
                    activity.hideLoadingDialog();
                    DialogSelectMusic.newInstance(guestBookHelper.getMusics(), GuestBookUpdateBookInfoFragment.this).show(getFragmentManager(), TAG);
                }

                @Override
                public void onError(int errCode) {
                    activity.hideLoadingDialog();
                    activity.showToast(R.string.request_send_error);
                }
            });
        } else {
            DialogSelectMusic.newInstance(this.guestBookHelper.getMusics(), this).show(getFragmentManager(), TAG);
        }
    }

    /**
     * Inputs are trimmed before comparing and saving, so text that differs only in outer spaces
     * counts as unchanged. The checkbox maps to 1 for private and 0 otherwise, the same command
     * values that bindBookInfo reads.
     */
    private void saveBookInfo() {
        final String bookName = nameInput.getText().toString().trim();
        final String bookClass = classInput.getText().toString().trim();
        final int bookPrivate = privateCheckbox.isSelected() ? 1 : 0;

        if (hasChanges(bookName, bookClass, bookPrivate, music)) {
            activity.showLoadingDialog(null, R.string.waiting);
            // Sends the book's own id and page count with every field, not just the changed ones.
            this.guestBookHelper.saveBookInfo(guestBook.getId(), guestBook.getNumPage(), bookName, bookClass, music, bookPrivate, new GuestBookManager.SaveListener() {
                @Override
                public void onSuccess(String msg) {
                    activity.hideLoadingDialog();
                    activity.showToastMessage(msg, Toast.LENGTH_LONG);
                    // After a successful save, the manager's list entry for this book is updated
                    // with false before the screen closes.
                    guestBookHelper.updateBookInList(guestBook, false);
                    activity.onBackPressed();
                }

                @Override
                public void onFailure(String msg) {
                    activity.hideLoadingDialog();
                    activity.showToastMessage(msg, Toast.LENGTH_LONG);
                }
            });
        } else {
            Logger.debug(TAG, "handleUpdateInfo no data changed");
            activity.onBackPressed();
        }

    }

    // A missing music selection always counts as a change; empty and null texts count as equal.
    private boolean hasChanges(String bookName, String bookClass, int bookPrivate, GuestBookMusic music1) {
        // Without a loaded book there is nothing to compare, so the form counts as unchanged.
        if (guestBook == null) {
            return false;
        }

        // Checks run in order: music, privacy, name, class. The first difference returns true.
        if (null == music1 || !music1.equals(guestBook.getMusic())) {
            return true;
        }
        if (bookPrivate != guestBook.getCommand()) {
            return true;
        }
        // Example with the name: a stored null and an input "" are both empty, so nothing is
        // compared. A stored "Book 1" and an input "" are unequal, so true is returned.
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(guestBook.getBookName())) {
            if (!bookName.equals(guestBook.getBookName())) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(bookClass) || !TextUtils.isEmpty(guestBook.getDescription())) {
            if (!bookClass.equals(guestBook.getDescription())) {
                return true;
            }
        }
        return false;
    }

    public static GuestBookUpdateBookInfoFragment newInstance() {
        GuestBookUpdateBookInfoFragment fragment = new GuestBookUpdateBookInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Removes the delayed back press posted by loadBook, so it cannot run after the fragment
        // leaves its activity.
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (GuestBookActivity) context;
        application = (ApplicationController) activity.getApplicationContext();
        res = activity.getResources();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_book_update_info, container, false);
        setupToolbar(inflater);
        findViews(view, container, inflater);
        // Must run after findViews, because bindBookInfo writes into the found views. It also runs
        // before setupListeners, so filling the name field does not trigger the text watcher.
        loadBook(savedInstanceState);
        setupListeners();
        KeyboardHelper.setupHideKeyboard(view, activity);
        return view;
    }

    private void setupListeners() {
        saveButton.setOnClickListener(this);
        musicRow.setOnClickListener(this);
        privateRow.setOnClickListener(this);

        // An empty name disables the save button and any text enables it; the watcher reacts only
        // to edits made after the book was bound.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onMusicSelected(GuestBookMusic music1) {
        Logger.debug(TAG, "onMusicSelected: " + music1.toString());
        // Replaces the form's music; hasChanges then compares it with the book's music using
        // equals.
        music = music1;
        musicTitle.setText(music.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the book id across recreation; loadBook reads it back under the same key.
        outState.putString("book_id", bookId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));

        View toolbar = activity.getToolBarView();
        titleView = (EllipsisTextView) toolbar.findViewById(R.id.ab_title);
        titleView.setText(res.getString(R.string.guest_book_setting_title));

        ImageView back = (ImageView) toolbar.findViewById(R.id.ab_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guest_book_update_music:
                showMusicPicker();
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.guest_book_update_button:
                saveBookInfo();
                break;
            case R.id.guest_book_update_private:
                // The private flag exists only as the checkbox's selected state, which
                // saveBookInfo reads.
                privateCheckbox.setSelected(!privateCheckbox.isSelected());
                break;

        }
    }
}
