/*
 * Screen where the user starts a dating-game match search. initView registers for events, starts
 * the music list and search-notice loads, may start the background sound service, and asks for
 * location permission. initData then attaches the click handlers. The search button needs a
 * location fix from locationListener and a turn count other than 0 from showSearchNotifi before
 * presenter.startSearching runs. Its answer comes back through onSearchResult, where the code
 * picks a dialog or a fragment. Launch extras are handled at creation and again in onNewIntent,
 * and the lifecycle callbacks pause, resume and stop BackgroundSoundService.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.facebook.FacebookHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.datinggame.dialog.DialogCloseDatingGame;
import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;
import com.jalrolix.mocha.module.datinggame.dialog.TwoButtonDialog;
import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.datinggame.ui.foundmatch.CancelMatchEvent;
import com.jalrolix.mocha.module.datinggame.ui.quizhistory.QuizHistoryFragment;
import com.jalrolix.mocha.module.datinggame.ui.setting.SettingDatingFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo.YourParterInformFragment;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import core.framework.base.util.text.StringUtils;
import c.f.b.log.MoreOptionsDialogs;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartSearchingActivity  extends BaseActivity<StartSearchingView, StartSearchingPresenter> implements StartSearchingView , SoundToggleListener {



    /**
     * When this is false, onBackPressed ignores the system back action. Only disableBackPress and
     * enableBackPress change it.
     */
    private boolean backPressEnabled = true;

    @BindView(R.id.imgGift)
    ImageView imgGift;
    @BindView(R.id.imgHistory)
    ImageView imgHistory;
    @BindView(R.id.ctBackGround)
    ConstraintLayout ctBackGround;
    @BindView(R.id.imgGuide)
    ImageView imgGuide;
    @BindView(R.id.imgButton)
    ImageView imgButton;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.txtNotification)
    TextView txtNotification;
    @BindView(R.id.imgCancel)
    ImageView imgCancel;
    @BindView(R.id.imgSetting)
    ImageView imgSetting;
    /**
     * Holds the last received latitude as text. It stays null until the first fix and is passed to
     * every YourParterInformFragment opened here.
     */
    private String latitude;
    private String longitude;
    /**
     * Gates the search button. locationListener sets it, and a failed fix clears it without
     * clearing the old coordinates.
     */
    private boolean locationAvailable = false;
    private RxPermissions rxPermissions;
    FacebookHelper facebookHelper;
    /**
     * Set by showSearchNotifi. While it is null, searching is allowed; only an exact 0 leads to
     * the out-of-turns dialog.
     */
    private Integer remainingTurns;
    /**
     * onBackgroundMusicLoaded appends to this list and never clears it.
     */
    private ArrayList<String> songLinks = new ArrayList<String>();
    /**
     * One-shot listener. On success it clears the helper's listener before storing the
     * coordinates, so every new fetch has to pass it again.
     */
    private final LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationFailed() {
            locationAvailable = false;
        }

        @Override
        public void onLocationReceived(Location location) {
            LocationHelper locationHelper = LocationHelper.getInstance(ApplicationController.getInstance());
            locationHelper.setLocationListener(null);
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            // String.valueOf of a double is never empty, so any received fix sets this to true.
            locationAvailable = !StringUtils.isEmpty(latitude)
                    && !StringUtils.isEmpty(longitude);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_searching;
    }

    @Override
    protected StartSearchingPresenterImpl createPresenter() {
        return new StartSearchingPresenterImpl(this);
    }

    @SuppressLint("CheckResult")
    final void checkLocationPermissions() {
        boolean hasCoarseLocationPermission = rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasFineLocationPermission = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasCoarseLocationPermission && hasFineLocationPermission) {
            // Permisos concedidos
            // Obtener la ubicación actual
            LocationHelper locationHelper = LocationHelper.getInstance(ApplicationController.getInstance());
            locationHelper.getCurrentLocation(locationListener);
        } else if (ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            requestLocationPermissions();
        } else {
            // Builds a "package:" URI for this app so the system opens its app details page, where
            // the user can grant location by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermissions() {

        rxPermissions.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        // Permisos concedidos
                        // Obtener la ubicación actual
                        LocationHelper locationHelper = LocationHelper.getInstance(ApplicationController.getInstance());
                        locationHelper.getCurrentLocation(locationListener);
                    }
                });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void initView() {
        // Registration comes first so that onReloadData and onBackToSearching can receive events.
        // onDestroy undoes it.
        registerEventBus();
        // onResume, checkLocationPermissions and requestLocationPermissions all dereference
        // rxPermissions, so it must exist before any of them runs.
        rxPermissions = new RxPermissions(this);
        LocationHelper.getInstance((ApplicationController)getApplicationContext());
        presenter.loadBackgroundMusic();
        // The value 3 is passed to the notice request unchanged; onReloadData uses the same value.
        presenter.loadSearchNotifi(3);
        setBackStackLimit(0);
        setStatusBarPadding(R.drawable.bg_dating_toolbar,R.id.mainSearching);
        setStatusBarColor2(0);

        getIntent();
        facebookHelper = new FacebookHelper(this);
        ctBackGround.setBackgroundResource(R.drawable.ic_true_love);
        // Music starts only when the stored flag is exactly 1, and a missing flag reads as 0. On
        // API 26 and above the service is started both as a foreground service and as a plain
        // service. Below that, an existing instance is only paused.
        if(SharedPrefs.getInstance(this).getInt("PLAY_SEARCHING_MUSIC", 0) == 1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Si la versión es Oreo (API 26) o superior, usar startForegroundService
                ContextCompat.startForegroundService(this, new Intent(this, BackgroundSoundService.class));
                startService(new Intent(this, BackgroundSoundService.class));
            } else {
                if(BackgroundSoundService.getInstance() != null){
                    BackgroundSoundService.getInstance().pause();
                }
            }
        }
        // Plays the search button drawable as an animated GIF.
        Glide.with(this)
                .asGif()
                .load(R.drawable.ic_button_search)
                .into(imgButton);

        // The permission answer arrives asynchronously. A grant starts a location fetch through
        // locationListener.
        requestLocationPermissions();

        handleLaunchIntent(getIntent());
    }

    @Override
    protected void initData() {
        // These three buttons open QuizHistoryFragment with different titles and tags and always
        // pass false. The "history" launch type and result code 209 pass true instead.
        imgGift.setOnClickListener(item -> {
            addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.gifts),"giftsFragment", false));
        });
        imgHistory.setOnClickListener(item -> {
            addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.history),"historyFragment",false));
        });
        imgGuide.setOnClickListener( item -> {
            addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.guide),"guideFragment",false));
        });
        // Worked cases: with no fix, the location dialog opens. With remainingTurns null or 2,
        // startSearching runs. With remainingTurns 0, the share and invite dialog opens instead of
        // a request.
        btnNext.setOnClickListener( item ->{
            if(!locationAvailable){
                MoreOptionsDialogs.showDatingConfirmDialog(this, new LocationPermissionDialogListener(this), getString(R.string.need_alow_your_location),getString(R.string.allow_to_access_your_location),true);
            }else{
                if(remainingTurns == null || remainingTurns != 0){
                    presenter.startSearching();
                }else{
                    MoreOptionsDialogs.showDatingInputDialog(this, new ShareInviteDialogListener(this), getString(R.string.you_have_run_out_of_move), getString(R.string.share), getString(R.string.invite_dating), true);
                }
            }
        });
        imgSetting.setOnClickListener(item -> {
            showSettingFragment();
        });
        imgCancel.setOnClickListener( item -> {
            // The close dialog receives closeActivity as its confirm callback.
            new DialogCloseDatingGame(this,this::closeActivity).show();
        });
    }

    /**
     * The result code 500 is set only when the IS_FIRST_IN_APP flag is true; it defaults to false.
     * The activity finishes in either case.
     */
    public void closeActivity(){
        if(SharedPrefs.getInstance(this).getBoolean("IS_FIRST_IN_APP",false)){
            setResult(500);
        }
        finish();
    }

    /**
     * Routes on the EXTRA_TYPE extra. A null intent, a null or empty type, or an unknown value
     * does nothing, because the switch has no default branch.
     */
    private void handleLaunchIntent(Intent intent){
        if(intent != null){
            String typeNav = intent.getStringExtra("EXTRA_TYPE");
            if(typeNav != null && !typeNav.isEmpty()){
                switch (typeNav){
                    case "gifts": addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.gifts),"giftsFragment", false));  break;
                    case "history": addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.history),"historyFragment",true));  break;
                    case "guide": addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.guide),"guideFragment",false));
                        break;
                    case "setting": showSettingFragment();
                        break;
                    case "accept":
                        String msisdn = intent.getStringExtra("EXTRA_MSISDN");
                        String idSetQuestion = intent.getStringExtra("EXTRA_ID_SET_QUESTION");
                        String idObject = intent.getStringExtra("EXTRA_ID_OBJECT");
                        // All three extras must be non-empty, otherwise no dialog is shown.
                        // idSetQuestion must also be numeric, because Integer.parseInt throws
                        // NumberFormatException on anything else.
                        if (!StringUtils.isEmpty(msisdn) &&  !StringUtils.isEmpty(idSetQuestion) && !StringUtils.isEmpty(idObject) ) {
                            // The message is formatted with the signed-in account's own user name.
                            String name = ApplicationController.getInstance().getAccountBusiness().getUserName();
                            YourMatch yourMatch = new YourMatch();
                            yourMatch.setMsisdn(msisdn);
                            yourMatch.setIdObject(idObject);
                            yourMatch.setQuestionnaireId(Integer.parseInt(idSetQuestion));
                            MoreOptionsDialogs.showDatingConfirmDialog(StartSearchingActivity.this, new NotFoundMatchDialog.NotFoundMatchListener() {
                                @Override
                                public void onCloseClick() {
                                    // Không cần làm gì cả
                                }

                                @Override
                                public void onActionClick() {
                                    // Opens partner info with mode 3 and the current coordinates,
                                    // which are still null if no fix has arrived yet.
                                    addFragmentToContent(YourParterInformFragment.newInstance(yourMatch,longitude,latitude,3));
                                }
                            }, String.format(getString(R.string.some_one_just_like_you),name), getString(R.string.view_information), true);

                        }
                        break;
                    // LINK_SHARE and SERVICE are read as they are and handed straight to
                    // shareLink. Either one may be null if the extra is absent.
                    case "fb": String linkShare = intent.getStringExtra("LINK_SHARE");
                        String service = intent.getStringExtra("SERVICE");
                        MoreOptionsDialogs.showDatingInputDialog(this, new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onCloseClick() {

                            }

                            @Override
                            public void onFirstButtonClick() {
                                facebookHelper.shareLink(StartSearchingActivity.this, StartSearchingActivity.this.getCallbackManager(), linkShare, null, null, null, service);
                            }

                            @Override
                            public void onSecondButtonClick() {
                                if(ApplicationController.getInstance().getAccountBusiness().isLogin() ){
                                    UrlSchemeHandler.getInstance().openLink(StartSearchingActivity.this,"exampleapp://intro?ref=95");
                                }else{
                                    NavigationHelper.goToLogin(StartSearchingActivity.this, 25);
                                }
                            }
                        }, getString(R.string.you_have_run_out_of_move),getString(R.string.share), getString(R.string.invite_dating), true);
                }
            }
        }
    }

    /**
     * Every screen opened from this activity goes into the mainSearching container.
     */
    @Override
    public void addFragmentToContent(BaseFragmentNoNetwork baseFragment) {
        super.addFragmentToContainer(
                R.id.mainSearching,
                baseFragment
        );
    }

    @Override
    public void onBackgroundMusicLoaded(List<BackGroundMusic> musicList) {
        // Copies each song link in list order. A second load would add duplicates, because nothing
        // clears the list.
        for (int i = 0; i < musicList.size(); i++){
            BackGroundMusic model = musicList.get(i);
            songLinks.add(model.getLinkSong());
        }
        songLinks.size();
    }

    @Override
    public void onSoundToggled(Integer isSounding) {

        if(BackgroundSoundService.getInstance() != null){
            if(isSounding != 0){
                BackgroundSoundService.getInstance().play();
            }else{
                BackgroundSoundService.getInstance().stop();
            }
        }
    }

    @Override
    public void showSearchNotifi(StartSearchNotifi notifi) {
        // The button label is formatted with the turn count, for example 5 becomes the
        // start_searching text with "5" filled in.
        btnNext.setText(String.format(getString(R.string.start_searching),String.valueOf(notifi.getTurnMsisdn())));
        if(!StringUtils.isEmpty(notifi.getConfigHomeGameDating().getContent())){
            txtNotification.setText(notifi.getConfigHomeGameDating().getContent());
            // Selecting the TextView is what lets a marquee-configured TextView scroll its text.
            txtNotification.setSelected(true);
        }
        // String.valueOf never returns an empty string, not even for null, so this assignment
        // always runs. A turn count of 0 therefore turns the search button into the share and
        // invite dialog.
        if(!StringUtils.isEmpty(String.valueOf(notifi.getTurnMsisdn()))){
            remainingTurns = notifi.getTurnMsisdn();
        }
    }
    @Override
    public void onMessage(String message) {
    }
    @Override
    public void onBackPressed(){
        if(backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToSearching(CancelMatchEvent event) {
        addFragmentToContent(YourParterInformFragment.newInstance(null,longitude,latitude,1));
    }


    /**
     * Music is stopped here (the service's stop pauses and rewinds it), and the event-bus
     * registration made in initView is released.
     */
    @Override
    protected void onDestroy() {
        // unregisterEventBus pairs with the registration made in initView.
        super.onDestroy();
        if(BackgroundSoundService.getInstance() != null){
            BackgroundSoundService.getInstance().stop();
        }
        unregisterEventBus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity handles new launch extras the same way as a fresh launch.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(BackgroundSoundService.getInstance() != null){
            // Music pauses whenever the screen leaves the foreground.
            BackgroundSoundService.getInstance().pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(ReloadDataEvent event) {
        presenter.loadSearchNotifi(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasCoarseLocationPermission = rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasFineLocationPermission = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasCoarseLocationPermission && hasFineLocationPermission) {
            // Permisos concedidos
            // Obtener la ubicación actual
            LocationHelper locationHelper = LocationHelper.getInstance(ApplicationController.getInstance());
            locationHelper.getCurrentLocation(locationListener);
        }
        if(BackgroundSoundService.getInstance() != null){
            BackgroundSoundService.getInstance().resume();
        }

    }

    /**
     * While this is in effect, onBackPressed does nothing until enableBackPress is called.
     */
    public void disableBackPress(){
        backPressEnabled = false;
    }

    public void enableBackPress(){
        backPressEnabled = true;
    }

    @Override
    public void onSearchResult(int code, String message) {
        switch (code){
            case 208:
                MoreOptionsDialogs.showDatingConfirmDialog(StartSearchingActivity.this, new NotFoundMatchDialog.NotFoundMatchListener() {
                    @Override
                    public void onCloseClick() {
                        // Không cần làm gì cả
                    }

                    @Override
                    public void onActionClick() {

                    }
                }, getString(R.string.you_have_run_out_of_move), "OK", false);
                break;
            case 207:
                // Same actions as ShareInviteDialogListener: share the fixed link, or open the
                // intro link or the login screen.
                MoreOptionsDialogs.showDatingInputDialog(StartSearchingActivity.this, new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onFirstButtonClick() {
                        facebookHelper.shareLink(StartSearchingActivity.this, StartSearchingActivity.this.getCallbackManager(), "http%3A%2F%2Fapi.example%2Fapp", null, null, null, "gamedating");
                    }

                    @Override
                    public void onSecondButtonClick() {
                        if(ApplicationController.getInstance().getAccountBusiness().isLogin() ){
                            UrlSchemeHandler.getInstance().openLink(StartSearchingActivity.this,"exampleapp://intro?ref=95");
                        }else{
                            NavigationHelper.goToLogin(StartSearchingActivity.this, 25);
                        }
                    }
                }, getString(R.string.you_have_run_out_of_move),getString(R.string.share), getString(R.string.invite_dating), true);
                break;
            case 209:
                MoreOptionsDialogs.showDatingInputDialog(StartSearchingActivity.this ,new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onFirstButtonClick() {
                        // The first button opens partner info in mode 1, and the second opens
                        // history with the flag set to true.
                        addFragmentToContent(YourParterInformFragment.newInstance(null,longitude,latitude,1));
                    }

                    @Override
                    public void onSecondButtonClick() {
                        addFragmentToContent(QuizHistoryFragment.newInstance(getString(R.string.history),"historyFragment",true));
                    }
                }, message, getString(R.string.search), getString(R.string.history),false);
                break;
            case 200:
                addFragmentToContent(YourParterInformFragment.newInstance(null,longitude,latitude,1));
                break;
            default:
                showMessage(message);
                break;
        }
    }
    private void showSettingFragment(){
        // setListener receives this activity, which implements SoundToggleListener.
        SettingDatingFragment settingFragment = SettingDatingFragment.newInstance("Start_searching",null,"");
        settingFragment.setListener(StartSearchingActivity.this);
        addFragmentToContent(settingFragment);
    }
}
