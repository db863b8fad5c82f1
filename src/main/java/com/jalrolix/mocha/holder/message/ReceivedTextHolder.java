/*
 * Binds a received text-type chat message to a list row. inflateView looks up the row's views and
 * tags the root with this holder; bind is then called for each message to fill them. bind picks
 * one display in order: restored placeholder, encrypted placeholder, large emoticon image,
 * translated text, or the original text with optional tags. It then sets the click handlers, the
 * change-number buttons, the countdown and the edited label. updateCountDown and showUrlPreview
 * read the message stored by bind, so they only work after bind has set it, and clicks are
 * reported through the MessageActionListener from getListener.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.core.base.data.constant.MessageConstants;
import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import c.f.b.log.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.invite.MessageCountdown;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.textview.EmoTagTextViewListChat;
import com.vtg.app.mynatcom.R;

/**
 * implement holder for list received text message
 *
 */
public class ReceivedTextHolder extends MessageRowHolder {
    /**
     * Shows the message body: plain text for the restored and encrypted placeholders,
     * emoticon-aware text otherwise, and hidden when a large emoticon image replaces it.
     */
    private EmoTagTextViewListChat messageTextContent;
    /**
     * Holds the large emoticon image; shown only in the large-emoticon branch of bind and hidden
     * in both text branches.
     */
    private ImageView fileItemContent;
    /**
     * Container for the link preview card; bind hides it each time and only showUrlPreview makes
     * it visible again.
     */
    private View previewUrlView;
    private TextView titlePreviewUrl;
    private AspectImageView thumbPreviewUrl;
    private TextView descPreviewUrl;
    private TextView sitePreviewUrl;
    /**
     * Shows the timed-message countdown; visible only when the bound message has a positive read
     * time.
     */
    TextView countDownTime;
    /**
     * Row of three change-number buttons, shown only for text messages that carry an image URL.
     */
    private LinearLayout changeNumberLayout;
    private RoundTextView createChatButton;
    private RoundTextView saveContactButton;
    private RoundTextView syncButton;
    private AppCompatTextView editedText;
    /**
     * The constructor's context cast to ApplicationController; used for image loading, the
     * MessageCountdown instance and metadata fetching.
     */
    private ApplicationController controller;
    private TextIndexListener emoSource;
    /**
     * Message from the latest bind. The click listeners created in bind read this field when
     * clicked, so a row rebound to another message reports the new one.
     */
    private ReengMessage message;
    /**
     * Pixel size of the link preview thumbnail; the height is derived from the width in the
     * constructor.
     */
    private int giftButtonWidth, giftButtonHeight;

    /**
     * The context must be the ApplicationController instance, since the cast below throws
     * ClassCastException otherwise. A true forceHideAvatar also stops showUrlPreview from drawing
     * a preview.
     */
    public ReceivedTextHolder(Context context, TextIndexListener emoSource, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        this.emoSource = emoSource;
        setContext(context);
        controller = (ApplicationController) context;
        giftButtonWidth = controller.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
        // The height is the width divided by 1.77 and rounded: a width of 300 px gives 300 / 1.77
        // = 169.49, so 169 px.
        giftButtonHeight = Math.round(giftButtonWidth / 1.77f);
    }

    /**
     * Same as the other constructor, but leaves forceHideAvatar at the value inherited from
     * MessageRowHolder.
     */
    public ReceivedTextHolder(Context context, TextIndexListener emoSource) {
        this.emoSource = emoSource;
        setContext(context);
        controller = (ApplicationController) context;
        giftButtonWidth = controller.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
        giftButtonHeight = Math.round(giftButtonWidth / 1.77f);
    }

    /**
     * Must run before bind, since bind uses every view found here. The convertView argument is
     * replaced by a fresh inflation, so a passed-in view is never reused.
     */
    public void inflateView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_text_received, parent, false);
        baseInitView(convertView);
        messageTextContent = (EmoTagTextViewListChat) convertView.findViewById(R.id.message_text_content);
        fileItemContent = (ImageView) convertView.findViewById(R.id.message_detail_file_item_content);
        previewUrlView = convertView.findViewById(R.id.view_preview_url);
        titlePreviewUrl = (TextView) convertView.findViewById(R.id.tvw_title_preview_url);
        descPreviewUrl = (TextView) convertView.findViewById(R.id.tvw_desc_preview_url);
        sitePreviewUrl = (TextView) convertView.findViewById(R.id.tvw_site_preview_url);
        thumbPreviewUrl = (AspectImageView) convertView.findViewById(R.id.img_thumb_preview_url);
        changeNumberLayout = (LinearLayout) convertView.findViewById(R.id.llActionChangeNumber);
        createChatButton = (RoundTextView) convertView.findViewById(R.id.btnChatNew);
        saveContactButton = (RoundTextView) convertView.findViewById(R.id.btnSaveContact);
        syncButton = (RoundTextView) convertView.findViewById(R.id.btnSync);
        countDownTime = (TextView) convertView.findViewById(R.id.count_down_time);
        editedText = (AppCompatTextView) convertView.findViewById(R.id.tv_edited);
        // Tagging the root with this holder lets a caller get the holder back from the row view.
        convertView.setTag(this);
        initView(convertView);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bind(Object object) {
        // The object must be a ReengMessage; the cast throws ClassCastException for anything else.
        this.message = (ReengMessage) object;
        setBaseElements(object);
        // Each text size comes from a MessageHelper level and is applied as raw pixels: body at
        // level 5, title at 4, description and site at 3.
        messageTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        titlePreviewUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        descPreviewUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
        sitePreviewUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
        // Reset on every bind so a recycled row never keeps the previous message's preview; only
        // the untranslated plain-text branch later calls showUrlPreview to show one again.
        previewUrlView.setVisibility(View.GONE);
        final MessageActionListener listener = getListener();

        // A long press reports the message and the pressed view to the listener, then returns
        // false so the event is not marked as consumed.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onMessageIconClicked(message, v);
                return false;
            }
        };

        // Branches are checked in order. A restored message shows the restored placeholder and an
        // encrypted one the encrypt placeholder, both in the time-text color; only other messages
        // reach the content display.
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            messageTextContent.setNormalText(getContext().getResources().getString(R.string.message_restored), emoSource, onLongClickListener);
            messageTextContent.setTextColor(ContextCompat.getColor(context, R.color
                    .text_message_time));
        } else if ("encrypt".equals(message.getMessageEncrpyt())) {
            messageTextContent.setNormalText(getContext().getResources().getString(R.string
                            .encrypt_message),
                    emoSource, onLongClickListener);
            messageTextContent.setTextColor(ContextCompat.getColor(context, R.color
                    .text_message_time));
        } else {
            messageTextContent.setTextColor(ContextCompat.getColor(context, R.color
                    .text_color_bubble_received));
            // A large emoticon is drawn as an image instead of text only when chat mode is not 2,
            // the message is flagged large and the bubble is the default; otherwise the text view
            // is used.
            if (message.getChatMode() != 2
                    && message.isLargeEmo() && isBubbleDefault()) {
                messageTextContent.setVisibility(View.GONE);
                fileItemContent.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayLargeEmoticon(fileItemContent, message.getContent());
            } else {
                // Translated text replaces the original only when translation is on and the
                // translated string is non-empty. This branch skips showUrlPreview, so translated
                // messages show no link preview.
                if (message.isShowTranslate() && !TextUtils.isEmpty(message.getTextTranslated())) {
                    messageTextContent.setVisibility(View.VISIBLE);
                    fileItemContent.setVisibility(View.GONE);
                    messageTextContent.setEmoticon(message.getTextTranslated(), message.getId(), emoSource, onLongClickListener, message);
                } else {
                    messageTextContent.setVisibility(View.VISIBLE);
                    fileItemContent.setVisibility(View.GONE);
                    // A non-empty tag list goes through the tag-aware setter, which also receives
                    // onClickTag for taps on tags; a null or empty list uses the plain emoticon
                    // setter.
                    if (message.getListTagContent() != null && !message.getListTagContent().isEmpty()) {
                        messageTextContent.setEmoticonWithTag(controller, message.getContent(), message.getId(), message, message.getListTagContent(), onClickTag,
                                emoSource, onLongClickListener);
                    } else {
                        messageTextContent.setEmoticon(message.getContent(), message.getId(),
                                emoSource, onLongClickListener, message);
                    }
                    showUrlPreview(listener);
                }
            }
        }
        if (forceHideAvatar) {
            messageTextContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageResend(message);
                    }
                }
            });
        }
        // Tapping the body asks the listener to resend the message; this listener is set again on
        // every bind.
        messageTextContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMessageResend(message);
            }
        });

        // The change-number buttons appear only for text-type messages with a non-empty image URL,
        // and their listeners are rebound each time they are shown.
        if (message.getMessageType() == MessageConstants.MessageType.text && !TextUtils.isEmpty(message.getImageUrl())) {
            changeNumberLayout.setVisibility(View.VISIBLE);
            bindActionButtonsListeners();
        } else {
            changeNumberLayout.setVisibility(View.GONE);
        }

        // Runs for every message, so a row whose new message has no read time hides the countdown
        // again.
        updateCountDown();

        // The edited label shows for edited messages except restored ones, whose body is already
        // the restored placeholder.
        if (message.isEditMsg() && message.getMessageType() != MessageConstants.MessageType.restore) {
            timeText.setText(timeText.getText().toString());
            editedText.setVisibility(View.VISIBLE);
        } else {
            editedText.setVisibility(View.GONE);
        }
    }

    /**
     * With a positive read time, shows the full read time if no expiry is set (expiry <= 0),
     * otherwise the seconds left until expiry. It then registers this holder and message with the
     * MessageCountdown instance. A read time of zero or less hides the view.
     */
    private void updateCountDown() {
        String logMessage = "processTimedMessage: " + message.getReadTimeSeconds();
        if (message.getReadTimeSeconds() > 0) {
            countDownTime.setVisibility(View.VISIBLE);
            String timeCount;
            // Remaining seconds are (expiry - now) in milliseconds divided by 1000 with integer
            // division: an expiry 90,500 ms after now gives 90. A read time of 30 with no expiry
            // gives formatCountDown(30).
            if (message.getTimedMessExpiredTime() <= 0)
                timeCount = TimeFormatHelper.formatCountDown(message.getReadTimeSeconds());
            else
                timeCount = TimeFormatHelper.formatCountDown((int) (message.getTimedMessExpiredTime() - System.currentTimeMillis()) / 1000);
            countDownTime.setText(timeCount);
            MessageCountdown.getInstance(controller).bindHolder(this, message);
        } else {
            countDownTime.setVisibility(View.GONE);
        }
    }

    /**
     * Each button reports the bound message with its own MessageState value (saveContact,
     * createChat, syncChat). The listener is looked up at click time, and the click is ignored
     * when it is null.
     */
    private void bindActionButtonsListeners() {
        saveContactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onChangeNumberAction(message, MessageConstants.MessageState.saveContact);
            }
        });

        createChatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onChangeNumberAction(message, MessageConstants.MessageState.createChat);
            }
        });

        syncButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onChangeNumberAction(message, MessageConstants.MessageState.syncChat);
            }
        });

    }

    /**
     * hien thi noi dung cua preview url
     */
    private void showUrlPreview(final MessageActionListener listener) {
        // With forceHideAvatar set, no preview is built, and the card stays hidden from bind.
        if (forceHideAvatar) {
            return;
        }
        // An empty file path means no preview data yet, so MessageHelper is asked to check the
        // first URL and fetch metadata, and nothing is shown on this bind. A non-empty path is
        // read as the JSON of a FeedContent.
        if (TextUtils.isEmpty(message.getFilePath())) {
            MessageHelper.checkFirstUrlAndFetchMetaData(message, controller);
        } else {
            Logger.debug("ReceivedTextHolder", "filepath: " + message.getFilePath());
            FeedContent feedContentPreviewUrl = null;
            try {
                // Any parse failure is caught and printed, leaving the result null so the preview
                // stays hidden.
                feedContentPreviewUrl = new Gson().fromJson(message.getFilePath(), FeedContent.class);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (feedContentPreviewUrl != null) {
                // A preview without an image URL stays hidden even if it has a title or
                // description.
                if (TextUtils.isEmpty(feedContentPreviewUrl.getImageUrl())) {
                    previewUrlView.setVisibility(View.GONE);
                } else {
                    previewUrlView.setVisibility(View.VISIBLE);
                    thumbPreviewUrl.setVisibility(View.VISIBLE);
                    // The thumbnail is loaded at the width and height computed in the constructor.
                    ImageLoader.getInstance(controller).displayThumbnail(thumbPreviewUrl, feedContentPreviewUrl.getImageUrl(), giftButtonWidth, giftButtonHeight);
                    // Title, description and site each show only when non-empty, so a card may
                    // show only some of them.
                    if (!TextUtils.isEmpty(feedContentPreviewUrl.getItemName())) {
                        titlePreviewUrl.setVisibility(View.VISIBLE);
                        titlePreviewUrl.setText(feedContentPreviewUrl.getItemName());
                    } else {
                        titlePreviewUrl.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(feedContentPreviewUrl.getDescription())) {
                        descPreviewUrl.setVisibility(View.VISIBLE);
                        descPreviewUrl.setText(feedContentPreviewUrl.getDescription());
                    } else {
                        descPreviewUrl.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(feedContentPreviewUrl.getSite())) {
                        sitePreviewUrl.setVisibility(View.VISIBLE);
                        sitePreviewUrl.setText(feedContentPreviewUrl.getSite());
                    } else {
                        sitePreviewUrl.setVisibility(View.GONE);
                    }
                    // The URL is copied to a final local so the click listener passes this
                    // preview's URL as the second argument to onMessageEdited.
                    final String url = feedContentPreviewUrl.getUrl();
                    previewUrlView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onMessageEdited(message, url);
                        }
                    });
                }
            }
        }
    }
}
