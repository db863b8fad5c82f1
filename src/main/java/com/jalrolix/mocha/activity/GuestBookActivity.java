/*
 * onCreate puts the first screen in the shared container with no back-stack entry, so back from it
 * closes the activity, while the template list and book info screens are added to the back stack.
 * Both listener callbacks pop the top entry before calling openBookInfo, which stores the book in
 * GuestBookManager as the current book and only then shows the info fragment. The fragment's
 * newInstance takes no book, so that store must come first.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.fragment.guestbook.GuestBookMainFragment;
import com.jalrolix.mocha.fragment.guestbook.GuestBookTemplateDetailFragment;
import com.jalrolix.mocha.fragment.guestbook.GuestBookTemplateListFragment;
import com.jalrolix.mocha.fragment.guestbook.GuestBookUpdateBookInfoFragment;
import com.jalrolix.mocha.fragment.guestbook.GuestBookVoteTabFragment;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.vtg.app.mynatcom.R;

/**
 * Host of the guest book screens (GuestBookManager opens it). "main_fragment_type" 1 shows the
 * books of "main_fragment_number" (the user's own when absent), 2 the votes. A book created from
 * a template becomes the current book and opens on its info screen.
 */
public class GuestBookActivity extends BaseSlidingFragmentActivity implements
        GuestBookTemplateListFragment.BookUpdateListener, GuestBookTemplateDetailFragment.OnTemplateActionListener {

    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Any type other than 2, including a missing extra (default 1), goes to the books
            // screen; the number and name extras may be null there.
            if (intent.getIntExtra("main_fragment_type", 1) == 2) {
                executeFragmentTransaction(GuestBookVoteTabFragment.newInstance(), R.id.fragment_container, false, false);
            } else {
                executeFragmentTransaction(GuestBookMainFragment.newInstance(intent.getStringExtra("main_fragment_number"),
                        intent.getStringExtra("main_fragment_name")), R.id.fragment_container, false, false);
            }
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the toolbar.
     */
    public void setActionBarVisibility(int visibility) {
        getToolBarView().setVisibility(visibility);
    }

    public void openTemplates() {
        // Added to the back stack, so back returns to the screen that opened the templates.
        executeFragmentTransaction(GuestBookTemplateListFragment.newInstance(), R.id.fragment_container, true, true);
    }

    public void openBookInfo(GuestBook book) {
        // Set on the manager before the fragment is created, because the info fragment is built
        // with no arguments.
        GuestBookManager.getInstance((ApplicationController) getApplicationContext()).setCurrentBook(book);
        executeFragmentTransaction(GuestBookUpdateBookInfoFragment.newInstance(), R.id.fragment_container, true, true);
    }

    @Override
    public void onBookUpdated(GuestBook guestBook, boolean created) {
        // Pops the template screen first, so back from the new info screen skips it; the created
        // flag is not used.
        getSupportFragmentManager().popBackStack();
        openBookInfo(guestBook);
    }

    @Override
    public void onCreateBook(GuestBook book, boolean reload) {
        // Same order as onBookUpdated: pop, then open the info; the reload flag is not used.
        getSupportFragmentManager().popBackStack();
        openBookInfo(book);
    }
}
