/*
 * Static helpers for the chat screens. They decide which long-press menu entries a message gets,
 * fill reply previews and quoted replies into views, open or download attachments, and turn share
 * intents into lists of outgoing ReengMessage objects. Two routines downscale, rotate and
 * re-encode images as JPEG, and the file also fetches link metadata for text messages.
 * calculateInSampleSize serves both resize routines and decodeSampledBitmap, getFileExtension
 * underlies isImageFile and ensureJpgExtension, and the private can* predicates feed
 * buildMessageMenuItems. The class keeps no fields; the only state carried between calls is on
 * ReengMessage, where songId -1 marks a text without a URL and the playing flag marks a metadata
 * request in flight.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.chat.MessageActionListener;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;
import app.core.base.util.file.FileIconHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.plattysoft.leonids.ParticleSystem;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.VideoMochaActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so each call depends only on its
 * arguments and the application singletons it reaches.
 */
public class MessageHelper {

    /**
     * Returns true only for a sent message of one of the eight listed types whose status is 1, 2,
     * 3 or 8. Restore messages, thread types 2, 3 and 4, and chat mode 2 are rejected first,
     * before direction and type are looked at.
     */
    private static boolean canRecallMessage(ReengMessage message, int threadType) {
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            return false;
        }
        if (threadType == 2 || threadType == 3 || threadType == 4) {
            return false;
        }
        boolean cantRecall = message.getChatMode() == 2;
        if (cantRecall) {
            return false;
        } else if (message.getDirection() == MessageConstants.MessageDirection.send &&
                (message.getMessageType() == MessageConstants.MessageType.text
                        || message.getMessageType() == MessageConstants.MessageType.shareContact
                        || message.getMessageType() == MessageConstants.MessageType.voiceSticker
                        || message.getMessageType() == MessageConstants.MessageType.shareLocation
                        || message.getMessageType() == MessageConstants.MessageType.image
                        || message.getMessageType() == MessageConstants.MessageType.shareVideo
                        || message.getMessageType() == MessageConstants.MessageType.voicemail
                        || message.getMessageType() == MessageConstants.MessageType.file)) {
            // The result here is true when the status is in the allowed set, despite the
            // variable's name; for example a sent text with status 8 in a type 0 thread can be
            // recalled.
            cantRecall = message.getStatus() == 1 || message.getStatus() == 3
                    || message.getStatus() == 8 || message.getStatus() == 2;
            return cantRecall;
        } else {
            return false;
        }
    }

    /**
     * True only when the thread is of type 0, is not a stranger thread, and the message is a text
     * or voice sticker in chat mode other than 2 with status 1, 2, 3 or 6. Every other case
     * returns false, restore messages included.
     */
    private static boolean canSendAsSms(ReengMessage message, ThreadMessage thread, int threadType) {
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            return false;
        }
        if (thread.isStranger()) {
            return false;
        }
        if (threadType != 0) {
            return false;
        } else {
            boolean canSendAsSMS = message.getChatMode() == 2;
            if (canSendAsSMS) {
                return false;
            } else if (message.getMessageType() == MessageConstants.MessageType.text ||
                    message.getMessageType() == MessageConstants.MessageType.voiceSticker) {
                canSendAsSMS = message.getStatus() == 3
                        || message.getStatus() == 1
                        || message.getStatus() == 6
                        || message.getStatus() == 2;
                return canSendAsSMS;
            } else {
                return false;
            }
        }
    }

    /**
     * Three conditions must all hold: the message is plain text, the thread grants admin or pin
     * permission, and the thread type is 1.
     */
    private static boolean canPinMessage(ReengMessage message, ThreadMessage thread, int threadType) {
        if (message.getMessageType() != MessageConstants.MessageType.text)
            return false;
        // The empty branch only lets control fall through to the thread type test; lacking both
        // the admin flag and the pin permission ends the check with false.
        if (thread.isAdmin() || thread.isPermissionGroupPinAndUnpin()) {

        } else return false;
        return threadType == 1;
    }

    /**
     * Loads a reply thumbnail into the given view at width by height with a center crop, trying
     * the local file first and falling back to the server copy if Glide cannot load it.
     */
    private static void loadReplyThumbnail(ApplicationController appli, ReplyInfo info, int width, int height, ImageView thumb) {
        Logger.info("MessageHelper", "loadThumbReplyImage: " + info.toString());
        String filepath = "file://" + info.getFilePath();
        if (new File(info.getFilePath()).exists()) {
            filepath = info.getFilePath();
        } else if (new File("file://" + info.getFilePath()).exists()) {
            filepath = "file://" + info.getFilePath();
        }

        Glide.with(appli).load(Uri.fromFile(new File(filepath)))
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.ic_images_default)
                        .error(R.drawable.ic_images_default)
                        .override(width, height).centerCrop())
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                thumb.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Logger.info("MessageHelper", "loadThumbReplyImage ảnh đã bị xóa, load online");
                Glide.with(appli)
                        .load(PreferenceHelper.getInstance(appli).getDomainFile() + info.getLink())
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.ic_images_default)
                                .error(R.drawable.ic_images_default)
                                .override(width, height).centerCrop())
                        .into(thumb);
            }
        });
    }

    /**
     * An empty path means the attachment is not on the device, so the method downloads it or asks
     * for storage permission instead of opening it. A non-empty path is handed to an external
     * viewer through a content URI from FileHelper.
     */
    private static void openFile(ReengMessage message, BaseSlidingFragmentActivity activity, String mFilePath, boolean checkExistSdcard, String fileName) {
        // On Android 13 and later the permission check is skipped and the download starts
        // directly. Below that, request code 17 is only sent and no download happens in this call.
        if (TextUtils.isEmpty(mFilePath)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && !PermissionHelper.checkPermission(ApplicationController.getInstance(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionHelper.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 17);
            } else {
                ApplicationController.getInstance().createCacheDirectory();
                ApplicationController.getInstance().getNotificationBusiness().downloadMessageFile(message);
            }
        } else {
            try {
                // Paths shorter than three characters are refused with a generic error toast
                // rather than being turned into a URI.
                if (mFilePath != null && mFilePath.length() >= 3) {
                    Intent intent = new Intent();
                    Uri mUri = FileHelper.getUriFromFile((ApplicationController) activity.getApplicationContext(), new File(mFilePath));
                    if (checkExistSdcard) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(mUri, "image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        // From here fileName holds only the extension. "Report.DOCX" becomes
                        // "docx" if FileHelper lowercases it; the comparisons below are exact, so
                        // any extension not listed, or in another case, opens as text/plain.
                        fileName = FileHelper.getExtension(fileName);

                        if ("doc".equals(fileName))
                            intent.setDataAndType(mUri, "application/msword");
                        else if ("docx".equals(fileName))
                            intent.setDataAndType(mUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        else if ("xls".equals(fileName))
                            intent.setDataAndType(mUri, "application/vnd.ms-excel");
                        else if ("xlsx".equals(fileName))
                            intent.setDataAndType(mUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        else if ("ppt".equals(fileName))
                            intent.setDataAndType(mUri, "application/vnd.ms-powerpoint");
                        else if ("pptx".equals(fileName))
                            intent.setDataAndType(mUri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                        else if ("pdf".equals(fileName))
                            intent.setDataAndType(mUri, "application/pdf");
                        else
                            intent.setDataAndType(mUri, "text/plain");
                    }

                    // Read access to the content URI is granted only when DeviceHelper says the
                    // platform needs it.
                    if (DeviceHelper.shouldGrantUriPermission()) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer activity off the back stack once
                    // the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                } else {
                    Logger.error("MessageHelper", "filePath error" + mFilePath);
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            } catch (Exception e) {
                // Any failure while building or starting the intent, for example no installed app
                // accepting the MIME type, ends in a "not supported" toast instead of a crash.
                Logger.error("MessageHelper", "Exception", e);
                activity.showToast(R.string.e666_not_support_function);
            }
        }
    }

    /**
     * Reads only the image bounds, then stores a two-decimal height-to-width ratio string in the
     * message's videoContentUri field. If the EXIF data cannot be read, the stored value is "1".
     */
    public static void saveImageRatio(ReengMessage message, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Logger.debug("EXIF", "Exif: " + orientation);
            // Orientations 90 and 270 keep the decoded sides as they are, while 180 and every
            // other value swap them. A 3000 wide by 4000 high image with normal orientation
            // becomes height 3000 and width 4000, giving 0.75, stored as "0.75".
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                Logger.debug("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                Logger.debug("EXIF", "Exif: " + orientation);
                int temp = actualHeight;
                actualHeight = actualWidth;
                actualWidth = temp;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                Logger.debug("EXIF", "Exif: " + orientation);
            } else {
                int temp = actualHeight;
                actualHeight = actualWidth;
                actualWidth = temp;
            }
            float ratio = (float) actualHeight / actualWidth;
            // The pattern "#.##" keeps at most two decimals. The comma replacement turns locales
            // that print "0,75" into "0.75", so the stored string always uses a dot.
            String strRatio = new DecimalFormat("#.##").format(ratio);
            strRatio = strRatio.replace(",", ".");
            Logger.debug("MessageHelper", " resize actualHeight = " + actualWidth + " , actualWidth = " + actualHeight + " ratio: " + strRatio);
            message.setVideoContentUri(strRatio);
        } catch (IOException e) {
            Logger.error("MessageHelper", "IOException", e);
            message.setVideoContentUri(String.valueOf(1));
        }
    }

    /**
     * Emits one burst of 20 particles from emitterView. Each particle is the given drawable scaled
     * to a square of the margin_more_content_15 dimension and lives for 500 ms, with speeds
     * between 0.1 and 0.25.
     */
    public static void showParticleEffect(BaseSlidingFragmentActivity activity, View emitterView, int drawable) {
        int sizeParticle = activity.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_15);
        // The drawable resource must resolve to a BitmapDrawable; a vector or shape drawable would
        // fail this cast.
        Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(drawable)).getBitmap();
        Drawable drawableParticle = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, sizeParticle, sizeParticle, true));
        ParticleSystem particleSystem = new ParticleSystem(activity, 20, drawableParticle, 500L);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        particleSystem.oneShot(emitterView, 20);
    }

    /**
     * Removes every character that is not a digit, and also not a plus sign when
     * isPreserveCommaPlus is true. For example "+84 (912) 345" with the flag set becomes
     * "+84912345"; an input with no digits gives an empty string.
     */
    private static String filterPhoneDigits(String phoneNumber, boolean isPreserveCommaPlus) {
        StringBuilder builder = new StringBuilder(phoneNumber);
        int builderIndex = -1;
        String keep = "0123456789";
        if (isPreserveCommaPlus) {
            keep += "+";
        }
        // Walking from the end keeps the builder's indexes aligned with the original string, since
        // a deletion only shifts characters that were already checked.
        for (int i = builder.length() - 1; i >= 0; i--) {
            builderIndex = i + 1;
            if (!keep.contains(phoneNumber.substring(i, builderIndex))) {
                builder.deleteCharAt(i);
            }
        }
        phoneNumber = builder.toString();
        return phoneNumber;
    }

    /**
     * Picks a BitmapFactory sample factor from the bounds already stored in options. A zero or
     * negative requested size, or an image that already fits, returns 1. For a 3000 by 4000 image
     * and a 960 by 1280 request both ratios round to 3, and 12,000,000 / 9 is below the cap of
     * 2,457,600 × 1, so the result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange aspect ratio
            // For example, a panorama may have a much larger width than height. In these cases
            // total pixels might still end up being to large.
            final float totalPixels = width * height;

            // Compute the maximum total pixels allowed based on the desired output size
            final float maxTotalPixels = reqWidth * reqHeight * 2;

            // This loop raises the factor until the sampled pixel count is at most twice the
            // requested area. A 10000 by 1000 panorama with a 1000 by 1000 request starts at 1 and
            // stops at 3, because 10,000,000 / 9 ≈ 1,111,111 ≤ 2,000,000.
            while (totalPixels / (inSampleSize * inSampleSize) > maxTotalPixels) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    // view file docs, excel, thẻ vcard, .conf,.cfg, gif; video, mp3 (có ảnh cache)
    public static void checkDownloadOrOpenFile(ApplicationController app, BaseSlidingFragmentActivity activity, ReengMessage message) {
        //dowload nếu file trống và mình ko phải người gửi
        if (message.getDirection() == MessageConstants.MessageDirection.send || !TextUtils.isEmpty(message.getFilePath())) {
            //đã dowload
            openFile(message, activity, message.getFilePath(), false, message.getFileName());
        } else if (message.getStatus() == 5) {
            //chưa dowload thì thực hiện dowload
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && !PermissionHelper.checkPermission(app, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // A received file that is not yet stored and has status 5 is downloaded here.
                // Below Android 13 it first needs storage permission, asked with the same request
                // code 17 as openFile, and in that case nothing is downloaded in this call.
                PermissionHelper.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 17);
            } else {
                // The cache directory is created before the download starts so the notification
                // business has somewhere to write.
                app.createCacheDirectory();
                app.getNotificationBusiness().downloadMessageFile(message);
            }
        } else {
            // Received messages without a path and with any status other than 5 are only logged.
            Logger.debug("MessageHelper", "checkDownloadOrOpenFile: " + message.toString());
        }
    }

    /**
     * Status 6 does nothing but log. Any other status opens VideoMochaActivity, which receives
     * only the thread id and message id and must look the message up itself.
     */
    public static void checkDownloadOrOpenVideo(ApplicationController app, BaseSlidingFragmentActivity activity, ReengMessage message) {
        if (message.getStatus() == 6) {
            Logger.debug("MessageHelper", "checkDownloadOrOpenVideo: loading " );
        } else {
            Intent intent = new Intent(activity, VideoMochaActivity.class);
            intent.putExtra("thread_id", message.getThreadId());
            intent.putExtra("id", message.getId());
            activity.startActivity(intent);
        }
    }

    /*get đường dẫn return ảnh để dowload, video, audio, file , get file thumbnail để upload*/
    public static File getThumbnailFile(String filePath, String fileName, Context context) {
        // Returns null for an empty path or a missing file, and returns the original file for
        // anything isImageFile rejects. Images over 300 KB are recompressed into the ".cpthumbs"
        // folder at the HD or normal cap; smaller images, or a failed compression, are copied
        // there unresized under fileName.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File originFile = new File(filePath);
        if (originFile.exists()) {
            /*chỉ xử lý resize khi file gốc là file ảnh, ngược lại return file gốc*/
            if (MessageHelper.isImageFile(filePath)) {
                // 300 * 1024 is 307,200 bytes, so a 307,201-byte JPEG is recompressed and a
                // 307,200-byte one is only copied.
                if (originFile.length() > 300 * 1024) {
                    boolean isHdMedia = AppSettingsManager.getInstance(context).isImageHd();
                    String thumbPath = compressImageToFile(
                            filePath,
                            "/.cpthumbs",
                            fileName,
                            isHdMedia
                    );
                    if (thumbPath != null) {
                        return new File(thumbPath);
                    }
                }

                // File nhỏ hoặc resize lỗi thì copy vào thư mục .cpthumbs (không resize)
                String cpThumbPath = AppConstants.AppPaths.rootPath + "/.cpthumbs";
                // Whether the copy can produce null is decided by FileHelper.copyFile, and the
                // result is returned as it stands.
                String destPath = cpThumbPath + "/" + fileName;
                return FileHelper.copyFile(filePath, destPath);
            }
            /*dung file goc*/
            return originFile;
        }
        return null;
    }

    /**
     * Only text messages with no request in flight that have not been marked with songId -1 are
     * checked. Finding a URL starts the metadata request; otherwise the message is marked and
     * saved so the check is not repeated.
     */
    public static void checkFirstUrlAndFetchMetaData(ReengMessage message, ApplicationController app) {
        // Chỉ xử lý những tin nhắn text chưa bị đánh dấu không có url
        if (message.getMessageType() != MessageConstants.MessageType.text
                || message.isPlaying()
                || message.getSongId() == -1) {
            return;
        }

        String content = message.getContent();

        try {
            // Kiểm tra xem tin nhắn có ít nhất 1 đường dẫn không

            String[] words = content.split("\\s+");
            if (words.length > 0) {
                for (String word : words) {
                    if (Patterns.WEB_URL.matcher(word).matches()) {
                        try {
                            new URL(word).getHost();
                            // Tìm thấy URL đầu tiên → gọi lấy meta
                            requestMetaData(word, message, app);
                            return;
                        } catch (Exception e) {
                            Logger.error("MessageHelper", "Exception checkFirstUrlAndGetMetaData", e);
                            // Không phải URL hợp lệ → bỏ qua
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("MessageHelper", "Exception", e);
        }

        // Reached after the loop finds no usable URL, or after any exception in the outer try,
        // such as a null content failing the split.
        Logger.info("MessageHelper","content ko chua url");
        // Không có URL hợp lệ → đánh dấu để tránh request lại lần sau
        message.setSongId(-1);
        // songId -1 is the marker the early return above checks, so this message is never scanned
        // again once saved.
        app.getMessageBusiness().updateAllFieldsOfMessage(message);
    }

    /**
     * Decodes a square-bounded bitmap in two passes over the same stream: bounds first, then
     * pixels at the sample factor for a size by size box.
     */
    public static Bitmap decodeSampledBitmap(InputStream is, int size) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        // RGB_565 uses two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // The second decode needs the stream back at its start, so the stream must support
            // mark and reset. If reset throws, the error is logged and the second decode continues
            // from the current position.
            is.reset();
        } catch (Exception e) {
            Logger.error("MessageHelper", "Exception", e);
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, size, size);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Decodes quoted-printable bytes: each "=" plus two hex digits becomes one byte and every
     * other byte is copied. A null input gives null, and an "=" too close to the end to have two
     * following bytes makes the whole result null.
     */
    private static byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b == '=') {
                try {
                    // The index is advanced twice inside the loop, so the hex pair is consumed and
                    // the loop's own increment moves past it.
                    int u = Character.digit((char) bytes[++i], 16);
                    int l = Character.digit((char) bytes[++i], 16);
                    buffer.write((char) ((u << 4) + l));
                } catch (Exception e) {
                    Logger.error("MessageHelper", "Exception", e);
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Fills the reply-compose preview for the message being replied to: a fixed label for images
     * and videos, the file name with its icon for files, and tagged text for everything else. The
     * header names the original sender.
     */
    public static void bindReplyPreview(ApplicationController appli, View convertView, ReengMessage message, ThreadMessage threadMessage) {
        final String threadId = message.getSender();
        TagHelper.formatTaggedContent(message.getContent(), message.getListTagContent(), appli);

        if (message.getMessageType() == MessageConstants.MessageType.image) {
            message.getDirectLinkMedia();
            message.getFilePath();
        }
        // The sender is checked only after the tag formatting above, so a message without a sender
        // leaves the view untouched.
        if (TextUtils.isEmpty(threadId)) {
            return;
        }
        EllipsisTextView text = convertView.findViewById(R.id.message_reply_content);
        EllipsisTextView textGroupName = convertView.findViewById(R.id.message_reply_name);
        AppCompatImageView icEdit = convertView.findViewById(R.id.icEditMessage);
        icEdit.setVisibility(View.GONE);
        ImageView icFile = convertView.findViewById(R.id.icFile);

        textGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        if (message.getMessageType() == MessageConstants.MessageType.image) {
            icFile.setVisibility(View.GONE);
            text.setText(appli.getResources().getString(R.string.image_message));
        } else if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
            icFile.setVisibility(View.GONE);
            text.setText(appli.getResources().getString(R.string.person_chat_share_video));
        } else if (message.getMessageType() == MessageConstants.MessageType.file) {
            icFile.setVisibility(View.VISIBLE);
            text.setText(message.getFileName());
            FileIconHelper.setFileIcon(message.getFileName(), icFile);
        } else {
            icFile.setVisibility(View.GONE);
            String content = TagHelper.formatTaggedContent(message.getContent(), message.getListTagContent(), appli);
            // An empty content uses the view's own text id and any other content uses the
            // content's hash as the second argument.
            text.setEmoticon(appli, content,
                    TextUtils.isEmpty(content) ? text.getTextId() : content.hashCode(), content);
        }
        // The own account number gets the "reply for me" title. Any other sender is named by
        // contact, then by friend name in type 0 threads or stranger name elsewhere, and otherwise
        // by the raw number.
        if (threadId.equals(appli.getAccountBusiness().getJidNumber())) {
            textGroupName.setText(appli.getResources().getString(R.string.title_mess_reply_for_me));
        } else {
            String senderName = threadId;
            Contact contact = appli.getContactBusiness().getContactFromPhoneNumber(threadId);
            if (contact != null) {
                senderName = contact.getName();
            } else {
                if (threadMessage.getThreadType() == 0) {
                    senderName = appli.getMessageBusiness().getFriendName(threadId);
                } else {
                    StrangerInfo strangerInfoByNumber = appli.getContactBusiness().getStrangerByPhoneNumber(threadId);
                    if (strangerInfoByNumber != null && !TextUtils.isEmpty(strangerInfoByNumber.getName())) {
                        senderName = strangerInfoByNumber.getName();
                    }
                }
            }
            // The name is inserted into the format string and the result is parsed as HTML, so
            // markup in the resource string shows as styling.
            textGroupName.setText(Html.fromHtml(String.format(
                    appli.getResources().getString(R.string.title_mess_reply_for_you),
                    senderName)));
        }
    }

    /**
     * Fills the quoted block shown inside a message bubble. Nothing happens unless the thread, the
     * reply info and its member number are all present. Image replies show a thumbnail with an
     * optional caption; other replies show their text body.
     */
    public static void bindReplyMessage(ApplicationController appli, View convertView, ReplyInfo replyInfo, ThreadMessage threadMessage, boolean isAdmin, MessageActionListener listener) {
        if (threadMessage != null && replyInfo != null && !TextUtils.isEmpty(replyInfo.getMember())) {
            final EllipsisTextView contentReply = convertView.findViewById(R.id.message_reply_content);
            EllipsisTextView nameReply = convertView.findViewById(R.id.message_reply_name);
            View line = convertView.findViewById(R.id.message_reply_left_line);
            ImageView icReply = convertView.findViewById(R.id.message_reply_ic_reply);
            ImageView ivThumbReply = convertView.findViewById(R.id.ivThumbReply);
            ImageView ivReplyImage = convertView.findViewById(R.id.ivMsgImage);
            ivReplyImage.setVisibility(View.GONE);
            ivThumbReply.setVisibility(View.GONE);

            // Levels 3 and 4 come out of getTextSizeForLevel in pixels, already scaled by the
            // user's font setting, which is why the unit here is PX.
            contentReply.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(appli, 3));
            nameReply.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(appli, 4));

            line.setVisibility(View.VISIBLE);
            icReply.setVisibility(View.GONE);

            // Tapping the block switches the quoted text between one ellipsized line and unlimited
            // lines; the current max line count is the only state used.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("MessageHelper", "onClick reply: line " + contentReply.getMaxLines());
                    if (contentReply.getMaxLines() == 1) {
                        contentReply.setMaxLines(Integer.MAX_VALUE);
                        contentReply.setEllipsize(null);
                    } else {
                        contentReply.setMaxLines(1);
                        contentReply.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            String myMsisdn = appli.getAccountBusiness().getJidNumber();
            String senderName = replyInfo.getMember();
            // The own number shows the account user name, while other members go through the same
            // contact, friend and stranger lookup as in bindReplyPreview.
            if (replyInfo.getMember().equals(myMsisdn)) {
                senderName = appli.getAccountBusiness().getUserName();
            } else {
                Contact contact = appli.getContactBusiness().getContactFromPhoneNumber(replyInfo.getMember());
                if (contact != null) {
                    senderName = contact.getName();
                } else {
                    if (threadMessage.getThreadType() == 0) {
                        senderName = appli.getMessageBusiness().getFriendName(replyInfo.getMember());
                    } else {
                        StrangerInfo strangerInfo = appli.getContactBusiness().getStrangerByPhoneNumber(replyInfo.getMember());
                        if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                            senderName = strangerInfo.getName();
                        }
                    }
                }
            }
            nameReply.setText(senderName);

            LinearLayout llReplyImage = convertView.findViewById(R.id.llReplyImage);
            LinearLayout llReplyText = convertView.findViewById(R.id.llReplyText);

            // Image replies swap the text layout for the image layout, and every branch below sets
            // both layouts' visibility because the view may be reused.
            if (replyInfo.getSubtype() == org.jivesoftware.smack.w.MessagePacket.SubType.image) {
                llReplyImage.setVisibility(View.VISIBLE);
                llReplyText.setVisibility(View.GONE);
                EllipsisTextView tvCaption = convertView.findViewById(R.id.tvReplyCaption);
                RoundedImageView ivImage = convertView.findViewById(R.id.ivReplyImage);
                int driverSize = appli.getResources().getDimensionPixelOffset(R.dimen.width_reply_image);
                int heightImage = appli.getResources().getDimensionPixelOffset(R.dimen.height_reply_image);
                if (TextUtils.isEmpty(replyInfo.getBody())) {
                    tvCaption.setVisibility(View.GONE);
                } else {
                    tvCaption.setVisibility(View.VISIBLE);
                    // The reply's flag decides how the caption is capped: 100 lines and 1000 px
                    // when set, 5 lines and the image height otherwise.
                    if (replyInfo.isFlag()) {
                        tvCaption.setMaxHeight(1000);
                        tvCaption.setMaxLines(100);
                    } else {
                        tvCaption.setMaxHeight(heightImage);
                        tvCaption.setMaxLines(5);
                    }
                    tvCaption.setEmoticon(appli,
                            replyInfo.getBody(),
                            replyInfo.getBody().hashCode(), replyInfo.getBody());

                    // The flag is flipped on the reply info itself and the whole thread is
                    // refreshed, so the caption is expanded or collapsed on the next bind rather
                    // than in place.
                    tvCaption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (replyInfo.isFlag()) {
                                replyInfo.setFlag(false);
                            } else {
                                replyInfo.setFlag(true);
                            }
                            appli.getMessageBusiness().refreshThreadWithoutNewMessage(threadMessage.getId());
                        }
                    });
                }

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFilterSelected(replyInfo);
                        }
                    }
                });

                // With isAdmin true and a stored file path, the thumbnail loader gets the local
                // file first. Otherwise the image is looked for under the root path's "Mocha
                // Images" folder, named after the message id.
                if (isAdmin && !TextUtils.isEmpty(replyInfo.getFilePath())) {
                    Logger.info("MessageHelper", "mình đi reply ảnh người khác");
                    loadReplyThumbnail(appli, replyInfo, driverSize, heightImage, ivImage);
                } else {
                    StringBuilder builder = new StringBuilder(AppConstants.AppPaths.rootPath);
                    builder.append("/Mocha Images");
                    if (!TextUtils.isEmpty(replyInfo.getMsgId())) {
                        // A message id such as "a1b2" becomes "a1b2.jpg"; an id already ending in
                        // an image extension is used as is.
                        String fileName = MessageHelper.ensureJpgExtension(replyInfo.getMsgId());
                        builder.append("/").append(fileName);
                        String filepath = builder.toString();
                        File file = new File(filepath);
                        if (file.exists()) {
                            Logger.info("MessageHelper", "tồn tại file filepath: " + filepath);
                            // The found path is written back into the reply info, so later binds
                            // pass it to the thumbnail loader directly.
                            replyInfo.setFilePath(filepath);
                            loadReplyThumbnail(appli, replyInfo, driverSize, heightImage, ivImage);
                        } else {
                            Logger.info("MessageHelper", "ko tìm được file, load online");
                            // Without a local copy the image comes from the configured file domain
                            // plus the reply's link, at the reply image size.
                            Glide.with(appli)
                                    .load(PreferenceHelper.getInstance(appli).getDomainFile() + replyInfo.getLink())
                                    .apply(new com.bumptech.glide.request.RequestOptions()
                                            .placeholder(R.drawable.ic_images_default)
                                            .error(R.drawable.ic_images_default)
                                            .override(driverSize, heightImage).centerCrop())
                                    .into(ivImage);
                        }
                    } else {
                        Logger.info("MessageHelper", "wtf ko có msgid");
                        // An image reply without a message id falls back to the text layout with
                        // the generic image label.
                        llReplyText.setVisibility(View.VISIBLE);
                        llReplyImage.setVisibility(View.GONE);
                        contentReply.setText(appli.getResources().getString(R.string.image_message));
                    }
                }
            } else {
                llReplyText.setVisibility(View.VISIBLE);
                llReplyImage.setVisibility(View.GONE);
                // The body's hash code is computed here, so a non-image reply must carry a body.
                contentReply.setEmoticon(appli, replyInfo.getBody(), replyInfo.getBody().hashCode(), replyInfo.getBody());
            }


        }
    }

    /**
     * Collects characters from the end back to the last dot and lowercases them. "Photo.JPG" gives
     * "jpg", a name without a dot such as "README" gives "readme", and a null name is caught and
     * gives "".
     */
    public static String getFileExtension(String filename) {
        final String FILE_EXTENSION_SEPARATOR = ".";
        String extension = "";
        try {
            for (int i = filename.length() - 1; i >= 0; i--) {
                if (filename.charAt(i) == FILE_EXTENSION_SEPARATOR.charAt(0)) {
                    break;
                } else {
                    extension = filename.charAt(i) + extension;
                }
            }
        } catch (Exception e) {
            Logger.error("MessageHelper", "getFileType", e);
        }
        return extension.toLowerCase();
    }

    // tạo menu popup của 1 tin nhắn
    public static ArrayList<MenuItem> buildMessageMenuItems(ApplicationController app, ReengMessage message, ThreadMessage messageBussiness, String key, boolean isNumberSecure, boolean isHasNoClick, boolean isContentUsingHashTag) {
        // Builds the long-press menu in display order; each entry is added only when its own
        // condition holds. Every MenuItem gets a drawable only when isHasNoClick is true,
        // otherwise -1, and a numeric tag as its last argument.
        MenuItem itemMenu;
        int threadType = messageBussiness.getThreadType();
        Resources res = app.getResources();
        MessageConstants.MessageDirection direction = message.getDirection();
        ArrayList<MenuItem> list = new ArrayList<>();
        MenuItem translationMenu = new MenuItem(res.getString(R.string.menu_translate),
                isHasNoClick ? R.drawable.ic_translate_menu : -1, message, 148);
        // ghi chú không dịch tin nhắn có phương tiện đa truyền thông (ảnh, đa phương tiện...)
        boolean canTranslate = isNumberSecure || !app.getAccountBusiness().isTranslateEnabled();
        // canTranslate is true when the number is secure or translation is turned off for the
        // account, and in that case no translate entry is added.
        if (!canTranslate) {
            // The && inside the parentheses binds first: the entry appears when no translation
            // exists yet, or when one exists for a target language other than key. A text already
            // translated into "en" shows the entry again when key is "vi".
            if (message.getMessageType() == MessageConstants.MessageType.text
                    && message.getDirection() == MessageConstants.MessageDirection.received
                    && (threadType == 0 || threadType == 1)
                    && (TextUtils.isEmpty(message.getTextTranslated())
                    || !TextUtils.isEmpty(message.getLanguageTarget())
                    && !key.equals(message.getLanguageTarget()))
                    && !message.isLargeEmo()) {
                list.add(translationMenu);
            }
        }
        // The details entry needs all of these: a number that is not secure, a sent message in
        // thread type 1 or 4, status 1, 3 or 8, and a type other than restore.
        boolean canVisibilityDetails = isNumberSecure ||
                direction != MessageConstants.MessageDirection.send
                || (threadType != 1 && threadType != 4) ||
                !(message.getStatus() == 3
                        || message.getStatus() == 1
                        || message.getStatus() == 8) ||
                message.getMessageType() == MessageConstants.MessageType.restore;
        if (!canVisibilityDetails) {
            itemMenu = new MenuItem(res.getString(R.string.view_detail_deliver),
                    isHasNoClick ? R.drawable.ic_seen_by_menu : -1, message, 117);
            list.add(itemMenu);
        }
        // Delete is added for every message; storage threads set the same tag 115 again.
        itemMenu = new MenuItem(res.getString(R.string.delete),
                isHasNoClick ? R.drawable.ic_delete_menu : -1, message, 115);
        if (messageBussiness.isStorageThread()) {
            itemMenu.setActionTag(115);
        }
        list.add(itemMenu);
        // Copy is offered for text and deep-link messages, except in private threads of type 1.
        if (message.getMessageType() == MessageConstants.MessageType.text
                || message.getMessageType() == MessageConstants.MessageType.deep_link) {
            itemMenu = new MenuItem(res.getString(R.string.copy),
                    isHasNoClick ? R.drawable.ic_copy_menu : -1, message, 114);

            if (threadType != 1 || !messageBussiness.isPrivateThread()) {
                list.add(itemMenu);
            }
        }

        // A message that fails the normal forward check, or whose content uses a hashtag, can
        // still get a forward entry with the block icon and tag 250 if it sits in a private thread
        // of type 1.
        if (canForwardMessage(message, messageBussiness, threadType) && !isContentUsingHashTag) {
            itemMenu = new MenuItem(res.getString(R.string.forward),
                    isHasNoClick ? R.drawable.ic_forward_menu : -1, message, 140);
            list.add(itemMenu);
        } else {
            if (canForwardFromPrivateThread(message, messageBussiness, threadType)) {
                itemMenu = new MenuItem(res.getString(R.string.forward),
                        isHasNoClick ? R.drawable.ic_block_forward_menu : -1, message, 250);
                list.add(itemMenu);
            }
        }

        // Only sent messages can be offered as SMS, and never when the number is secure.
        boolean availableSendSMS = !isNumberSecure && direction == MessageConstants.MessageDirection.send
                && canSendAsSms(message, messageBussiness, threadType);
        if (availableSendSMS) {
            itemMenu = new MenuItem(res.getString(R.string.mocha_2_sms),
                    isHasNoClick ? R.drawable.ic_sms_out_menu : -1, message, 1021);
            list.add(itemMenu);
        }
        // Recall is never offered in storage threads or for secure numbers, whatever
        // canRecallMessage says.
        boolean availableRevoke = !messageBussiness.isStorageThread() && !isNumberSecure && canRecallMessage(message, threadType);
        if (availableRevoke) {
            itemMenu = new MenuItem(res.getString(R.string.restore_msg),
                    isHasNoClick ? R.drawable.ic_recall_menu : -1, message, 170);
            list.add(itemMenu);
        }
        boolean isAvailablePin = !isNumberSecure && canPinMessage(message, messageBussiness, threadType);
        if (isAvailablePin) {
            itemMenu = new MenuItem(res.getString(R.string.pin_msg),
                    isHasNoClick ? R.drawable.ic_pin_menu : -1, message, 243);
            list.add(itemMenu);
        }

        // Reply needs a text or image message in thread type 0 or 1, outside storage threads, with
        // a non-secure number and no hashtag content.
        boolean canReply = !messageBussiness.isStorageThread()
                && !isNumberSecure
                && (message.getMessageType() == MessageConstants.MessageType.text
                || message.getMessageType() == MessageConstants.MessageType.image)
                && (threadType == 1
                || threadType == 0)
                && !isContentUsingHashTag;
        if (canReply) {
            itemMenu = new MenuItem(res.getString(R.string.reply),
                    isHasNoClick ? R.drawable.ic_reply_menu : -1, message, 147);
            list.add(itemMenu);
        }
        // Edit is limited to sent plain texts that are not large emoticons and not in a storage
        // thread.
        if (message.getDirection() == MessageConstants.MessageDirection.send
                && message.getMessageType() == MessageConstants.MessageType.text
                && !message.isLargeEmo()
                && !messageBussiness.isStorageThread()) {
            itemMenu = new MenuItem(res.getString(R.string.edit_message),
                    isHasNoClick ? R.drawable.ic_message_edit : -1, message, 255);
            list.add(itemMenu);
        }
        // Save is offered for any type except the two share-music kinds, outside thread type 5 and
        // outside private threads of type 1.
        if (threadType != 5
                && message.getMessageType() != MessageConstants.MessageType.actionShareMusic
                && message.getMessageType() != MessageConstants.MessageType.inviteShareMusic) {
            if (!(threadType == 1 && messageBussiness.isPrivateThread())) {
                itemMenu = new MenuItem(res.getString(R.string.save_message),
                        isHasNoClick ? R.drawable.ic_save_message_menu : -1, message, 702);
                list.add(itemMenu);
            }
        }

        // This entry needs the thread's DhVtt value to be exactly 1 and the admin flag set, and
        // only applies to images and texts.
        if (messageBussiness.getDhVtt() == 1
                && messageBussiness.isAdmin()
                && (message.getMessageType() == MessageConstants.MessageType.image
                || message.getMessageType() == MessageConstants.MessageType.text)) {
            itemMenu = new MenuItem(res.getString(R.string.report_video),
                    isHasNoClick ? R.drawable.ic_report_dhvtt : -1, message, 643);
            list.add(itemMenu);
        }
        return list;
    }

    /**
     * Always returns the same three entries, tagged 210, 211 and 212, with no drawables, whatever
     * the message.
     */
    public static ArrayList<MenuItem> buildReportMenuItems(Context context, ReengMessage message) {
        ArrayList<MenuItem> list = new ArrayList<>();
        Resources res = context.getResources();
        MenuItem itemReport = new MenuItem(res.getString(R.string.report_spam),
                -1, message, 210);
        MenuItem itemReport2 = new MenuItem(res.getString(R.string.report_badword),
                -1, message, 211);
        MenuItem itemReport3 = new MenuItem(res.getString(R.string.report_cheat),
                -1, message, 212);
        list.add(itemReport);
        list.add(itemReport2);
        list.add(itemReport3);
        return list;
    }

    // share file vcard của điện thoại
    public static ArrayList<ReengMessage> parseVCardContacts(Intent intent, Context context) {
        // Reads a vCard from the intent's EXTRA_STREAM URI and returns one share-contact message
        // per TEL line, named after the FN of the card the number sits in. It returns null when no
        // number is found or when anything throws, including a missing extras bundle.
        try {
            Object extraSteam = intent.getExtras().get(Intent.EXTRA_STREAM);
            if (extraSteam != null) {
                try (InputStream inputStream = context.getContentResolver().openInputStream((Uri) extraSteam);
                     BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                ArrayList<String> listNumber = new ArrayList<>();
                ArrayList<String> listName = new ArrayList<>(); // the name of each number's own card
                String curLine;
                String encoding = null;
                String carset = null;
                String name = null;

                while ((curLine = r.readLine()) != null) {
                    String[] parts = curLine.split(":");
                    if (parts.length != 2) {
                        continue;
                    }
                    // Resetting on BEGIN keeps a card without an FN line from inheriting the
                    // previous card's name, charset or encoding.
                    if (parts[0].equals("BEGIN")) {
                        // a new card: no name, charset or encoding of the card before it
                        name = null;
                        encoding = null;
                        carset = null;
                    } else if (parts[0].startsWith("FN")) {
                        // The property part is split on ";" and then on "=", so
                        // "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE" sets both carset and
                        // encoding before the value is read.
                        String[] subparts = parts[0].split(";");
                        for (String subpart : subparts) {
                            String[] incl = subpart.split("=");
                            if (incl.length == 2) {
                                if ("CHARSET".equals(incl[0])) {
                                    carset = incl[1];
                                } else if ("ENCODING".equals(incl[0])) {
                                    encoding = incl[1];
                                }
                            }
                        }
                        name = parts[1];
                        // In quoted-printable a trailing "=" is a soft line break, so the "=" is
                        // dropped and the next raw line is appended. The lines read here are used
                        // up and never parsed as properties.
                        if (encoding != null && "QUOTED-PRINTABLE".equalsIgnoreCase(encoding)) {
                            while (name.endsWith("=") && encoding != null) {
                                name = name.substring(0, name.length() - 1);
                                curLine = r.readLine();
                                if (curLine == null) {
                                    break;
                                }
                                name += curLine;
                            }
                            // When decoding fails or yields no bytes, name keeps the still-encoded
                            // text.
                            byte[] decoded = decodeQuotedPrintable(name.getBytes());
                            if (decoded != null && (decoded.length != 0)) {
                                try {
                                    // The card's CHARSET is used when given, otherwise UTF-8. An
                                    // unknown charset name is logged and also leaves the encoded
                                    // text as the name.
                                    name = carset != null ? new String(decoded, carset) : new String(decoded, StandardCharsets.UTF_8);
                                    Logger.info("MessageHelper", "name: " + name);
                                } catch (UnsupportedEncodingException e) {
                                    Logger.error("MessageHelper", "UnsupportedEncodingException", e);
                                }
                            }
                        }
                    } else if (parts[0].startsWith("TEL")) {
                        // The number keeps only digits and "+", and numbers that end up empty are
                        // dropped along with their name, so listNumber and listName stay the same
                        // length.
                        String phoneNumber = parts[1];
                        phoneNumber = MessageHelper.filterPhoneDigits(phoneNumber, true);
                        if (phoneNumber.length() > 0) {
                            listNumber.add(phoneNumber);
                            listName.add(name);
                        }
                    }
                }
                // Each number gets the name of its own card, the FN read before its TEL line.
                if (!listNumber.isEmpty()) {
                    // A null name falls back to the phone number as the message content; the file
                    // name field always carries the number.
                    ArrayList<ReengMessage> listMessage = new ArrayList<>();
                    for (int i = 0; i < listNumber.size(); i++) {
                        String phone = listNumber.get(i);
                        name = listName.get(i);
                        ReengMessage message = new ReengMessage();
                        message.setMessageType(MessageConstants.MessageType.shareContact);
                        message.setFileName(phone);
                        if (name != null) {
                            message.setContent(name);
                        } else {
                            message.setContent(phone);
                        }
                        listMessage.add(message);
                    }
                    return listMessage;
                }
                }
            }
        } catch (Exception e) {
            Logger.error("MessageHelper", "Exception", e);
        }
        return null;
    }

    //share multiple file có thêm dường dẫn file image.
    public static ArrayList<ReengMessage> parseMultipleImages(Intent intent, Context context) {
        // Turns a multi-item share into one image message per resolved path. Paths FileHelper
        // cannot resolve are skipped, so the result can be an empty list. No URIs, or an empty URI
        // list, gives null.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            ArrayList<String> imagePaths = new ArrayList<>();
            for (Uri mUri : imageUris) {
                imagePaths.add(FileHelper.getPathFromUri(context, mUri));
            }
            ArrayList<ReengMessage> listMessages = new ArrayList<>();
            if (imagePaths.size() > 0) {
                for (String image : imagePaths) {
                    if (!TextUtils.isEmpty(image)) {
                        ReengMessage message = new ReengMessage();
                        message.setFilePath(image);
                        message.setMessageType(MessageConstants.MessageType.image);
                        listMessages.add(message);
                    }
                }
                return listMessages;
            }
        }
        return null;
    }

    //share single file chỉ có đường dẫn file image.
    public static ArrayList<ReengMessage> parseSingleImage(Intent intent, Context context) {
        // Gives a one-element list when the shared URI resolves to a non-empty path, and null in
        // every other case.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Logger.debug("MessageHelper", "imageUri: " + imageUri);
        if (imageUri != null) {
            String imagePath = FileHelper.getPathFromUri(context, imageUri);
            if (!TextUtils.isEmpty(imagePath)) {
                ReengMessage message = new ReengMessage();
                message.setFilePath(imagePath);
                message.setMessageType(MessageConstants.MessageType.image);
                ArrayList<ReengMessage> listMessages = new ArrayList<>();
                listMessages.add(message);
                return listMessages;
            }
        }
        return null;
    }

    // câu văn nhận từ app khác
    public static ArrayList<ReengMessage> parseSharedText(Intent intent, Context context) {
        // Some senders put EXTRA_TEXT in as a CharSequence, for example styled text, so that form
        // is read when the String form is absent; neither present gives null.
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text == null) {
            CharSequence textSeq = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            if (textSeq == null) {
                return null;
            } else {
                text = textSeq.toString();
            }
        }
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(text)) {
            ArrayList<ReengMessage> listMessageText = new ArrayList<>();
            ReengMessage message = new ReengMessage();
            if ((text.startsWith("http://")
                    || text.startsWith("https://"))
                    && subject != null
                    && subject.length() != 0) {
                message.setFilePath(text);
                text = subject + "\n" + text;
            }
            message.setMessageType(MessageConstants.MessageType.text);
            message.setContent(text);
            listMessageText.add(message);
            return listMessageText;
        }
        return null;
    }

    /**
     * convert link file image sang file jpg
     * bo sung, format loai file, chua duoi la .jpg.
     */
    public static String ensureJpgExtension(String filePath) {
        // "IMG_1.PNG" is returned unchanged because the extension check lowercases; "abc123"
        // becomes "abc123.jpg".
        if (isImageFile(filePath)) {
            return filePath;
        }
        return filePath + ".jpg";
    }

    /**
     * Resize ảnh, xoay theo exif rồi ghi ra file jpg.
     *
     * @param b_hd: kích thước lớn nhất 2048 nếu HD, ngược lại 1280
     * @return đường dẫn file đã ghi, null nếu lỗi
     */
    public static String compressImageToFile(String imagePath, String subdir, String fileName, boolean b_hd) {
        /*Lấy kích thước thật của ảnh mà không load về Android*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight without allocating pixels; an
        // unreadable file leaves them zero or negative and the method returns null below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        Logger.debug("MessageHelper", "actualHeight = " + actualHeight + " , actualWidth = " + actualWidth);
        int orientation = ExifInterface.ORIENTATION_UNDEFINED, size;
        boolean isLandscape = false;
        /*lấy thông tin file ảnh orientation
         * ORIENTATION_UNDEFINED = 0;//Unknown
         ORIENTATION_NORMAL = 1;//Not rotated
         ORIENTATION_ROTATE_90 = 6;//Rotated 90 degrees
         ORIENTATION_ROTATE_180 = 3;//Rotated 180 degrees
         ORIENTATION_ROTATE_270 = 8;//Rotated 270 degrees
         * */
        if (b_hd) {
            size = 2048;    //chedo HD to nhat la 2048
        } else {
            size = 1280;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // If the EXIF read throws, orientation stays undefined and isLandscape comes only from
            // the width test being skipped, so the height cap is used.
            if (orientation == 6 || orientation == 8 || actualWidth > actualHeight) {
                isLandscape = true;
                Logger.debug("EXIF", "Exif: " + orientation);
            }
        } catch (IOException e) {
            Logger.error("MessageHelper", "IOException", e);
        }
        /*
         * tỉ lệ resize, đảm bảo ko lơ tỉ lệ*/
        if (actualWidth > 0 && actualHeight > 0) {
            // The long side is capped and the other follows the ratio. A 4000 by 3000 landscape
            // image with the 1280 cap becomes 1280 by (int)(1280 / 1.333) = 960; a 1000 by 800
            // image is below the cap and keeps its size.
            float ratio = (float) actualWidth / actualHeight;
            /*size to nhat la 2048, HD
             * 1280 la default*/
            if (isLandscape) {
                if (actualWidth >= size) {
                    actualWidth = size;
                    actualHeight = (int) (actualWidth / ratio);
                }
            } else {
                if (actualHeight >= size) {
                    actualHeight = size;
                    actualWidth = (int) (ratio * actualHeight);
                }
            }
            Logger.debug("MessageHelper", " resize actualHeight = " + actualHeight + " , actualWidth = " + actualWidth + " isLandscape: " + isLandscape);
            // The sampled decode is only a cheap first shrink; the exact target size is reached by
            // the canvas scaling below. For 4000 by 3000 into 1280 by 960 the factor is 3, giving
            // roughly 1333 by 1000 pixels.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            /*khởi tạo bitmap đã resize theo tỉ lệ*/
            Bitmap bmp = null;
            Bitmap scaled = null;
            try {
                bmp = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError exception) {
                Logger.error("MessageHelper", "OutOfMemoryError", exception);
                return null;
            }
            try {
                // A failed allocation here leaves scaled null, which the check below turns into a
                // null return.
                scaled = Bitmap.createBitmap(actualWidth, actualHeight, BitmapHelper.Defaults.BITMAP_CONFIG);
            } catch (OutOfMemoryError exception) {
                Logger.error("MessageHelper", "OutOfMemoryError", exception);
            }
            // After the real decode, outWidth and outHeight hold the sampled bitmap's size. The
            // factors therefore map the decoded bitmap to the target, for example 1280 / 1333 ≈
            // 0.96.
            float scaleX = actualWidth / (float) options.outWidth;
            float scaleY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY, middleX, middleY);
            /*khởi tạo canvas ghi bitmap vào*/
            if (scaled == null || bmp == null) {
                return null;
            }

            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(scaleMatrix);
            // The decoded bitmap is centered on the target and the matrix scales around that
            // center, so it fills the target exactly.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            /*get orientation ban đầu
             * ORIENTATION_UNDEFINED = 0;//Unknown
             ORIENTATION_NORMAL = 1;//Not rotated
             ORIENTATION_ROTATE_90 = 6;//Rotated 90 degrees
             ORIENTATION_ROTATE_180 = 3;//Rotated 180 degrees
             ORIENTATION_ROTATE_270 = 8;//Rotated 270 degrees
             *
             *
             * */
            // check the rotation of the image and display it properly

            Logger.debug("EXIF", "Exif: " + orientation);
            Matrix mat = new Matrix();
            // EXIF values 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other value leaves the
            // identity matrix and the pixels as drawn.
            if (orientation == 6) {
                mat.postRotate(90);
                Logger.debug("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                mat.postRotate(180);
                Logger.debug("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                mat.postRotate(270);
                Logger.debug("EXIF", "Exif: " + orientation);
            }
            // Rotating by 90 or 270 swaps the output's sides, so a 1280 by 960 canvas with
            // orientation 6 is saved as 960 by 1280.
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), mat, true);

            /*
             * nếu có subdir thì ghi vào thư mục rootPath + subdir
             * tên file: fileName hoặc image_mocha_ + timestamp + .jpg
             * */
            String fileNameThumb = null;
            String path = null;
            // With a subdir the output goes under the root path plus subdir, named fileName or
            // "image_mocha_" plus the current milliseconds plus ".jpg". Without one the source
            // file is overwritten.
            if (!TextUtils.isEmpty(subdir)) {
                String timestamp = System.currentTimeMillis() + "";
                String SCALED_IMAGE_DIR = AppConstants.AppPaths.rootPath + subdir;
                /*set ten file*/
                fileNameThumb = "";
                if (TextUtils.isEmpty(fileName)) {
                    fileNameThumb += "image_mocha_" + timestamp + ".jpg";
                } else {
                    fileNameThumb += fileName;
                }
                /*đã nằm trong thư mục rồi thì ghi đè path cũ luôn*/
                if (imagePath.startsWith(SCALED_IMAGE_DIR)) {
                    // A source already inside the output folder is overwritten in place, so
                    // repeated compression does not produce copies.
                    path = imagePath;
                } else {
                    path = SCALED_IMAGE_DIR + "/" + fileNameThumb;
                }
            } else {
                path = imagePath;
            }

            FileOutputStream out;
            try {
                out = new FileOutputStream(path);
                // JPEG quality 75 is fixed. The return value of compress is only logged, so the
                // path is returned even if encoding reported false; exceptions while opening or
                // closing the file give null.
                boolean scale = scaled.compress(Bitmap.CompressFormat.JPEG, 75, out);
                Logger.debug("MessageHelper", "scaled = " + scale + " height = " + scaled.getHeight() + " width = " + scaled.getWidth());
                out.close();
                return path;
            } catch (Exception e) {
                Logger.error("MessageHelper", "ExceptionEnd", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @param subdir,   vd .mocha/. cpthumbs ( vì trong class có gắn rootpath)
     * @param b_hd,     kích thước lớn nhất 2048 nếu HD, ngược lại 1280
     */
    public static void resizeImageWithCallback(String imagePath, String subdir, boolean b_hd, FileHelper.ResizeCallback callback) {
        /*Lấy kích thước thật của ảnh mà không load về Android*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same bounds, cap, sample, scale and rotate pipeline as compressImageToFile, but the
        // result goes to the callback with a displayed width-to-height ratio. The output name is
        // always generated and fileName is not taken.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        Logger.debug("MessageHelper", "actualHeight = " + actualHeight + " , actualWidth = " + actualWidth);
        int orientation = ExifInterface.ORIENTATION_UNDEFINED, sizeWidth;
        boolean isLandscape = false;
        float ratio = 1;
        /*lấy thông tin file ảnh orientation
         * ORIENTATION_UNDEFINED = 0;//Unknown
         ORIENTATION_NORMAL = 1;//Not rotated
         ORIENTATION_ROTATE_90 = 6;//Rotated 90 degrees
         ORIENTATION_ROTATE_180 = 3;//Rotated 180 degrees
         ORIENTATION_ROTATE_270 = 8;//Rotated 270 degrees
         * */
        if (b_hd) {
            //chedo HD to nhat la 2048
            sizeWidth = 2048;
        } else {
            sizeWidth = 1280;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == 6 || orientation == 8 || actualWidth > actualHeight) {
                isLandscape = true;
                Logger.debug("EXIF", "Exif: " + orientation);
            }
            // The ratio uses the sides as displayed: stored 4000 by 3000 with orientation 6 counts
            // as 3000 wide and 4000 high, so ratio is 0.75. If the EXIF read throws, ratio keeps
            // its initial 1.
            int height = actualHeight;
            int width = actualWidth;
            if (orientation == 6 || orientation == 8) {
                height = actualWidth;
                width = actualHeight;
            }
            ratio = (float) width / height;
        } catch (IOException e) {
            Logger.error("MessageHelper", "IOException", e);
        }
        /*
         * tỉ lệ resize, đảm bảo ko lơ tỉ lệ*/
        if (actualWidth > 0 && actualHeight > 0) {
            float scaleRatio = (float) actualWidth / actualHeight;
            /*size to nhat la 2048, HD
             * 1280 la default*/
            if (isLandscape) {
                if (actualWidth >= sizeWidth) {
                    actualWidth = sizeWidth;
                    actualHeight = (int) (actualWidth / scaleRatio);
                }
            } else {
                if (actualHeight >= sizeWidth) {
                    actualHeight = sizeWidth;
                    actualWidth = (int) (scaleRatio * actualHeight);
                }
            }
        } else {
            // Zero or negative bounds mean the file could not be decoded, so onFail is called and
            // nothing is written.
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        Logger.debug("MessageHelper", " resize actualHeight = " + actualHeight + " , actualWidth = " + actualWidth + " isLandscape: " + isLandscape);
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        /*khởi tạo bitmap đã resize theo tỉ lệ*/
        Bitmap bmp = null;
        Bitmap scaled = null;
        try {
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            Logger.error("MessageHelper", "OutOfMemoryError", exception);
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        try {
            scaled = Bitmap.createBitmap(actualWidth, actualHeight, BitmapHelper.Defaults.BITMAP_CONFIG);
        } catch (OutOfMemoryError exception) {
            Logger.error("MessageHelper", "OutOfMemoryError", exception);
        }
        // Formatted with at most two decimals and a dot whatever the locale, so 0.75 is passed to
        // onSuccess as "0.75" and a ratio of 1 as "1".
        String strRatio = new DecimalFormat("#.##").format(ratio);
        strRatio = strRatio.replace(",", ".");

        float scaleX = actualWidth / (float) options.outWidth;
        float scaleY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, middleX, middleY);

        /*khởi tạo canvas ghi bitmap vào*/
        if (scaled == null || bmp == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        /*get orientation ban đầu
         * ORIENTATION_UNDEFINED = 0;//Unknown
         ORIENTATION_NORMAL = 1;//Not rotated
         ORIENTATION_ROTATE_90 = 6;//Rotated 90 degrees
         ORIENTATION_ROTATE_180 = 3;//Rotated 180 degrees
         ORIENTATION_ROTATE_270 = 8;//Rotated 270 degrees
         *
         *
         * */
        // check the rotation of the image and display it properly

        Logger.debug("EXIF", "Exif: " + orientation);
        Matrix mat = new Matrix();
        if (orientation == 6) {
            mat.postRotate(90);
            Logger.debug("EXIF", "Exif: " + orientation);
        } else if (orientation == 3) {
            mat.postRotate(180);
            Logger.debug("EXIF", "Exif: " + orientation);
        } else if (orientation == 8) {
            mat.postRotate(270);
            Logger.debug("EXIF", "Exif: " + orientation);
        }
        scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), mat, true);

        String fileNameThumb = null;
        // Inside the output folder the source is overwritten; otherwise a fresh "image_mocha_"
        // plus milliseconds name is used and imagePath is replaced, and that new path is what
        // onSuccess receives.
        if (!TextUtils.isEmpty(subdir)) {
            String timestamp = System.currentTimeMillis() + "";
            String SCALED_IMAGE_DIR = AppConstants.AppPaths.rootPath + subdir;
            /*set ten file*/
            fileNameThumb = "image_mocha_" + timestamp + ".jpg";
            /*đã nằm trong thư mục rồi thì ghi đè path cũ luôn*/
            if (!imagePath.startsWith(SCALED_IMAGE_DIR)) {
                imagePath = SCALED_IMAGE_DIR + "/" + fileNameThumb;
            }
        }

        FileOutputStream out;
        try {
            // Success is reported once the stream is closed, regardless of what compress returned;
            // any exception while writing goes to onFail.
            out = new FileOutputStream(imagePath);
            boolean scale = scaled.compress(Bitmap.CompressFormat.JPEG, 75, out);
            Logger.debug("MessageHelper", "scaled = " + scale + " height = " + scaled.getHeight() + " width = " + scaled.getWidth());
            out.close();
            if (callback != null) {
                callback.onSuccess(imagePath, strRatio);
            }
        } catch (Exception e) {
            Logger.error("MessageHelper", "ExceptionEnd", e);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Cỡ chữ theo level, nhân hệ số theo cài đặt font (nhỏ: 0.85, lớn: 1.2)
     *
     * @param typeText: level cỡ chữ, 1-7 và 9; còn lại dùng level_3
     */
    public static float getTextSizeForLevel(Context context, int typeText) {
        // The font setting scales every level: setting 1 multiplies by 0.85, setting 3 by 1.2, and
        // any other value leaves 1. For example level 3 with setting 3 gives 1.2 times the
        // level_1_5 dimension, in pixels.
        float fos = 1f;
        Resources res = context.getResources();
        switch (AppSettingsManager.getInstance(context).getFontSize()) {
            case 1:
                fos *= 0.85f;
                break;
            case 3:
                fos *= 1.2f;
                break;
            default:
        }
        // Level 8 and any value outside 1 to 7 and 9 fall through to the level_3 dimension after
        // the switch.
        switch (typeText) {
            case 1:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_0);
            case 2:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_1);
            case 3:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_1_5);
            case 4:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_2);
            case 5:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_2_5);
            case 6:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_3);
            case 7:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_4);
            case 9:
                return fos * res.getDimension(R.dimen.mocha_text_size_level_6);
            default:
                break;
        }
        return fos * res.getDimension(R.dimen.mocha_text_size_level_3);
    }

    /**
     * Builds the MD5 of the base name, an underscore, the fallback name or the current
     * milliseconds, then the original extension including its dot. "report.pdf" with fallback
     * "abc" becomes the MD5 of "report" followed by "_abc.pdf".
     */
    public static String buildUniqueFileName(String originalName, String fallbackName) {
        String fileName;
        String fileExtension;
        if (!TextUtils.isEmpty(originalName)) {
            int position = originalName.lastIndexOf(".");
            if (position != -1) {
                fileExtension = originalName.substring(position);
                fileName = originalName.substring(0, position);
            } else {
                fileExtension = "";
                fileName = originalName;
            }

            if (!TextUtils.isEmpty(fallbackName)) {
                fileName = Md5Util.encode(fileName) + "_" + fallbackName + fileExtension;
            } else {
                fileName = Md5Util.encode(fileName) + "_" + System.currentTimeMillis() + fileExtension;
            }
            return fileName;
        } else {
            // With no original name the fallback is returned as is, with no hash or extension, and
            // when it is also empty the current milliseconds are used.
            if (!TextUtils.isEmpty(fallbackName)) {
                return fallbackName;
            }
            return String.valueOf(System.currentTimeMillis());
        }
    }

    //fileName md5_timestap.ext
    public static String buildTimestampedFileName(String originalName, String unusedParam) {
        // Tách tên file và extension
        int dotIndex = originalName.lastIndexOf(".");
        // The split is at the last dot, so "photo.final.jpg" hashes "photo.final" and keeps
        // ".jpg". A null name throws, and the second argument is not read.
        String name;
        String extension;

        if (dotIndex != -1) {
            extension = originalName.substring(dotIndex);
            name = originalName.substring(0, dotIndex);
        } else {
            extension = "";
            name = originalName;
        }

        // Tạo tên mới: md5(name)_timestamp.ext
        String md5Name = Md5Util.encode(name);
        String timestamp = String.valueOf(System.currentTimeMillis());
        return md5Name + "_" + timestamp + extension;
    }


    /**
     * Sets the message's playing flag before the call so checkFirstUrlAndFetchMetaData skips it
     * while the request runs. Both the success and error listeners clear the flag.
     */
    private static void requestMetaData(String content, ReengMessage message, ApplicationController mApp) {
        message.setPlaying(true);
        WSOnMedia rest = new WSOnMedia(mApp);
        rest.getMetaData(content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("MessageHelper", "getMetaDataFromServer: " + response);
                message.setPlaying(false);
                try {
                    // Only a "code" of "200" with a "content" member is used; other codes log
                    // "desc" when present. A code that is not a number throws into the catch and
                    // is logged.
                    int code = -1;
                    String desc = "";
                    JSONObject object = new JSONObject(response);
                    if (object.has("code")) {
                        String status = object.getString("code");
                        code = Integer.parseInt(status);
                        if (code == 200) {
                            if (object.has("content")) {
                                String contentStr = object.getString("content");
                                Logger.info("MessageHelper", "content: " + contentStr);
                                Gson gson = new Gson();
                                FeedContent feedContent = gson.fromJson(contentStr, FeedContent.class);
                                if (feedContent != null) {
                                    Logger.info("MessageHelper", "feedcontent: ok");
                                    // The raw content JSON, not the parsed object, is stored in
                                    // the file path. The message is then saved and its thread
                                    // refreshed without adding a new message.
                                    message.setFilePath(contentStr);
                                    mApp.getMessageBusiness().updateAllFieldsOfMessage(message);
                                    mApp.getMessageBusiness().refreshThreadWithoutNewMessage(message.getThreadId());
                                }
                            }
                        } else if (object.has("desc")) {
                            desc = object.getString("desc");
                            Logger.error("MessageHelper", "Error " + desc);
                        } else {
                            Logger.error("MessageHelper", "Error 2");
                        }
                    } else
                        Logger.error("MessageHelper", "Error 1");
                } catch (Exception e) {
                    Logger.error("MessageHelper", "getMetaDataFromServer parse error", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("MessageHelper", "VolleyError", error);
                message.setPlaying(false);
            }
        }, false);
    }

    /**
     * Accepts only jpg, png, gif and jpeg after lowercasing. A path with no dot is judged on its
     * whole lowercased name, so a name that is exactly "jpg" also passes.
     */
    public static boolean isImageFile(String filePath) {
        String ext = MessageHelper.getFileExtension(filePath);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        return "jpg".equals(ext) || "png".equals(ext) || "gif".equals(ext) || "jpeg".equals(ext);
    }

    /**
     * Applies only to private threads of type 1 and returns false everywhere else. Files need a
     * stored path and a status other than 2 or 6, so a file without a path falls through to the
     * last list and gets false.
     */
    private static boolean canForwardFromPrivateThread(ReengMessage message, ThreadMessage threadMessage, int threadType) {
        // tra ve false neu khong phai trong phong private
        if (!(threadType == 1
                && threadMessage != null
                && threadMessage.isPrivateThread())) {
            return false;
        }
        if (message.getMessageType() == MessageConstants.MessageType.file) {
            if (!TextUtils.isEmpty(message.getFilePath())
                    && message.getStatus() != 6
                    && message.getStatus() != 2) {
                return true;
            }
        }
        if (message.getMessageType() == MessageConstants.MessageType.image
                || message.getMessageType() == MessageConstants.MessageType.voicemail
                || message.getMessageType() == MessageConstants.MessageType.watch_video
                || message.getMessageType() == MessageConstants.MessageType.shareVideo) {
            // Media types are forwardable from a private thread only when their status is neither
            // 2 nor 6.
            return (message.getStatus() != 6)
                    && (message.getStatus() != 2);
        } else return message.getMessageType() == MessageConstants.MessageType.text
                || message.getMessageType() == MessageConstants.MessageType.shareContact
                || message.getMessageType() == MessageConstants.MessageType.voiceSticker
                || message.getMessageType() == MessageConstants.MessageType.shareLocation;
    }

    /**
     * threadMessage must not be null; its methods are called without a check. Type 3 threads,
     * private type 1 threads, encrypted type 0 threads and restore messages are refused first, in
     * that order.
     */
    private static boolean canForwardMessage(ReengMessage message, ThreadMessage threadMessage, int threadType) {
        if (threadType == 3) {
            return false;
        } else if (threadType == 1
                && threadMessage.isPrivateThread()) {
            return false;
        } else if (message.getMessageType() == MessageConstants.MessageType.restore) {
            return false;
        } else if (threadType == 0 && threadMessage.isEncryptThread()) {
            return false;
        } else if (threadMessage.isStorageThread() &&
                (message.getMessageType() == MessageConstants.MessageType.file) &&
                !TextUtils.isEmpty(message.getFilePath()) &&
                message.getStatus() != 6 &&
                message.getStatus() != 2) {
            // A file is forwardable only from a storage thread when it has a path and a status
            // other than 2 or 6. Outside storage threads a file reaches the last list and gets
            // false.
            return true;
        } else if (message.getMessageType() == MessageConstants.MessageType.image
                || message.getMessageType() == MessageConstants.MessageType.voicemail
                || message.getMessageType() == MessageConstants.MessageType.watch_video
                || message.getMessageType() == MessageConstants.MessageType.shareVideo) {
            // In a storage thread media is forwardable at any status; elsewhere the status must be
            // neither 2 nor 6, so a type 0 image with status 6 is refused.
            return threadMessage.isStorageThread() ||
                    (message.getStatus() != 6
                            && (message.getStatus() != 2));
        } else {
            return message.getMessageType() == MessageConstants.MessageType.text ||
                    message.getMessageType() == MessageConstants.MessageType.shareContact ||
                    message.getMessageType() == MessageConstants.MessageType.voiceSticker ||
                    message.getMessageType() == MessageConstants.MessageType.shareLocation;
        }
    }
}
