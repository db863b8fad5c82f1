/*
 * Binds a sent text message row. The row can show plain, tagged, translated or restored text, a
 * large emoticon image in place of the text, a link preview card, a countdown for timed messages
 * and an edited label. createView inflates the layout and caches its views. setElement then stores
 * the message, applies the base elements and text sizes, hides the preview, picks one content
 * branch and attaches the click, countdown and edited-label bindings. Link previews are read from
 * JSON kept in the message's file path; when that path is empty, metadata fetching is started
 * through MessageHelper instead.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.chat.MessageActionListener;
import app.chat.TextIndexListener;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.invite.MessageCountdown;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.textview.EmoTagTextViewListChat;
import com.vtg.app.mynatcom.R;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

/**
 * Holder for a sent text message
 */
public class TextSendHolder extends MessageRowHolder {
    private String logTag = TextSendHolder.class.getSimpleName();
    private ApplicationController app;
    private ReengMessage message;
    private EmoTagTextViewListChat contentText;
    private ImageView messageImage;
    /**
     * Pixel size used for the link preview thumbnail, computed once in the constructor.
     */
    private int thumbWidth, thumbHeight;
    private TextIndexListener textIndexListener;
    private View previewView;
    private TextView previewTitleText, previewDescText, previewSiteText;

    private AspectImageView previewThumbImage;
    TextView countDownText;
    private AppCompatTextView editedText;

    public TextSendHolder(Context context, TextIndexListener textIndexListener) {
        this.textIndexListener = textIndexListener;
        this.init(context);
        // The context must be the ApplicationController instance, because it is cast here and
        // later used for resources, image loading and metadata fetching.
        app = (ApplicationController) context;
        thumbWidth = app.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
        // The height keeps a 1.77 width-to-height ratio, rounded. For example, a width of 300 px
        // gives 300 / 1.77 = 169.49, which rounds to 169 px.
        thumbHeight = Math.round(thumbWidth / 1.77F);
    }


    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_text_send, parent, false);
        initBaseHolder(view);
        contentText = (EmoTagTextViewListChat) view
                .findViewById(R.id.message_text_content);
        messageImage = (ImageView) view.findViewById(R.id.message_detail_file_item_content);

        previewView = view.findViewById(R.id.view_preview_url);
        previewTitleText = (TextView) view.findViewById(R.id.tvw_title_preview_url);
        previewDescText = (TextView) view.findViewById(R.id.tvw_desc_preview_url);
        previewSiteText = (TextView) view.findViewById(R.id.tvw_site_preview_url);
        previewThumbImage = (AspectImageView) view.findViewById(R.id.img_thumb_preview_url);
        countDownText = (TextView) view.findViewById(R.id.count_down_time);
        editedText = view.findViewById(R.id.tv_edited);

        view.setTag(this);
        this.setRootView(view);
    }

    private void bindTextStyle() {

        // Chat mode 2 also shows the inherited SMS notice view, using the message's file name as
        // its text, but only when a file is attached and that name is non-empty. The text color is
        // the same in both branches.
        if (message.getChatMode() == 2) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
            String smsNotice = message.getFileName();
            if (isFileAttached() && smsNotice != null && smsNotice.length() > 0) {
                smsNoticeText.setVisibility(View.VISIBLE);
                smsNoticeText.setText(message.getFileName());
            } else {
                smsNoticeText.setVisibility(View.GONE);
            }
        } else {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
        }
    }

    private void bindTimedMessage() {
        String timedText = "processTimedMessage: " + message.getReadTimeSeconds();
        // The countdown appears only for a positive read time on a message that is not a restore;
        // every other message hides it.
        if (message.getReadTimeSeconds() > 0 && message.getMessageType() != MessageConstants.MessageType.restore) {
            countDownText.setVisibility(View.VISIBLE);
            // Any status other than 8 shows the full read time.
            if (message.getStatus() != 8) {
                countDownText.setText(TimeFormatHelper.formatSeconds(message.getReadTimeSeconds()));
                String notSeenText = "processTimedMessage: time not Seen = " + TimeFormatHelper.formatSeconds(message.getReadTimeSeconds());
            } else {
                String labelTimeText = "";
                // With status 8, a non-positive expiry time still shows the full read time.
                // Otherwise the label is the milliseconds left until expiry divided by 1000, so an
                // expiry 30,000 ms ahead shows 30 seconds, and the holder is then handed to
                // MessageCountdown together with its message.
                if (message.getTimedMessExpiredTime() <= 0) {
                    labelTimeText = TimeFormatHelper.formatSeconds(message.getReadTimeSeconds());
                } else {
                    int leftSeconds = (int) (message.getTimedMessExpiredTime() - System.currentTimeMillis()) / 1000;
                    labelTimeText = TimeFormatHelper.formatSeconds(leftSeconds);
                }
                String seenText = "processTimedMessage: time Seen = " + labelTimeText;
                countDownText.setText(labelTimeText);
                MessageCountdown.getInstance(app).bindHolder(this, message);
            }
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    private void bindPreview(MessageActionListener listener) {
        // When no preview is stored, the first URL is sent for metadata fetching and the method
        // returns, leaving the preview hidden as setElement set it.
        if (TextUtils.isEmpty(message.getFilePath())) {
            MessageHelper.checkFirstUrlAndFetchMetaData(message, app);
            return;
        } else {
            Logger.debug(logTag, "filepath: " + message.getFilePath());
        }
        FeedContent feedContent = null;
        // Any parse failure is printed and leaves feedContent null, which keeps the preview
        // hidden.
        try {
            Gson gson = new Gson();
            feedContent = gson.fromJson(message.getFilePath(), FeedContent.class);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feedContent != null) {
            // Without an image URL, the whole card stays hidden even when a title, description or
            // site is present.
            if (TextUtils.isEmpty(feedContent.getImageUrl())) {
                previewView.setVisibility(View.GONE);
            } else {
                previewView.setVisibility(View.VISIBLE);
                previewThumbImage.setVisibility(View.VISIBLE);

                ImageLoader.getInstance(app).displayThumbnail(previewThumbImage, feedContent.getImageUrl(), thumbWidth, thumbHeight);

                // Each text line of the card is shown only when it is non-empty, so missing fields
                // collapse instead of leaving blank lines.
                if (!TextUtils.isEmpty(feedContent.getItemName())) {
                    previewTitleText.setVisibility(View.VISIBLE);
                    previewTitleText.setText(feedContent.getItemName());
                } else {
                    previewTitleText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(feedContent.getDescription())) {
                    previewDescText.setVisibility(View.VISIBLE);
                    previewDescText.setText(feedContent.getDescription());

                } else {
                    previewDescText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(feedContent.getSite())) {
                    previewSiteText.setVisibility(View.VISIBLE);
                    previewSiteText.setText(feedContent.getSite());
                } else {
                    previewSiteText.setVisibility(View.GONE);
                }

                // The URL is captured at bind time, so a click reports the link bound at that
                // moment, together with the message, through onMessageEdited.
                final String url = feedContent.getUrl();
                final MessageActionListener listener1 = listener;
                previewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener1 != null) {
                            listener1.onMessageEdited(message, url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        setBaseElements(object);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 5));
        previewTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        previewDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 3));
        previewSiteText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 3));

        // The preview is hidden on every bind because a reused row may still show the previous
        // message's card. Only bindPreview makes it visible again.
        previewView.setVisibility(View.GONE);

        final MessageActionListener listener = getListener();

        // The long-click handler consumes the event by returning true. It is passed into the text
        // view's setters along with the text index listener.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageIconClicked(message, v);
                }
                return true;
            }
        };
        // A restored message shows the fixed restored string in the time text color. It skips the
        // text style, emoticon, translation, preview and edited-label handling, and its countdown
        // is hidden.
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            contentText.setNormalText(getContext().getResources().getString(R.string.message_restored), textIndexListener, longClickListener);
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
        } else {
            bindTextStyle();

            // A large emoticon replaces the text view with an image only outside chat mode 2 and
            // only with the default bubble.
            if (message.getChatMode() != 2 && message.isLargeEmo() && isBubbleDefault()) {
                /*text message hien thi emo dang large*/
                contentText.setVisibility(View.GONE);
                messageImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayLargeEmoticon(messageImage, message.getContent());
            } else {
                // A translation replaces the original text only when it is enabled and non-empty.
                // This branch binds no link preview.
                if (message.isShowTranslate() && !TextUtils.isEmpty(message.getTextTranslated())) {
                    contentText.setVisibility(View.VISIBLE);
                    messageImage.setVisibility(View.GONE);
                    contentText.setEmoticon(message.getTextTranslated(), message.getId(), textIndexListener, longClickListener, message);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    messageImage.setVisibility(View.GONE);
                    // A non-empty tag list goes through the tag-aware setter with the inherited
                    // onClickTag handler. A null or empty list uses plain emoticon text.
                    if (message.getListTagContent() != null && !message.getListTagContent().isEmpty()) {
                        // co tag
                        contentText.setEmoticonWithTag(app, message.getContent(), message.getId(), message, message.getListTagContent(), onClickTag, textIndexListener, longClickListener);
                    } else {
                        contentText.setEmoticon(message.getContent(), message.getId(), textIndexListener, longClickListener, message);
                    }
                    bindPreview(listener);
                }
            }
        }
        // A tap on the text reports the message through onMessageResend when a listener is set.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageResend(message);
                }
            }
        });
        bindTimedMessage();


        // The edited label shows for edited messages other than restores, and the time text is set
        // again from its own current text.
        if (message.isEditMsg()
                && message.getMessageType() != MessageConstants.MessageType.restore
        ) {
            timeText.setText(timeText.getText().toString());
            editedText.setVisibility(View.VISIBLE);
        } else editedText.setVisibility(View.GONE);
    }
}
