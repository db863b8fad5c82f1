/*
 * Edits one guest-book page on a sticker canvas. It reads the current page from GuestBookManager,
 * scales its stored elements into screen pixels, and places them as text or image stickers over a
 * background image. Sticker gesture callbacks, dialog callbacks and toolbar clicks record
 * StickerAction entries in an undo list and a redo list, and the state of those lists decides
 * which buttons are enabled. Saving runs SaveGuestBookTask, which captures the canvas as a
 * preview, uploads it along with any new local images, converts each sticker back to page units
 * and hands a new MemoryPage to the manager. Files written while editing are collected in a set
 * and deleted when the activity is destroyed.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.chat.ListCallbackProvider;

import c.f.b.log.Logger;

import com.android.editor.sticker.ImageSticker;
import com.android.editor.sticker.Sticker;
import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.TextSticker;
import com.android.editor.sticker.textutils.DialogSelectColor;
import com.android.editor.sticker.textutils.DialogSelectFont;
import com.android.editor.sticker.textutils.DialogTextEditor;
import com.android.editor.sticker.textutils.TextEditorListener;
import com.android.editor.sticker.utils.StickerAction;
import com.android.editor.sticker.utils.StickerState;
import com.android.editor.sticker.utils.StickerUtils;
import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.guestbook.EmoSticker;
import com.jalrolix.mocha.database.model.guestbook.GuestBookBackground;
import com.jalrolix.mocha.database.model.guestbook.GuestBookElement;
import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.guestbook.CropActivity;
import com.jalrolix.mocha.ui.guestbook.DialogPreview;
import com.jalrolix.mocha.ui.guestbook.DialogSelectBackground;
import com.jalrolix.mocha.ui.guestbook.DialogSelectEmoSticker;
import com.jalrolix.mocha.ui.image.ImageCallbacks;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own listener for sticker gestures, the text, font, color, background and
 * sticker dialogs, and every button click. Every edit that should be undoable therefore passes
 * through recordStickerAdd or recordStickerChange here.
 */
public class GuestBookEditorActivity extends BaseSlidingFragmentActivity
        implements StickerView.OnStickerOperationListener, TextEditorListener, ListCallbackProvider, View.OnClickListener {

    private static final String TAG = GuestBookEditorActivity.class.getSimpleName();

    private StickerView stickerView;
    private ImageView backgroundImage;
    private TextView pageNumberText;

    private View actionBarView;
    /**
     * controlParent holds the general page tools and textControlParent holds the text styling
     * tools; updateControlVisibility always shows exactly one of the two.
     */
    private LinearLayout controlParent;
    private LinearLayout textControlParent;

    private ImageView backButton;
    private ImageView addFriendButton;
    private ImageView saveButton;
    private ImageView previewButton;
    private TextView pageTitleText;

    private View threadAvatarLayout;
    private CircleImageView threadAvatar;
    private TextView threadAvatarText;

    private View changeThemeView;
    private View addImageView;
    private View addTextView;
    private View addStickerView;
    private View undoView;
    private View redoView;

    private ImageView undoImage;
    private ImageView redoImage;

    private View editView;
    private View boldView;
    private View italicView;
    private View underlineView;
    private View fontView;
    private View colorView;

    /**
     * slideDown makes the action bar visible when it starts, and slideUp hides it when it ends;
     * the listeners for this are set in setAnimationListeners.
     */
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * In the shown code this handler is used only for the delayed close in loadGuestBook.
     */
    private Handler handler = new Handler();
    /**
     * This is the wanted visibility of the action bar, not its current visibility.
     * animateActionBar reads it, so callers flip it before calling.
     */
    private boolean showToolbar = true;
    /**
     * Set after any recorded edit, undo or redo, and reset by drawStickers and by a successful
     * save. Together with a non-empty undo list, it enables the save button and the close
     * confirmation.
     */
    private boolean isModified = false;
    /**
     * Set when a new background is picked. Background changes never enter the undo history, so
     * this flag alone keeps saving enabled until a save succeeds.
     */
    private boolean isChangeBackground = false;
    /**
     * The page being edited, taken from the manager. It supplies the elements, the revision, the
     * memory id and the assigned number.
     */
    private MemoryPage guestBook;
    /**
     * Working background for the page. Its height fixes the scale factors, and its url is replaced
     * when the user picks a new background.
     */
    private GuestBookBackground guestBookPage;

    /**
     * Full snapshot taken when a gesture or text edit begins. recordStickerChange uses it as the
     * before state and then clears it, so a change with no snapshot taken first is not recorded.
     */
    private StickerState oldState;

    /**
     * undoList works as a stack at its tail and redoList as a stack at its head, so redo replays
     * the most recently undone action first. Every newly recorded action empties redoList.
     */
    private LinkedList<StickerAction> undoList = new LinkedList<>();
    private LinkedList<StickerAction> redoList = new LinkedList<>();

    private ApplicationController application;
    private Resources res;

    private GuestBookManager guestBookManager;

    /**
     * screenToPageScale is content height divided by page height and turns stored page units into
     * pixels. pageToScreenScale is its inverse and turns pixels back into page units when saving.
     */
    private float screenToPageScale;
    private float pageToScreenScale;

    /**
     * Only one save task is kept. saveGuestBook cancels the previous task before starting a new
     * one, and onDestroy cancels whatever is left.
     */
    private SaveGuestBookTask saveTask;

    /**
     * Paths of crop outputs and preview captures, deleted in onDestroy. Because it is a set, a
     * path added twice is deleted only once.
     */
    private HashSet<String> tmpImages = new HashSet<>();

    /**
     * Views are bound first because loadGuestBook writes into them. Click and sticker listeners
     * are attached only after the page has been drawn.
     */
    @Override
    public void onCreate(Bundle instance) {
        Logger.log(TAG, "onCreate");
        super.onCreate(instance);
        setContentView(R.layout.activity_guest_book_editor);
        setToolbarHomeEnabled(true);

        application = (ApplicationController) getApplicationContext();
        guestBookManager = GuestBookManager.getInstance(application);
        res = getResources();

        findViews();
        loadGuestBook(instance);
        setClickListeners();
    }

    /**
     * Buttons are looked up inside their own bars rather than the whole window. The method ends by
     * sizing the sticker canvas from the manager's page dimensions.
     */
    private void findViews() {
        stickerView = (StickerView) findViewById(R.id.editor_sticker_view);
        backgroundImage = (ImageView) findViewById(R.id.editor_sticker_background);
        pageNumberText = (TextView) findViewById(R.id.editor_sticker_page_number);

        actionBarView = findViewById(R.id.editor_action_bar);
        controlParent = (LinearLayout) findViewById(R.id.editor_control_parent);
        textControlParent = (LinearLayout) findViewById(R.id.editor_control_text);

        backButton = (ImageView) actionBarView.findViewById(R.id.ab_back_btn);
        addFriendButton = (ImageView) actionBarView.findViewById(R.id.ab_add_friend_btn);
        saveButton = (ImageView) actionBarView.findViewById(R.id.ab_save_btn);
        previewButton = (ImageView) actionBarView.findViewById(R.id.ab_preview_btn);
        pageTitleText = (TextView) actionBarView.findViewById(R.id.ab_title);

        threadAvatarLayout = actionBarView.findViewById(R.id.ab_thread_avatar_layout);
        threadAvatar = (CircleImageView) actionBarView.findViewById(R.id.ab_thread_avatar);
        threadAvatarText = (TextView) actionBarView.findViewById(R.id.ab_thread_avatar_text);

        changeThemeView = controlParent.findViewById(R.id.editor_control_change_theme);
        addImageView = controlParent.findViewById(R.id.editor_control_add_image);
        addTextView = controlParent.findViewById(R.id.editor_control_add_text);
        addStickerView = controlParent.findViewById(R.id.editor_control_add_sticker);
        undoView = controlParent.findViewById(R.id.editor_control_undo);
        redoView = controlParent.findViewById(R.id.editor_control_redo);
        undoImage = (ImageView) controlParent.findViewById(R.id.editor_control_undo_image);
        redoImage = (ImageView) controlParent.findViewById(R.id.editor_control_redo_image);

        editView = textControlParent.findViewById(R.id.editor_control_edit);
        boldView = textControlParent.findViewById(R.id.editor_control_bold);
        italicView = textControlParent.findViewById(R.id.editor_control_italic);
        underlineView = textControlParent.findViewById(R.id.editor_control_underline);
        fontView = textControlParent.findViewById(R.id.editor_control_font);
        colorView = textControlParent.findViewById(R.id.editor_control_color);

        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        updateStickerViewSize();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);

        addFriendButton.setOnClickListener(this);

        threadAvatarLayout.setOnClickListener(this);

        saveButton.setOnClickListener(this);

        previewButton.setOnClickListener(this);

        stickerView.setOnStickerOperationListener(this);

        changeThemeView.setOnClickListener(this);

        addImageView.setOnClickListener(this);

        addTextView.setOnClickListener(this);

        addStickerView.setOnClickListener(this);

        undoView.setOnClickListener(this);

        redoView.setOnClickListener(this);

        editView.setOnClickListener(this);

        boldView.setOnClickListener(this);

        italicView.setOnClickListener(this);

        underlineView.setOnClickListener(this);

        fontView.setOnClickListener(this);

        colorView.setOnClickListener(this);

        setAnimationListeners();
    }

    /**
     * The bar is shown as soon as slide-down starts, so it is visible while it moves in. It is
     * removed only when slide-up ends, so it stays visible while it moves out.
     */
    private void setAnimationListeners() {
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                actionBarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                actionBarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * With no current page or no background info there is nothing to edit. An error is shown and
     * back is triggered one second later; with no edit recorded by then, onBackPressed closes
     * without asking.
     */
    private void loadGuestBook(Bundle instance) {
        guestBook = guestBookManager.getCurrentPage();
        if (guestBook == null || guestBook.getBackgroundInfo() == null) {
            showError(R.string.e601_error_but_undefined);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 1000);
        } else {
            initPage();
        }
    }

    /**
     * Falls back to a 1476 by 2480 page when no background info exists; otherwise it builds a new
     * GuestBookBackground from the page's info. The scale values must be set before drawStickers,
     * which multiplies every element by them.
     */
    private void initPage() {
        if (guestBook.getBackgroundInfo() == null) {
            guestBookPage = new GuestBookBackground();
            guestBookPage.setWidth(1476.0F);
            guestBookPage.setHeight(2480.0F);
        } else {
            guestBookPage = new GuestBookBackground(guestBook.getBackgroundInfo());
        }

        initScaleValues();
        loadBackgroundImage();
        refreshRecipient();
        drawStickers();
        updatePageNumberText();
    }

    /**
     * Page height falls back to 2480 when it is missing or not positive, which also avoids
     * dividing by zero. For example, a content height of 1240 px and a page height of 2480 give
     * screenToPageScale 0.5 and pageToScreenScale 2.0.
     */
    private void initScaleValues() {
        float screenHeight = guestBookManager.getContentHeight();
        float pageHeight = 2480.0F;
        if (guestBookPage != null && guestBookPage.getHeight() > 0) {
            pageHeight = guestBookPage.getHeight();
        }
        screenToPageScale = screenHeight / pageHeight;
        pageToScreenScale = pageHeight / screenHeight;
        Logger.log(TAG, "initScaleValue: " + screenToPageScale + " --- " + pageToScreenScale);
    }

    /**
     * Changes the existing layout params in place instead of setting new ones. It runs from
     * findViews during onCreate, before the first layout pass.
     */
    private void updateStickerViewSize() {
        ViewGroup.LayoutParams params = stickerView.getLayoutParams();
        params.width = guestBookManager.getPageWidth();
        params.height = guestBookManager.getContentHeight();
    }

    /**
     * A negative revision hides the number and clears the title. Revision 0 is treated as the
     * cover, with no number and the cover title. Any positive revision shows the number in a badge
     * on the page and puts it in the title.
     */
    private void updatePageNumberText() {
        if (guestBook.getRevision() < 0) {
            pageNumberText.setVisibility(View.GONE);
            pageTitleText.setText("");
        } else if (guestBook.getRevision() == 0) {
            pageNumberText.setVisibility(View.GONE);
            pageTitleText.setText(res.getString(R.string.guest_book_page_cover));
        } else {
            pageNumberText.setVisibility(View.VISIBLE);
            pageNumberText.setText(String.valueOf(guestBook.getRevision()));
            updatePageNumberLayout();
            pageTitleText.setText(String.format(res.getString(R.string.guest_book_page_number), guestBook.getRevision()));
        }
    }

    /**
     * Sizes the badge relative to the page. With a page width of 1000 and a content height of
     * 1600, the side is 50 px, the right and bottom margins are 24 px, and the text size is 30 px.
     */
    private void updatePageNumberLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pageNumberText.getLayoutParams();
        int side = (int) (guestBookManager.getPageWidth() * 0.05);
        int offset = (int) (guestBookManager.getContentHeight() * 0.0150F);
        params.width = side;
        params.height = side;
        params.setMargins(0, 0, offset, offset);
        pageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, side * 0.6F);
    }

    /**
     * An empty url shows a transparent drawable and calls clear on the loader for that view.
     * Otherwise the stored value is passed through PreferenceHelper.getImageUrl before it is
     * displayed.
     */
    private void loadBackgroundImage() {
        if (TextUtils.isEmpty(guestBookPage.getUrl())) {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(application, R.drawable.transparent));
            ImageLoader.with(application).clear(backgroundImage);
        } else {
            String url = PreferenceHelper.getInstance(application).getImageUrl(guestBookPage.getUrl());
            ImageLoader.with(GuestBookEditorActivity.this).display(backgroundImage,
                    url);
        }
    }

    /**
     * Rebuilds the canvas from the stored elements. Each element's size and position are
     * multiplied by screenToPageScale, and its type decides which kind of sticker is created.
     */
    private void drawStickers() {
        int minSize = guestBookManager.getMinSize();
        ArrayList<GuestBookElement> elements = guestBook.getObjectsInfo();
        String defaultText = guestBook.getCommonInfo().getText();
        String defaultFont = guestBook.getCommonInfo().getFont();
        if (elements != null) {
            for (final GuestBookElement element : elements) {
                float rotation = StickerUtils.parseRotation(element.getRotation());
                int width = (int) (element.getWidth() * screenToPageScale);
                int height = (int) (element.getHeight() * screenToPageScale);
                // Keeps small elements large enough to handle. With a scale of 0.5, a 60-unit
                // element becomes 30 px and is raised to minSize if minSize is larger.
                if (width < minSize) {
                    width = minSize;
                }
                if (height < minSize) {
                    height = minSize;
                }
                Logger.log(TAG, "drawSticker: " + width + " --- " + height);
                // Any type other than "text" is drawn as an image sticker.
                if ("text".equals(element.getType())) {
                    // Elements that lack their own text or font value take the page's common
                    // values.
                    String text = element.getText() == null ? defaultText : element.getText();
                    String font = element.getFont() == null ? defaultFont : element.getFont();
                    TextSticker textSticker = new TextSticker(application, width, height);
                    textSticker.setRotation(rotation);
                    textSticker.setPosition((int) (element.getX() * screenToPageScale),
                            (int) (element.getY() * screenToPageScale));
                    textSticker.setWidth(width);
                    textSticker.setHeight(height);
                    textSticker.setContent(element.getContent());
                    textSticker.setTextStyle(text, StickerUtils.loadTypeface(font),
                            element.getBold(), element.getItalic(), element.getUnderline());
                    textSticker.refresh();
                    stickerView.addSticker(textSticker);
                } else {
                    // The sticker is added before its bitmap arrives, so its position and size
                    // exist at once. The callback sets the bitmap and redraws; if loading fails,
                    // the sticker stays without a bitmap.
                    final ImageSticker sticker = new ImageSticker(GuestBookEditorActivity.this, null, width, height);
                    sticker.setRotation(rotation);
                    sticker.setPosition((int) (element.getX() * screenToPageScale),
                            (int) (element.getY() * screenToPageScale));
                    sticker.setWidth(width);
                    sticker.setHeight(height);
                    sticker.setUrl(element.getUrl());
                    stickerView.addSticker(sticker);
                    String url = PreferenceHelper.getInstance(application).getImageUrl(sticker.getUrl());
                    ImageLoader.with(this).loadBitmap(url, width, height, new ImageCallbacks.BitmapCallback() {
                        @Override
                        public void onLoadStart() {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap fetchedImage) {
                            Logger.log(TAG, "onLoadingComplete: " + stickerView.getWidth() + " --" + stickerView.getHeight());
                            sticker.setBitmap(fetchedImage);
                            stickerView.invalidate();
                        }

                        @Override
                        public void onLoadFailed(String imageUri, GlideException failReason) {

                        }
                    });
                }
            }
        }
        // Loading a page is not an edit, so isModified is reset and the buttons are refreshed to
        // match the empty undo history.
        updateControlVisibility(stickerView.getCurrentSticker());
        isModified = false;
        updateUndoRedoButtons();
    }

    private void refreshRecipient() {
    }

    /**
     * Moves the newest action from the tail of undoList to the head of redoList and asks
     * StickerView to reverse it. The action bar is hidden if it is showing.
     */
    private void undo() {
        if (!undoList.isEmpty()) {
            StickerAction lastAction = undoList.pollLast();
            redoList.addFirst(lastAction);
            stickerView.undoAction(lastAction);
            isModified = true;
            updateUndoRedoButtons();
            if (showToolbar) {
                showToolbar = false;
                animateActionBar();
            }
        }
    }

    /**
     * Takes the most recently undone action from the head of redoList, appends it back to undoList
     * and re-applies it.
     */
    private void redo() {
        if (!redoList.isEmpty()) {
            StickerAction lastAction = redoList.pollFirst();
            undoList.addLast(lastAction);
            stickerView.redoAction(lastAction);
            isModified = true;
            updateUndoRedoButtons();
            if (showToolbar) {
                showToolbar = false;
                animateActionBar();
            }
        }
    }

    /**
     * Used for both additions and deletions. The full sticker state is stored as both the before
     * and the after state, because the action concerns whether the sticker is present, not a
     * change to its properties. Recording clears redoList.
     */
    private void recordStickerAdd(Sticker sticker, StickerAction.ActionType actionType) {
        StickerState newState = new StickerState();
        newState.setRotation(sticker.getAngle());
        newState.setWidth(sticker.getWidth());
        newState.setHeight(sticker.getHeight());
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            newState.setText(textSticker.getText());
            newState.setTextStyle(textSticker.getFont(), textSticker.getColor(),
                    textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
        }
        newState.setPosition(sticker.getPosition());

        StickerAction action = new StickerAction();
        action.setSticker(sticker);
        action.setType(actionType);
        action.setBeforeState(newState);
        action.setAfterState(newState);
        undoList.addLast(action);
        redoList.clear();
        isModified = true;
        updateUndoRedoButtons();
    }

    /**
     * Pairs the snapshot from saveStickerState with an after state that holds only the fields the
     * type touches; for example, MOVE stores only the position. Nothing is recorded when no
     * snapshot exists.
     */
    private void recordStickerChange(Sticker sticker, StickerAction.ActionType type) {
        if (oldState != null) {
            StickerState newState = new StickerState();

            switch (type) {
                case MOVE:
                    newState.setPosition(sticker.getPosition());
                    break;
                case SCALE:
                    newState.setWidth(sticker.getWidth());
                    newState.setHeight(sticker.getHeight());
                    break;

                case ROTATE:
                    newState.setRotation(sticker.getAngle());
                    break;

                case CHANGE_TEXT:
                    if (sticker instanceof TextSticker) {
                        newState.setText(((TextSticker) sticker).getText());
                    }
                    break;

                case CHANGE_TEXT_LAYER:
                    if (sticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) sticker;
                        newState.setText(textSticker.getText());
                        newState.setTextStyle(textSticker.getFont(), textSticker.getColor(),
                                textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
                    }
                    break;

                // Types without their own case record only the position.
                default:
                    newState.setPosition(sticker.getPosition());
                    break;
            }

            StickerAction action = new StickerAction();
            action.setSticker(sticker);
            action.setType(type);
            action.setBeforeState(oldState);
            action.setAfterState(newState);
            undoList.addLast(action);
            redoList.clear();
            // Clearing the snapshot here means one begin event leads to at most one recorded
            // change.
            oldState = null;
            isModified = true;
            updateUndoRedoButtons();
        }
    }

    /**
     * Captures everything a later change might alter. onBeginChange passes the layer reported by
     * StickerView, and the text edits in this class pass -1.
     */
    private void saveStickerState(Sticker sticker, int layer) {
        oldState = new StickerState();
        oldState.setWidth(sticker.getWidth());
        oldState.setHeight(sticker.getHeight());
        oldState.setLayer(layer);
        oldState.setPosition(sticker.getPosition());
        oldState.setRotation(sticker.getAngle());

        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            oldState.setText(textSticker.getText());
            oldState.setTextStyle(textSticker.getFont(), textSticker.getColor(),
                    textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
        }
    }

    /**
     * Starts whichever animation matches showToolbar; the listeners then set the final visibility.
     */
    private void animateActionBar() {
        if (showToolbar) {
            actionBarView.startAnimation(slideDownAnimation);
        } else {
            actionBarView.startAnimation(slideUpAnimation);
        }
    }

    /**
     * A null or image sticker shows the general tools; only a selected text sticker shows the text
     * tools.
     */
    private void updateControlVisibility(Sticker sticker) {
        if (sticker != null && sticker instanceof TextSticker) {
            controlParent.setVisibility(View.GONE);
            textControlParent.setVisibility(View.VISIBLE);
        } else {
            controlParent.setVisibility(View.VISIBLE);
            textControlParent.setVisibility(View.GONE);
        }
    }

    /**
     * Save is enabled when the background changed, or when there is something to undo and the page
     * is marked modified. Undo and redo are each tinted and enabled based only on whether their
     * list is empty.
     */
    private void updateUndoRedoButtons() {
        if (isChangeBackground || (!undoList.isEmpty() && isModified)) {
            saveButton.setColorFilter(ContextCompat.getColor(this, com.spotxchange.R.color.white));
            saveButton.setEnabled(true);
        } else {
            saveButton.setColorFilter(ContextCompat.getColor(this, R.color.gray_light));
            saveButton.setEnabled(false);
        }

        if (undoList.isEmpty()) {
            undoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            undoView.setEnabled(false);
        } else {
            undoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_enable));
            undoView.setEnabled(true);
        }

        if (redoList.isEmpty()) {
            redoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            redoView.setEnabled(false);
        } else {
            redoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_enable));
            redoView.setEnabled(true);
        }
    }

    /**
     * Does nothing unless a text sticker is selected. The dialog opens with that sticker's current
     * color.
     */
    private void selectTextColor() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            DialogSelectColor.newInstance(((TextSticker) sticker).getColor(),
                    res.getString(R.string.select_color))
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Opens the font dialog with the sticker's current font and its text to show as a sample.
     */
    private void selectTextFont() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            DialogSelectFont.newInstance(textSticker.getFont(),
                    res.getString(R.string.select_font), textSticker.getText())
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Type 1 toggles bold, type 2 toggles italic, and any other value toggles underline. A flag
     * equal to 1 becomes 0 and any other value becomes 1. The sticker is snapshotted before the
     * toggle and the change is recorded after it.
     */
    private void changeTextStyle(int type) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            saveStickerState(sticker, -1);

            TextSticker textSticker = (TextSticker) sticker;

            if (type == 1) {
                textSticker.setBold(textSticker.getBold() == 1 ? 0 : 1);
            } else if (type == 2) {
                textSticker.setItalic(textSticker.getItalic() == 1 ? 0 : 1);
            } else {
                textSticker.setUnderline(textSticker.getUnderline() == 1 ? 0 : 1);
            }

            textSticker.refresh();

            stickerView.invalidate();

            recordStickerChange(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    /**
     * Request code 37 is also passed as the action type. The picked number comes back through
     * onActivityResult under the same code.
     */
    private void chooseContact() {
        String guestBookId = guestBook.getMemoryId();
        int page = guestBook.getPage();
        Intent intent = new Intent(GuestBookEditorActivity.this, ChooseContactActivity.class);
        intent.putExtra("action_type", 37);
        intent.putExtra("guest_book_id", guestBookId);
        intent.putExtra("guest_book_page_id", page);
        openActivityForResult(intent, 37, true);
    }

    /**
     * If the assigned number is the user's own, the profile opens. Otherwise a saved contact opens
     * with detail type 1 and its number id, a known stranger opens with type 3 and stored details,
     * and any other number opens with type 1 and the raw number.
     */
    private void openContactDetail() {
        String numberAssigned = guestBook.getAssigned();

        AccountBusiness mAccountBusiness = application.getAccountBusiness();
        if (numberAssigned != null && numberAssigned.equals(mAccountBusiness.getUserNumber())) {
            NavigationHelper.openProfile(GuestBookEditorActivity.this);
        } else {
            Intent intent = new Intent(GuestBookEditorActivity.this, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            Contact contact = application.getContactBusiness().getContactByNumber(numberAssigned);
            if (contact != null && contact.getNumberId() != null) {
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number_id", contact.getNumberId());
            } else {
                StrangerPhoneNumber strangerPhoneNumber = application.getMusicBusiness()
                        .findStrangerPhoneNumber(numberAssigned);
                if (strangerPhoneNumber != null) {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 3);
                    bundle.putString("name", strangerPhoneNumber.getName());
                    bundle.putString("STRANGER_PHONE_NUMBER", strangerPhoneNumber.getPhoneNumber());
                    bundle.putString("lc_avatar", strangerPhoneNumber.getAvatar());
                } else {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                    bundle.putString("number", numberAssigned);
                }
            }
            intent.putExtras(bundle);
            openActivity(intent, true);
        }
    }

    /**
     * Each request code here matches one started in this class: 37 for the contact picker, 1016
     * for the image picker and 1018 for the crop step. Results without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These flags are reset for every result, not only the image picker's.
        setPickingImage(false);
        setSwipeBackEnabled(false);
        Logger.log(TAG, "onActivityResult: " + requestCode + " -- " + resultCode);
        switch (requestCode) {
            case 37:
                if (data != null) {
                    String numberAssigned = data.getStringExtra("contact_number");
                    guestBook.setAssigned(numberAssigned);
                    refreshRecipient();
                }
                break;

            // Only the first picked path is sent on to cropping.
            case 1016:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("data");
                    if (paths != null) {
                        startImageCrop(paths.get(0));
                    }
                }
                break;

            case 1018:
                if (data != null) {
                    handleCropResult(data);
                }
                break;

            default:
                break;
        }

    }

    /**
     * The crop output is given a unique name using the current time in milliseconds. CropActivity
     * returns the output path along with the final width and height.
     */
    private void startImageCrop(String filePath) {
        File imgFile = new File(AppConstants.AppPaths.ROOT_DIR + "/.cpthumbs", "/guest_book_" + System.currentTimeMillis() + ".png");
        Logger.log(TAG, "filePath:" + filePath + " -- " + imgFile.getPath());
        Intent intent = new Intent(GuestBookEditorActivity.this, CropActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("file_output_path", imgFile.getPath());
        startActivityForResult(intent, 1018);
    }

    /**
     * Scales the cropped image to fit within 85% of the page while keeping its aspect ratio. With
     * maxWidth 850 and maxHeight 1360, a 2000x1000 crop becomes 850x425, and the height check then
     * leaves it unchanged. The sticker is centred on the page.
     */
    private void handleCropResult(Intent data) {
        String filePath = data.getStringExtra("file_output_path");
        // The crop file is temporary, so it is removed in onDestroy.
        tmpImages.add(filePath);
        int width = data.getIntExtra("file_width", 100);
        int height = data.getIntExtra("file_height", 100);
        int maxWidth = (int) (GuestBookManager.getInstance(application).getPageWidth() * 0.85);
        int maxHeight = (int) (GuestBookManager.getInstance(application).getContentHeight() * 0.85);
        Logger.log(TAG, "before width: " + width + " -- " + height);
        // Fit the cropped image into 85% of the page, keeping its aspect ratio
        if (width > maxWidth) {
            height = (int) (maxWidth * ((float) height / width));
            width = maxWidth;
        }

        if (height > maxHeight) {
            width = (int) (maxHeight * ((float) width / height));
            height = maxHeight;
        }
        Logger.log(TAG, "after width: " + width + " -- " + height);
        final ImageSticker sticker = new ImageSticker(GuestBookEditorActivity.this, null, width, height);
        sticker.setPosition(guestBookManager.getHalfPageWidth() - width / 2,
                guestBookManager.getHalfContentHeight() - height / 2);
        stickerView.addSticker(sticker);
        recordStickerAdd(sticker, StickerAction.ActionType.ADD);
        // The url stays empty and only the local path is set, which makes SaveGuestBookTask upload
        // this file when saving.
        sticker.setLocalPath(filePath);
        ImageLoader.with(GuestBookEditorActivity.this).loadCroppedBitmap(filePath,
                width, height, new ImageCallbacks.BitmapCallback() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap resource) {
                        Logger.log(TAG, "handleCropResult onLoadingComplete: ");
                        sticker.setBitmap(resource);
                        stickerView.invalidate();
                    }

                    @Override
                    public void onLoadFailed(String url, GlideException failReason) {

                    }
                });
    }

    /**
     * A tap outside any sticker switches to the general tools and toggles the action bar.
     */
    @Override
    public void onOutsideClicked() {
        Logger.log(TAG, "onStickerOutSideClicked: ");
        updateControlVisibility(null);
        showToolbar = !showToolbar;
        animateActionBar();
    }

    /**
     * Recorded only when a snapshot exists. The after state is left empty because the action type
     * itself describes the change.
     */
    @Override
    public void onBringToFront(Sticker sticker) {
        Logger.log(TAG, "onStickerBringToFront");
        if (oldState != null) {
            StickerState newState = new StickerState();
            StickerAction action = new StickerAction();
            action.setSticker(sticker);
            action.setType(StickerAction.ActionType.BRING_TO_TOP);
            action.setBeforeState(oldState);
            action.setAfterState(newState);

            undoList.addLast(action);
            redoList.clear();
            isModified = true;
            updateUndoRedoButtons();
        }
    }

    /**
     * A deletion is recorded like an addition, with the sticker's full state, so undo can restore
     * it.
     */
    @Override
    public void onDeleted(Sticker sticker) {
        Logger.log(TAG, "onStickerDeleted");
        recordStickerAdd(sticker, StickerAction.ActionType.DELETE);
        updateControlVisibility(null);
    }

    @Override
    public void onDoubleTapped(Sticker sticker) {
        Logger.log(TAG, "onDoubleTapped: double tap will be with two click");
    }

    /**
     * Each finished gesture records one typed change against the snapshot taken in onBeginChange.
     */
    @Override
    public void onDragFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerDragFinished");
        recordStickerChange(sticker, StickerAction.ActionType.MOVE);
    }

    @Override
    public void onZoomFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerZoomFinished");
        recordStickerChange(sticker, StickerAction.ActionType.SCALE);
    }

    @Override
    public void onRotateFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerRotateFinished");
        recordStickerChange(sticker, StickerAction.ActionType.ROTATE);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        Logger.log(TAG, "onStickerClicked");
    }

    /**
     * Called when a gesture starts. It snapshots the sticker for the coming record call, shows the
     * tools for its kind and hides the action bar.
     */
    @Override
    public void onBeginChange(Sticker sticker, int layer) {
        Logger.log(TAG, "onStickerBeginChange: " + layer + " isShowActionBar: " + showToolbar);
        saveStickerState(sticker, layer);
        updateControlVisibility(sticker);
        if (showToolbar) {
            showToolbar = false;
            animateActionBar();
        }
    }

    /**
     * Background picker result. The new url is shown at once, but it stays out of the undo
     * history; isChangeBackground keeps save enabled instead.
     */
    @Override
    public void onActionsRequested(GuestBookBackground background) {
        Logger.log(TAG, "onBackgroundItemSelected: " + background.getUrl());
        guestBookPage.setUrl(background.getUrl());
        isChangeBackground = true;
        loadBackgroundImage();
        updateUndoRedoButtons();
    }

    @Override
    public void onDismissEditor() {
        Logger.log(TAG, "onDismissEditor");
    }

    /**
     * An ADD type creates a new sticker; any other type edits the selected text sticker.
     */
    @Override
    public void onTextConfirmed(@NonNull String text, StickerAction.ActionType type) {
        if (type == StickerAction.ActionType.ADD) {
            // refresh runs before positioning, so the width and height used to centre the sticker
            // match the new content.
            TextSticker textSticker = new TextSticker(GuestBookEditorActivity.this);
            textSticker.setContent(text);
            textSticker.refresh();
            textSticker.setPosition(guestBookManager.getHalfPageWidth() - textSticker.getWidth() / 2,
                    guestBookManager.getHalfContentHeight() - textSticker.getHeight() / 2);
            stickerView.addSticker(textSticker);
            recordStickerAdd(textSticker, StickerAction.ActionType.ADD);
            updateControlVisibility(stickerView.getCurrentSticker());
        } else {
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                saveStickerState(sticker, -1);
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.setContent(text);
                textSticker.refresh();
                stickerView.invalidate();
                recordStickerChange(sticker, StickerAction.ActionType.CHANGE_TEXT);
            }
        }
    }

    /**
     * Applies text from the dialog to the selected text sticker and records it as a text-layer
     * change.
     */
    @Override
    public void onTextChanged(@NonNull String text) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            saveStickerState(sticker, -1);
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.setText(text);
            textSticker.refresh();
            stickerView.invalidate();
            recordStickerChange(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    /**
     * Updates the background flag of the selected text sticker and records it as a text-layer
     * change.
     */
    @Override
    public void onTextBackgroundChanged(int isBackground) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            saveStickerState(sticker, -1);
            ((TextSticker) sticker).setTextBackground(isBackground);
            stickerView.invalidate();
            recordStickerChange(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    /**
     * When there is unsaved work, a dialog asks before closing. The positive button closes without
     * saving; the negative button saves, and the screen closes once the save succeeds.
     */
    @Override
    public void onBackPressed() {
        if (isChangeBackground || (!undoList.isEmpty() && isModified)) {
            ConfirmDialog dialog = new ConfirmDialog(GuestBookEditorActivity.this, true);
            dialog.setTitle(null);
            dialog.setMessage(res.getString(R.string.guest_book_confirm_close_editor));
            dialog.setNegativeLabel(res.getString(R.string.no));
            dialog.setPositiveLabel(res.getString(R.string.yes));
            dialog.setPositiveCallback(new ClickCallback() {
                @Override
                public void onClick(Object data) {
                    finish();
                }
            });
            dialog.setNegativeCallback(new DialogCallback<Object>() {
                @Override
                public void onConfirm(Object data) {
                    saveGuestBook(true);
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                onBackPressed();
                break;

            case R.id.ab_add_friend_btn:
                chooseContact();
                break;

            case R.id.ab_thread_avatar_layout:
                openContactDetail();
                break;

            case R.id.ab_save_btn:
                saveGuestBook(false);
                break;

            case R.id.ab_preview_btn:
                // Focus is cleared before the canvas is passed to the preview dialog.
                stickerView.clearFocus();
                DialogPreview.newInstance(stickerView, guestBook.getMemoryId()).show(getSupportFragmentManager(), TAG);
                break;

            case R.id.editor_control_change_theme:
                showBackgroundPicker();
                break;

            case R.id.editor_control_add_image:
                // Write storage permission is requested only below API 33 and only when it is not
                // already granted. Request code 15 is matched in onRequestPermissionsResult, which
                // opens the picker once it is granted.
                if (!PermissionHelper.hasPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    PermissionHelper.requestPermission(GuestBookEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            15);
                } else {
                    openImagePicker();
                }
                break;

            case R.id.editor_control_add_text:
                DialogTextEditor.newInstance("", StickerAction.ActionType.ADD,
                        res.getString(R.string.ok),
                        res.getString(R.string.cancel),
                        res.getString(R.string.guest_book_enter_content))
                        .show(getSupportFragmentManager(), TAG);
                break;

            case R.id.editor_control_add_sticker:
                showStickerPicker();
                break;

            case R.id.editor_control_undo:
                undo();
                break;

            case R.id.editor_control_redo:
                redo();
                break;

            case R.id.editor_control_edit:
                editStickerText();
                break;

            case R.id.editor_control_bold:
                // Codes 1, 2 and 3 are the bold, italic and underline cases of changeTextStyle.
                changeTextStyle(1);
                break;

            case R.id.editor_control_italic:
                changeTextStyle(2);
                break;

            case R.id.editor_control_underline:
                changeTextStyle(3);
                break;

            case R.id.editor_control_font:
                selectTextFont();
                break;

            case R.id.editor_control_color:
                selectTextColor();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the editor with type CHANGE_TEXT, so onTextConfirmed edits this sticker instead of
     * adding a new one.
     */
    private void editStickerText() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            DialogTextEditor.newInstance(((TextSticker) sticker).getText(),
                    StickerAction.ActionType.CHANGE_TEXT,
                    res.getString(R.string.ok), res.getString(R.string.cancel),
                    res.getString(R.string.guest_book_enter_content))
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Backgrounds are fetched from the manager only when none are cached. The loading dialog is
     * hidden on both success and failure.
     */
    private void showBackgroundPicker() {
        if (guestBookManager.getBackgrounds().isEmpty()) {
            showLoadingDialog(null, R.string.waiting);
            guestBookManager.requestBackgrounds(new GuestBookManager.ResultListener() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    DialogSelectBackground.newInstance(guestBookManager.getBackgrounds())
                            .show(getSupportFragmentManager(), TAG);
                }

                @Override
                public void onError(int error) {
                    hideLoading();
                    showError(R.string.e601_error_but_undefined);
                }
            });
        } else {
            DialogSelectBackground.newInstance(guestBookManager.getBackgrounds())
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Works like showBackgroundPicker, but for the sticker list.
     */
    private void showStickerPicker() {
        if (guestBookManager.getStickers().isEmpty()) {
            showLoadingDialog(null, R.string.waiting);
            guestBookManager.requestStickers(new GuestBookManager.ResultListener() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    DialogSelectEmoSticker.newInstance(guestBookManager.getStickers())
                            .show(getSupportFragmentManager(), TAG);
                }

                @Override
                public void onError(int error) {
                    hideLoading();
                    showError(R.string.e601_error_but_undefined);
                }
            });
        } else {
            DialogSelectEmoSticker.newInstance(guestBookManager.getStickers())
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Sets the picking flag before starting; onActivityResult clears it again under request code
     * 1016.
     */
    private void openImagePicker() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        setPickingImage(true);
        startActivityForResult(intent, 1016);
    }

    /**
     * Clears focus before the canvas is captured, and cancels any running save so only the newest
     * one delivers a result.
     */
    private void saveGuestBook(boolean finish) {
        stickerView.clearFocus();
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        saveTask = new SaveGuestBookTask(finish);
        saveTask.execute();
    }

    /**
     * The preview capture and the uploads run off the main thread. The page itself is saved from
     * onPostExecute once every sticker has been converted.
     */
    private class SaveGuestBookTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured in onPreExecute on the main thread, so the loop works on the stickers present
         * when the save began.
         */
        private List<Sticker> stickers;
        private String previewPath;
        private ArrayList<GuestBookElement> guestBookElements;
        private boolean finishOnSave;
        /**
         * Set when the preview or any image upload fails; onPostExecute then shows an error
         * instead of saving.
         */
        private boolean saveFailed;

        public SaveGuestBookTask(boolean finish) {
            finishOnSave = finish;
            saveFailed = false;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(null, R.string.waiting);
            stickers = stickerView.getStickers();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            long time = System.currentTimeMillis();
            previewPath = createPreviewImage();
            // Without a preview url the save stops before any elements are built.
            if (TextUtils.isEmpty(previewPath)) {
                saveFailed = true;
                return null;
            }
            guestBookElements = new ArrayList<>();
            // Layers follow the order of StickerView's sticker list, starting at 1.
            int layer = 1;
            for (Sticker sticker : stickers) {
                GuestBookElement element = new GuestBookElement();
                element.setLayer(layer);
                element.setRotation(StickerUtils.formatRotation(sticker.getRotation(), 3));
                Logger.log(TAG, "with-height: " + sticker.getWidth() + "***"
                        + sticker.getHeight());
                // Pixels go back to page units; for example, 150 px times 2.0 gives 300.
                element.setWidth(sticker.getWidth() * pageToScreenScale);
                element.setHeight(sticker.getHeight() * pageToScreenScale);
                PointF center = sticker.getCenter();
                Logger.log(TAG, "x,y: " + center.x + "***"
                        + center.y);
                Logger.log(TAG, "scale: " + pageToScreenScale + " screen height: " + guestBookManager.getContentHeight());
                // The stored x and y are the top-left corner computed from the centre minus half
                // the size, then scaled. For example, a centre at 200 px with a width of 100 gives
                // 150 px, which becomes 300 page units.
                float x = (center.x - sticker.getWidth() / 2) * pageToScreenScale;
                float y = (center.y - sticker.getHeight() / 2) * pageToScreenScale;
                element.setX(x);
                element.setY(y);

                if (sticker instanceof ImageSticker) {
                    element.setType("image");
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    // Uploads only stickers that have a local file and no url yet, so images
                    // loaded from the page or picked from the sticker list are not sent again. A
                    // failed upload marks the save as failed, but the loop continues.
                    if (TextUtils.isEmpty(imageSticker.getUrl()) && !TextUtils.isEmpty(imageSticker.getLocalPath())) {
                        File file = new File(imageSticker.getLocalPath());
                        String url = guestBookManager.uploadImage(file);
                        if (TextUtils.isEmpty(url)) {
                            saveFailed = true;
                            Logger.log(TAG, "upload Fail -> return ????");
                        } else {
                            imageSticker.setUrl(url);
                        }
                    }
                    element.setUrl(imageSticker.getUrl());
                } else {
                    // Every sticker that is not an ImageSticker is treated as a TextSticker.
                    element.setType("text");
                    TextSticker textSticker = (TextSticker) sticker;
                    element.setText(textSticker.getText());
                    // Both the text and the content fields are filled from getText.
                    element.setContent(textSticker.getText());
                    element.setFont(textSticker.getFont());
                    element.setColor(StickerUtils.colorToString(textSticker.getColor()));
                    element.setBold(textSticker.getBold());
                    element.setItalic(textSticker.getItalic());
                    element.setUnderline(textSticker.getUnderline());
                }
                layer++;
                guestBookElements.add(element);
            }
            Logger.log(TAG, "process save take: " + (System.currentTimeMillis() - time));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (saveFailed || TextUtils.isEmpty(previewPath)) {
                hideLoading();
                showError(R.string.e601_error_but_undefined);
            } else {
                // A new MemoryPage is built from the current one with the background, elements and
                // preview replaced. The page held by this activity is not changed until the
                // manager confirms the save.
                MemoryPage memoryPage = new MemoryPage(guestBook);
                memoryPage.setBackgroundInfo(guestBookPage);
                memoryPage.setObjectsInfo(guestBookElements);
                memoryPage.setPreview(previewPath);

                guestBookManager.savePage(memoryPage, new GuestBookManager.SaveListener() {
                    @Override
                    public void onSuccess(String data) {
                        // After a successful save, the flags are reset so save and the close
                        // confirmation turn off. The manager's current page is replaced, and the
                        // activity closes if this save came from the back dialog.
                        isModified = false;
                        isChangeBackground = false;
                        hideLoading();
                        showToast(data, Toast.LENGTH_LONG);
                        updateUndoRedoButtons();
                        guestBookManager.updateCurrentPage(memoryPage);
                        guestBookManager.setPageEditing(true);
                        if (finishOnSave) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        showToast(message, Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    /**
     * Draws the sticker canvas at its current size into an RGB_565 bitmap, writes it as a JPEG and
     * uploads it. The upload result is returned, and the bitmap is recycled once the upload has
     * finished.
     */
    private String createPreviewImage() {
        File imageDir = new File(AppConstants.AppPaths.ROOT_DIR + "/.cpthumbs");
        File tmpImage = new File(imageDir, "/guest_book_preview_" + System.currentTimeMillis() + ".jpg");
        // Registered before writing, so the file is deleted in onDestroy whatever happens.
        tmpImages.add(tmpImage.getPath());
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        stickerView.draw(canvas);
        ImageSaver.init(application);
        ImageSaver.saveBitmap(bitmap, tmpImage.getPath(), Bitmap.CompressFormat.JPEG);
        String path = guestBookManager.uploadImage(tmpImage);
        bitmap.recycle();
        return path;
    }

    /**
     * Cancels any save still running and deletes every temporary crop and preview file before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (!tmpImages.isEmpty()) {
            FileHelper.deleteFiles(tmpImages);
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Removes every sticker from the canvas; no undo action is recorded here.
     */
    public void reset(View view) {
        stickerView.clearAll();
    }

    /**
     * Toggles whether the canvas is locked.
     */
    public void testLock(View view) {
        stickerView.setLocked(!stickerView.isLocked());
    }

    /**
     * Removes the selected sticker and shows a toast saying whether it worked.
     */
    public void testRemove(View view) {
        boolean success = stickerView.removeCurrentSticker();
        if (success) {
            Toast.makeText(this, "Remove current Sticker successfully!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Remove current Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the canvas the same way reset does.
     */
    public void testRemoveAll(View view) {
        stickerView.clearAll();
    }

    /**
     * Adds a sticker from the picker, centred on the page. Its width is the default item size and
     * its height is scaled from the item's proportions. The url is set right away, so saving never
     * uploads it.
     */
    @Override
    public void onEmoSticker(EmoSticker emoItem) {
        Logger.log(TAG, "onEmoItemSelected: " + emoItem.getUrl());

        int width = guestBookManager.getItemDefaultSize();
        int height = guestBookManager.scaleHeight(emoItem.getWidth(), emoItem.getHeight());

        final ImageSticker sticker = new ImageSticker(GuestBookEditorActivity.this, null, width, height);
        sticker.setPosition(guestBookManager.getHalfPageWidth() - width / 2,
                guestBookManager.getHalfContentHeight() - height / 2);
        stickerView.addSticker(sticker);
        recordStickerAdd(sticker, StickerAction.ActionType.ADD);

        String url = PreferenceHelper.getInstance(application).getImageUrl(emoItem.getUrl());
        sticker.setUrl(emoItem.getUrl());
        ImageLoader.with(this).loadBitmap(url, emoItem.getWidth(), emoItem.getHeight(), new ImageCallbacks.BitmapCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onBitmapLoaded(Bitmap fetchedImage) {
                Logger.log(TAG, "onLoadingComplete: ");
                sticker.setBitmap(fetchedImage);
                stickerView.invalidate();
            }

            @Override
            public void onLoadFailed(String imageUri, GlideException failReason) {

            }
        });
    }

    /**
     * Only request code 15, from the add-image button, opens the picker, and only when permission
     * was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        boolean isGranted = PermissionHelper.isGranted(grantResults);
        if (isGranted) {
            if (requestCode == 15) {
                openImagePicker();
            }
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
