/*
 * Lets the user fill four photo slots from the camera or the gallery, saves each pick as a file in
 * the app cache directory, and passes those files to the presenter for upload. initView reads the
 * screen type and either a UserDating or a LinkAvatar from the arguments and shows any photos that
 * already exist. initData wires the taps: a slot tap either clears an existing photo or records
 * pendingImageIndex and opens the pick dialog, and onActivityResult routes the returned image to
 * that slot. On "Type_Dating" the next button also sends a per-slot status string built by
 * getAvatarStatus. onDestroy notifies both listeners and posts an ImageFragmentExitEvent.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.datinggame.models.LinkAvatar;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment.InterestingNewUserFragment;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the AvatarUploadView for the presenter it creates. The same four slots are driven by a
 * UserDating on "Type_Dating", by a LinkAvatar on "Re_choose", and only by the cached files on any
 * other screen type.
 */
public class OnboardingImageFragment extends BaseFragment<AvatarUploadView, AvatarUploadPresenter> implements AvatarUploadView {
    @BindView(R.id.addImageFour)
    ImageView addImageFour;
    @BindView(R.id.addImageOne)
    ImageView addImageOne;
    @BindView(R.id.addImageThree)
    ImageView addImageThree;
    @BindView(R.id.addImageTwo)
    ImageView addImageTwo;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.ctFour)
    ConstraintLayout ctFour;
    @BindView(R.id.ctOne)
    ConstraintLayout ctOne;
    @BindView(R.id.ctThree)
    ConstraintLayout ctThree;
    @BindView(R.id.ctTwo)
    ConstraintLayout ctTwo;
    /**
     * Created in initView; showPickImageDialog uses it, so the dialog must not open before
     * initView has run.
     */
    private RxPermissions permissions;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgFour)
    ImageView imgFour;
    @BindView(R.id.imgOne)
    ImageView imgOne;
    @BindView(R.id.imgThree)
    ImageView imgThree;
    @BindView(R.id.imgTwo)
    ImageView imgTwo;
    /**
     * Set by showAvatar; onDestroy hands it to avatarListener only when it is non-null.
     */
    private LinkAvatar linkAvatar;
    /**
     * Slot number 1 to 4 that the next activity result fills. Every slot tap sets it just before
     * opening the dialog; a result arriving with any other value changes no slot but still enables
     * the next button.
     */
    private int pendingImageIndex;
    /**
     * Cached image per slot; null means no new photo was picked. updateNextButton enables the next
     * button while any of the four is non-null.
     */
    private File fileOne;
    private File fileTwo;
    private File fileThree;
    private File fileFour;
    /**
     * Links used on "Re_choose"; removing a photo sets the slot's link to null here.
     */
    private LinkAvatar reChooseAvatar;
    /**
     * Links used on "Type_Dating"; removing a photo sets the slot's avatar to null here, and
     * getAvatarStatus reads these links.
     */
    private UserDating userDating;
    /**
     * Read from the "Type_screen" argument. "Type_Dating", "Re_choose" and every other value each
     * take a different branch, and a null value makes the equals calls and the click switches
     * throw.
     */
    private String screenType;
    private OnAvatarChosenListener avatarListener;
    private OnFinishListener finishListener;
    /**
     * Set to true when a pick lands in the slot; removing the slot's photo does not set them back
     * to false. getAvatarStatus reads them only for the slot named by replacedIndex.
     */
    private boolean newImageOne = false;
    private boolean newImageTwo = false;
    private boolean newImageThree = false;
    private boolean newImageFour = false;
    /**
     * Last slot (1 to 4) whose existing link was removed on "Type_Dating" or "Re_choose"; 0 until
     * such a removal happens.
     */
    private int replacedIndex = 0;

    /**
     * Returns null for status 3 and the file for any other status. status must be non-null,
     * because comparing the Integer with 3 unboxes it.
     */
    private File filterFile(Integer status, File file) {
        if (status == 3) {
            return null;
        }
        return file;
    }


    /**
     * Status codes: 0 means no file. If TextUtils.isEmpty(link) is true, a file gives 2. Otherwise a file gives
     * 3 when replacedIndex names a slot whose new flag is set, and 1 otherwise. The 3 test reads
     * replacedIndex, not the slot being asked about. Any screenType other than "Type_Dating"
     * returns null, and screenType must be non-null.
     */
    private Integer getAvatarStatus(String link, @Nullable File file) {
        if (screenType.equals("Type_Dating")) {

            if (TextUtils.isEmpty(link)) {
                if (file == null) {
                    return 0;
                } else {
                    return 2;
                }

            } else {

                if (file != null) {
                    // Example: replacedIndex is 2 and newImageTwo is true. Slot 1 with a link and
                    // a file then also gets 3, because only replacedIndex is checked.
                    if ((replacedIndex == 1 && newImageOne)
                            || (replacedIndex == 2 && newImageTwo)
                            || (replacedIndex == 3 && newImageThree)
                            || (replacedIndex == 4 && newImageFour)) {
                        return 3;
                    }
                    return 1;
                } else {
                    return 0;
                }
            }

        }
        return null;
    }


    /**
     * Shows the cancel icon when TextUtils.isEmpty(link) is false and the add icon otherwise. This is the same
     * rule as the end of loadAvatar.
     */
    private void updateAddButton(@Nullable String link, ImageView btn) {
        if (!TextUtils.isEmpty(link)) {
            btn.setImageResource(R.drawable.ic_cancel_image);
        } else {
            btn.setImageResource(R.drawable.ic_add_image);
        }
    }

    /**
     * Writes <fileName>.png in the cache directory with JPEG data at quality 100. Each slot always
     * uses the same name, so a new pick for a slot overwrites that slot's earlier file. IO
     * failures are only printed, and the File object is returned either way.
     */
    public static File saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName + ".png");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteData = bos.toByteArray();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(byteData);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Compresses to JPEG at quality 100 and then recycles thumb, so the caller must not draw or
     * reuse that bitmap afterwards.
     */
    private byte[] bitmapToBytes(Bitmap thumb) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        thumb.recycle();
        return byteArray;
    }

    /**
     * Recomputes the button state from the four files alone. On "Type_Dating" and "Re_choose",
     * removing an existing link changes no file, so a removal on its own never enables the button.
     */
    private boolean updateNextButton() {
        if (fileOne == null && fileTwo == null && fileThree == null && fileFour == null) {
            btnNext.setEnabled(false);
            return false;
        } else {
            btnNext.setEnabled(true);
            return true;
        }
    }

    /**
     * Glide loads the bitmap into the view asynchronously.
     */
    private void showBitmap(ImageView image, Bitmap bitmap) {
        Glide.with(requireContext())
                .load(bitmap)
                .into(image);
    }

    /**
     * initView reads these three keys back. typeScreen must be non-null, because initView calls
     * equals on it.
     */
    public static OnboardingImageFragment newInstance(String typeScreen, UserDating userDating, LinkAvatar reUpdateAvatar) {
        OnboardingImageFragment fragment = new OnboardingImageFragment();

        Bundle args = new Bundle();
        args.putString("Type_screen", typeScreen);
        args.putSerializable("IMAGE_AVATAR", userDating);
        args.putSerializable("IMAGE_RE_CHOOSE", reUpdateAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Round-trips through JPEG bytes, which recycles the input, then scales to newHeight by
     * newHeight with filtering off. Example: a 1200x800 image at 120 becomes 120x120, so
     * non-square images are stretched.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newHeight) {
        byte[] byteData = bitmapToBytes(bitmap);

        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);

        int newWidth = newHeight; // Square output
        return Bitmap.createScaledBitmap(decodedBitmap, newWidth, newHeight, false);
    }

    /**
     * The request codes 1 (camera) and 2 (gallery) must match the two branches in
     * onActivityResult. If a permission is refused, nothing is started and the slot is left as it
     * was.
     */
    @SuppressLint("CheckResult")
    private void showPickImageDialog() {
        CharSequence options[] = new CharSequence[]{getString(R.string.take_photo), getString(R.string.choose_galery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.add_photo));

        builder.setItems(options, (dialog, item) -> {
            // The chosen row is matched by comparing its label text with the same string
            // resources.
            if (options[item].equals(getString(R.string.take_photo))) {

                permissions.requestEach(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted.granted) {
                                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, 1);
                            }
                        });

            } else if (options[item].equals(getString(R.string.choose_galery))) {
                // On API 33 and later, gallery access needs READ_MEDIA_IMAGES; older versions ask
                // for both storage permissions. request emits true only when every permission
                // asked for is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.request(Manifest.permission.READ_MEDIA_IMAGES)
                            .subscribe(status -> {
                                if (status) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto, 2);
                                }
                            });
                } else {
                    permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(status -> {
                                if (status) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto, 2);
                                }
                            });
                }

            } else if (options[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Sets the image and then the add/cancel icon from the same TextUtils.isEmpty(imageUrl) rule used by
     * updateAddButton.
     */
    public void loadAvatar(String imageUrl, ImageView imageView, ImageView addImageButton) {
        Glide.with(requireContext())
                .load(imageUrl)
                .into(imageView);
        if (!TextUtils.isEmpty(imageUrl)) {
            addImageButton.setImageResource(R.drawable.ic_cancel_image);
        } else {
            addImageButton.setImageResource(R.drawable.ic_add_image);
        }
    }

    /**
     * onDestroy calls this listener only if showAvatar has stored a linkAvatar.
     */
    public void setAvatarListener(OnAvatarChosenListener listener) {
        this.avatarListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_on_boarding_dating;
    }

    /**
     * Stores linkAvatar for onDestroy. "Re_choose" returns to the previous screen, and every other
     * type opens InterestingNewUserFragment with the avatar.
     */
    @Override
    public void showAvatar(LinkAvatar linkAvatar) {
        this.linkAvatar = linkAvatar;
        if (screenType.equals("Re_choose")) {
            goBack();
        } else {
            addFragment(InterestingNewUserFragment.newInstance(0, "", linkAvatar, null));
        }
    }

    @Override
    public void onUploadSuccess() {
        goBack();
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
        KeengLog.debug("upava", msg);
    }

    /**
     * The switches run at tap time on screenType, which initView must already have set. A null
     * value would throw.
     */
    @Override
    public void initData() {
        // On "Type_Dating" and "Re_choose" a slot with a link is cleared: the image, the icon and
        // the link are reset and replacedIndex is recorded. An empty slot opens the picker
        // instead. The other three add buttons repeat this for their own slot.
        addImageOne.setOnClickListener(view -> {
            switch (screenType) {
                case "Type_Dating":
                    // On these two screens the cached file is never cleared here. Once the link is
                    // null, later taps on the slot only reopen the picker, even if a file is
                    // cached.
                    if (!TextUtils.isEmpty(userDating.getAvatar1())) {
                        imgOne.setImageBitmap(null);
                        addImageOne.setImageResource(R.drawable.ic_add_image);
                        userDating.setAvatar1("");
                        userDating.setAvatar1(null);
                        replacedIndex = 1;

                    } else {
                        pendingImageIndex = 1;
                        showPickImageDialog();
                    }
                    break;
                case "Re_choose":


                    if (!TextUtils.isEmpty(reChooseAvatar.getLinkAvatar1())) {
                        imgOne.setImageBitmap(null);
                        addImageOne.setImageResource(R.drawable.ic_add_image);
                        reChooseAvatar.setLinkAvatar1("");
                        reChooseAvatar.setLinkAvatar1(null);
                        replacedIndex = 1;

                    } else {
                        pendingImageIndex = 1;
                        showPickImageDialog();
                    }

                    break;


                // Other screen types toggle on the cached file: setting it to null drops the slot
                // from the upload.
                default:
                    if (fileOne != null) {
                        fileOne = null;
                        imgOne.setImageBitmap(null);
                        addImageOne.setImageResource(R.drawable.ic_add_image);
                    } else {
                        pendingImageIndex = 1;
                        showPickImageDialog();
                    }
            }
            // Runs after every tap so that the button matches the files that remain.
            updateNextButton();
        });

        addImageTwo.setOnClickListener(view -> {
            switch (screenType) {
                case "Type_Dating": {
                    if (!TextUtils.isEmpty(userDating.getAvatar2())) {
                        imgTwo.setImageBitmap(null);
                        addImageTwo.setImageResource(R.drawable.ic_add_image);
                        userDating.setAvatar2("");
                        userDating.setAvatar2(null);
                        replacedIndex = 2;

                    } else {
                        pendingImageIndex = 2;
                        showPickImageDialog();
                    }
                }
                break;
                case "Re_choose": {

                    if (!TextUtils.isEmpty(reChooseAvatar.getLinkAvatar2())) {
                        imgTwo.setImageBitmap(null);
                        addImageTwo.setImageResource(R.drawable.ic_add_image);
                        reChooseAvatar.setLinkAvatar2("");
                        reChooseAvatar.setLinkAvatar2(null);
                        replacedIndex = 2;

                    } else {
                        pendingImageIndex = 2;
                        showPickImageDialog();
                    }
                }
                break;
                default:
                    if (fileTwo != null) {
                        fileTwo = null;
                        imgTwo.setImageBitmap(null);
                        addImageTwo.setImageResource(R.drawable.ic_add_image);

                    } else {
                        pendingImageIndex = 2;
                        showPickImageDialog();
                    }
            }
            updateNextButton();
        });

        addImageThree.setOnClickListener(view -> {
            switch (screenType) {
                case "Type_Dating":
                    if (!TextUtils.isEmpty(userDating.getAvatar3())) {
                        imgThree.setImageBitmap(null);
                        addImageThree.setImageResource(R.drawable.ic_add_image);
                        userDating.setAvatar3("");
                        userDating.setAvatar3(null);
                        replacedIndex = 3;

                    } else {
                        pendingImageIndex = 3;
                        showPickImageDialog();
                    }
                    break;
                case "Re_choose":

                    if (!TextUtils.isEmpty(reChooseAvatar.getLinkAvatar3())) {
                        imgThree.setImageBitmap(null);
                        addImageThree.setImageResource(R.drawable.ic_add_image);
                        reChooseAvatar.setLinkAvatar3("");
                        reChooseAvatar.setLinkAvatar3(null);
                        replacedIndex = 3;

                    } else {
                        pendingImageIndex = 3;
                        showPickImageDialog();
                    }

                    break;


                default:
                    if (fileThree != null) {
                        fileThree = null;
                        imgThree.setImageBitmap(null);
                        addImageThree.setImageResource(R.drawable.ic_add_image);
                    } else {
                        pendingImageIndex = 3;
                        showPickImageDialog();
                    }

            }
            updateNextButton();
        });


        addImageFour.setOnClickListener(view -> {
            switch (screenType) {
                case "Type_Dating":
                    if (!TextUtils.isEmpty(userDating.getAvatar4())) {
                        imgFour.setImageBitmap(null);
                        addImageFour.setImageResource(R.drawable.ic_add_image);
                        userDating.setAvatar4("");
                        userDating.setAvatar4(null);
                        replacedIndex = 4;

                    } else {
                        pendingImageIndex = 4;
                        showPickImageDialog();
                    }
                    break;
                case "Re_choose":

                    if (!TextUtils.isEmpty(reChooseAvatar.getLinkAvatar4())) {
                        imgFour.setImageBitmap(null);
                        addImageFour.setImageResource(R.drawable.ic_add_image);
                        reChooseAvatar.setLinkAvatar4("");
                        reChooseAvatar.setLinkAvatar4(null);
                        replacedIndex = 4;

                    } else {
                        pendingImageIndex = 4;
                        showPickImageDialog();
                    }

                    break;


                default:
                    if (fileFour != null) {
                        fileFour = null;
                        imgFour.setImageBitmap(null);
                        addImageFour.setImageResource(R.drawable.ic_add_image);
                    } else {
                        pendingImageIndex = 4;
                        showPickImageDialog();
                    }

            }
            updateNextButton();
        });

        imgBack.setOnClickListener(v -> {
            goBack();
        });

        // Tapping the photo itself always reopens the picker for that slot, whatever the slot
        // holds.
        imgFour.setOnClickListener(v -> {
            pendingImageIndex = 4;
            showPickImageDialog();
        });

        imgThree.setOnClickListener(v -> {
            pendingImageIndex = 3;
            showPickImageDialog();
        });


        imgTwo.setOnClickListener(v -> {
            pendingImageIndex = 2;
            showPickImageDialog();
        });

        imgOne.setOnClickListener(v -> {
            pendingImageIndex = 1;
            showPickImageDialog();
        });


        // Nothing is sent when no slot has a cached file.
        btnNext.setOnClickListener(v -> {
            if (updateNextButton()) {

                btnNext.setEnabled(true);

                if (screenType.equals("Type_Dating")) {
                    // Each part is "<slot>-<status>". Example: slot 1 has a link and a new file
                    // (replacedIndex 0), slot 2 has a file but no link, slots 3 and 4 have no
                    // file. The result is "1-1;2-2;3-0;4-0".
                    String status1 = "1-" + getAvatarStatus(userDating.getAvatar1(), fileOne);
                    String status2 = "2-" + getAvatarStatus(userDating.getAvatar2(), fileTwo);
                    String status3 = "3-" + getAvatarStatus(userDating.getAvatar3(), fileThree);
                    String status4 = "4-" + getAvatarStatus(userDating.getAvatar4(), fileFour);
                    String imgState = status1 + ";" + status2 + ";" + status3 + ";" + status4;

                    filterFile(getAvatarStatus(userDating.getAvatar1(), fileOne), fileOne);
                    filterFile(getAvatarStatus(userDating.getAvatar2(), fileTwo), fileTwo);
                    filterFile(getAvatarStatus(userDating.getAvatar3(), fileThree), fileThree);
                    filterFile(getAvatarStatus(userDating.getAvatar4(), fileFour), fileFour);

                    presenter.uploadAvatars(fileOne, fileTwo, fileThree, fileFour, imgState);
                } else {
                    // "Re_choose" and every other non-dating type send only the four files, with
                    // null for empty slots.
                    presenter.uploadAvatarImages(fileOne, fileTwo, fileThree, fileFour);
                }
            }
        });
    }

    /**
     * Reads the arguments and shows the starting photos. If there are no arguments, screenType
     * stays null and the equals check below throws.
     */
    @Override
    public void initView() {
        btnNext.setBackgroundResource(R.drawable.bg_next_dating);
        imgOne.setBackgroundResource(R.drawable.bg_image_dating);
        imgTwo.setBackgroundResource(R.drawable.bg_image_dating);
        imgThree.setBackgroundResource(R.drawable.bg_image_dating);
        imgFour.setBackgroundResource(R.drawable.bg_image_dating);

        if (getArguments() != null) {
            screenType = getArguments().getString("Type_screen");
            reChooseAvatar = (LinkAvatar) getArguments().getSerializable("IMAGE_RE_CHOOSE");
        }
        if (getArguments() != null) {
            userDating = (UserDating) getArguments().getSerializable("IMAGE_AVATAR");
        }
        // Shows the four existing links in the photo views. The add icons are left as they are,
        // and next starts disabled because no file is cached yet.
        if (screenType.equals("Re_choose")) {
            btnNext.setText(getString(R.string.update));
            if (requireActivity() instanceof StartSearchingActivity) {
                ((StartSearchingActivity) requireActivity()).enableBackPress();
            }
            Glide.with(requireContext())
                    .load(reChooseAvatar.getLinkAvatar1())
                    .into(imgOne);
            Glide.with(requireContext())
                    .load(reChooseAvatar.getLinkAvatar2())
                    .into(imgTwo);
            Glide.with(requireContext())
                    .load(reChooseAvatar.getLinkAvatar3())
                    .into(imgThree);
            Glide.with(requireContext())
                    .load(reChooseAvatar.getLinkAvatar4())
                    .into(imgFour);
            btnNext.setEnabled(false);
        }
        // loadAvatar sets each photo and its add/cancel icon from the UserDating links. next
        // starts disabled until a new pick is cached.
        if (screenType.equals("Type_Dating")) {
            btnNext.setText(getString(R.string.update));
            if (requireActivity() instanceof StartSearchingActivity) {
                ((StartSearchingActivity) requireActivity()).enableBackPress();
            }
            if (userDating != null) {
                loadAvatar(userDating.getAvatar1(), imgOne, addImageOne);
                loadAvatar(userDating.getAvatar2(), imgTwo, addImageTwo);
                loadAvatar(userDating.getAvatar3(), imgThree, addImageThree);
                loadAvatar(userDating.getAvatar4(), imgFour, addImageFour);

                updateAddButton(userDating.getAvatar1(), addImageOne);
                updateAddButton(userDating.getAvatar2(), addImageTwo);
                updateAddButton(userDating.getAvatar3(), addImageThree);
                updateAddButton(userDating.getAvatar4(), addImageFour);
            }
            btnNext.setEnabled(false);
        }

        // Must exist before any slot tap opens the pick dialog.
        permissions = new RxPermissions(this);
        ApplicationController application = (ApplicationController) requireActivity().getApplicationContext();
    }

    /**
     * Builds the presenter whose uploadAvatars and uploadAvatarImages the next button calls.
     */
    @Override
    public AvatarUploadPresenterImpl createPresenter() {
        return new AvatarUploadPresenterImpl(this);
    }

    /**
     * Results other than RESULT_OK are ignored. The slot filled is the one in pendingImageIndex,
     * and the next button is enabled before the slot is chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The camera returns its image in the "data" extra. That bitmap is shown through Glide
            // and cached without scaling.
            if (requestCode == 1) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");


                btnNext.setEnabled(true);
                switch (pendingImageIndex) {
                    case 1:
                        showBitmap(imgOne, bitmap);
                        addImageOne.setImageResource(R.drawable.ic_cancel_image);
                        fileOne = saveBitmapToCache(requireContext(), bitmap, "avatar1");
                        newImageOne = true;
                        break;
                    case 2:
                        showBitmap(imgTwo, bitmap);
                        addImageTwo.setImageResource(R.drawable.ic_cancel_image);
                        fileTwo = saveBitmapToCache(requireContext(), bitmap, "avatar2");
                        newImageTwo = true;
                        break;
                    case 3:
                        showBitmap(imgThree, bitmap);
                        addImageThree.setImageResource(R.drawable.ic_cancel_image);
                        fileThree = saveBitmapToCache(requireContext(), bitmap, "avatar3");
                        newImageThree = true;
                        break;
                    case 4:
                        showBitmap(imgFour, bitmap);
                        addImageFour.setImageResource(R.drawable.ic_cancel_image);
                        fileFour = saveBitmapToCache(requireContext(), bitmap, "avatar4");
                        newImageFour = true;
                        break;
                }


            } else if (requestCode == 2) {

                // Looks up the file path in the DATA column of the picked item.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor cursor = getBaseActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePath[0]);

                String imagePath = cursor.getString(columnIndex);

                cursor.close();

                // If there is no path, or decoding the file fails, the image is read through the
                // content resolver stream instead. If both fail, the method returns and no slot
                // changes.
                Bitmap internalConverted = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
                if (internalConverted == null) {
                    try (InputStream in = getBaseActivity().getContentResolver().openInputStream(selectedImage)) {
                        internalConverted = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (internalConverted == null) {
                    return;
                }
                Bitmap bitmap;
                // The gallery image is made 120x120 before it is shown and cached; this also
                // recycles internalConverted.
                bitmap = scaleBitmap(internalConverted, 120);


                btnNext.setEnabled(true);
                switch (pendingImageIndex) {
                    case 1:
                        imgOne.setImageBitmap(bitmap);
                        addImageOne.setImageResource(R.drawable.ic_cancel_image);
                        fileOne = saveBitmapToCache(requireContext(), bitmap, "avatar1");
                        newImageOne = true;
                        break;
                    case 2:
                        imgTwo.setImageBitmap(bitmap);
                        addImageTwo.setImageResource(R.drawable.ic_cancel_image);
                        fileTwo = saveBitmapToCache(requireContext(), bitmap, "avatar2");
                        newImageTwo = true;
                        break;
                    case 3:
                        imgThree.setImageBitmap(bitmap);
                        addImageThree.setImageResource(R.drawable.ic_cancel_image);
                        fileThree = saveBitmapToCache(requireContext(), bitmap, "avatar3");
                        newImageThree = true;
                        break;
                    case 4:
                        imgFour.setImageBitmap(bitmap);
                        addImageFour.setImageResource(R.drawable.ic_cancel_image);

                        fileFour = saveBitmapToCache(requireContext(), bitmap, "avatar4");
                        newImageFour = true;
                        break;
                }
            }

        }
    }

    /**
     * The listeners and the event post all run before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (avatarListener != null && linkAvatar != null) {
            avatarListener.onAvatarChosen(linkAvatar);
        }
        if (finishListener != null) {
            finishListener.setFinished(true);
        }
        EventBus.getDefault().post(new ImageFragmentExitEvent());
        super.onDestroy();
    }
}
