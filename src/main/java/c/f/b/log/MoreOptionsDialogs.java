/*
 * Builds and shows the app's bottom-sheet option menus, plus a few stand-alone confirm dialogs.
 * Each menu method follows the same steps. It fills a list of MenuItem rows (label, icon, optional
 * data, numeric action id) and inflates a layout holding a RecyclerView with id recycler_view. It
 * then binds a MenuItemAdapter to that list and shows the result in a new BottomSheetMenuDialog. A
 * tap on a row reports the row's action id to the caller's listener, along with the object the
 * menu was opened for (or the row's own data, for the speed menu), and then closes the sheet.
 * Callers tell rows apart only by action id, so a listener's handling has to match the ids
 * assigned here.
 */
package c.f.b.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.framework.base.app.common.ScreenUtil;
import app.common.base.database.constant.VideoListType;
import app.chat.ViewItemListener;
import app.chat.ObjectHighlightListener;
import core.framework.base.media.model.Movie;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.adapter.menu.MenuItemAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;
import com.jalrolix.mocha.module.datinggame.dialog.TwoButtonDialog;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.BottomSheetMenuDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state; the activity argument supplies
 * the strings, the layout inflater and the host window for each dialog.
 */
public class MoreOptionsDialogs {

	/**
	 * Shows the options for a Movie, with rows added in display order: share (192), then
	 * add_favorite (655) and add_later (656) only when the account is logged in, then cancel
	 * (654). A signed-out user therefore sees two rows and a signed-in one sees four. Every tap
	 * hands the same movie and the row's action id to the listener.
	 */
	public static void showMovieMoreMenu(final BaseSlidingFragmentActivity activity, Movie movie, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		// Login state is read once, while the rows are built; signing in or out while the sheet is
		// open does not change them.
		if (ApplicationController.getInstance().getAccountBusiness().isLoggedIn()) {
			menuItems.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));
			menuItems.add(new MenuItem(activity.getString(R.string.add_later), R.drawable.ic_movie_later_option, null, 656));
		}

		// Cancel is an ordinary row with its own action id, so the listener is still called with
		// 654 before the sheet closes.
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		// Inflating with a null parent and attachToRoot false returns the layout's root
		// unattached; the dialog adopts it through setContentView further down.
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		// Only this child is used, so any layout passed to inflate must contain a RecyclerView
		// with id recycler_view, otherwise findViewById returns null here.
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		// The anonymous listener captures movie, listener and dialog, which is why they are final
		// or effectively final; the adapter decides when onItemClick fires and which object it
		// passes.
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				// The instanceof test also rejects a null object; in that case nothing is
				// reported, but the sheet still closes.
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					// A null listener is allowed; the menu then simply closes on any tap.
					if (listener != null) {
						listener.onObjectHighlighted(movie, menuItem.getActionId());
					}
				}

				// Dismissal sits outside both checks, so every tap closes the sheet, even when the
				// clicked object is not a MenuItem.
				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		// Every menu here calls this helper with the same null and true arguments, so all lists
		// are set up alike and only the adapter's rows differ.
		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		// Content is set before show(), so the rows are in place when the sheet appears.
		dialog.setContentView(dialogView);
		// The show hook does nothing here; showPlaybackSpeedMenu is the one method that uses it to
		// adjust the sheet's behavior.
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Menu for an entry of a watch-later list: share (192), remove_later (657) and cancel (654),
	 * in that order. The data object is passed through to the listener untouched; nothing here
	 * inspects its type.
	 */
	public static void showRemoveLaterMenu(final BaseSlidingFragmentActivity activity, Object data, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
		menuItems.add(new MenuItem(activity.getString(R.string.remove_later), R.drawable.ic_del_option, null, 657));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(data, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Same three-row pattern as showRemoveLaterMenu, but the middle row is labelled remove_liked
	 * and carries id 659. A listener shared by both menus can therefore tell the two removals
	 * apart by id alone.
	 */
	public static void showRemoveLikedMenu(final BaseSlidingFragmentActivity activity, Object data, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
		menuItems.add(new MenuItem(activity.getString(R.string.remove_liked), R.drawable.ic_del_option, null, 659));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(data, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Three rows: share (192), remove_watched (658) and cancel (654). Id 658 is also produced by
	 * showVideoRemoveMenu for any list type other than saved, so a listener serving both menus
	 * gets the same id from either.
	 */
	public static void showRemoveWatchedMenu(final BaseSlidingFragmentActivity activity, Object data, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
		menuItems.add(new MenuItem(activity.getString(R.string.remove_watched), R.drawable.ic_del_option, null, 658));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(data, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Menu for an AllModel item: share (192), add_favorite (655) and cancel (654). Unlike
	 * showMovieMoreMenu, the favorite row is added whatever the login state.
	 */
	public static void showMusicMoreMenu(final BaseSlidingFragmentActivity activity, AllModel allModel, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
		menuItems.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		// Only this method inflates dialog_more_tab_music; the other menus use the movie, video or
		// playback-speed layouts, each of which must also contain recycler_view.
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_music, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(allModel, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Share-or-cancel menu for a ContactItem. It has two rows, ids 192 and 654, and the contact is
	 * handed back to the listener on either tap.
	 */
	public static void showShareOnlyMenu(final BaseSlidingFragmentActivity activity, ContactItem contactItem, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(contactItem, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Five actions plus cancel, with ids 619, 673, 119, 228, 674 and 654 in display order. Results
	 * go through ViewItemListener rather than ObjectHighlightListener, so there is no subject
	 * object. The first two arguments of onItemViewClicked are always null, and only the action id
	 * identifies the choice.
	 */
	public static void showNewItemsMenu(final BaseSlidingFragmentActivity activity, final ViewItemListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(activity.getString(R.string.menu_mark_read_all), R.drawable.ic_mark_all_read, null, 619));
		menuItems.add(new MenuItem(activity.getString(R.string.menu_call_history), R.drawable.ic_clock, null, 673));
		menuItems.add(new MenuItem(activity.getString(R.string.create_new_group), R.drawable.ic_group, null, 119));
		menuItems.add(new MenuItem(activity.getString(R.string.title_new_call), R.drawable.ic_new_call, null, 228));
		menuItems.add(new MenuItem(activity.getString(R.string.new_message), R.drawable.ic_send, null, 674));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onItemViewClicked(null, null, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Same share/cancel pair as showShareOnlyMenu; the only difference is the ShareTarget handed
	 * back to the listener.
	 */
	public static void showShareTargetMenu(final BaseSlidingFragmentActivity activity, ShareTarget shareTarget, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(shareTarget, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Two image choices, ids 113 and 112, plus cancel (654). As with the other ViewItemListener
	 * menus, no object accompanies the id, so the caller must already know what the image is for.
	 */
	public static void showChannelImageMenu(final BaseSlidingFragmentActivity activity, final ViewItemListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(activity.getString(R.string.channel_new_image), R.drawable.ic_menu_camera, null, 113));
		menuItems.add(new MenuItem(activity.getString(R.string.channel_upload_image), R.drawable.ic_setting_image, null, 112));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onItemViewClicked(null, null, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Menu for a Video with four rows: share (192), save (670), add_later (656) and cancel (654).
	 * No login check is made here, unlike showMovieMoreMenu, so the add_later row appears for
	 * every user.
	 */
	public static void showVideoSaveMenu(final BaseSlidingFragmentActivity activity, Video video, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		menuItems.add(new MenuItem(activity.getString(R.string.save), R.drawable.ic_add_option, null, 670));

		menuItems.add(new MenuItem(activity.getString(R.string.add_later), R.drawable.ic_movie_later_option, null, 656));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(video, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
	/**
	 * Share/cancel pair typed to Movie. Its rows match showShareOnlyMenu, but the listener
	 * receives the movie.
	 */
	public static void showShareCancelMenu(final BaseSlidingFragmentActivity activity, Movie movie, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(movie, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Speed picker that returns its dialog so the caller can keep a handle to it. It returns null
	 * without showing anything when the activity is null or finishing. Each speed row carries its
	 * speed as boxed Float data, and all speed rows share action id 121. The listener receives
	 * that data instead of a subject object, while the cancel row reports null data with id 654.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public static BottomSheetMenuDialog showPlaybackSpeedMenu(final BaseSlidingFragmentActivity activity, float currentSpeed, final ObjectHighlightListener listener) {
		if (activity == null || activity.isFinishing()) return null;
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		// The current speed is matched by exact float equality against each preset, so at most one
		// row gets the selected icon. For example, currentSpeed 1.25f marks only the 1.25x row,
		// while 1.1f, or a value that differs from a preset by rounding, leaves every row
		// unselected.
		int iconCurrentSpeed025 = (currentSpeed == 0.25f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed05 = (currentSpeed == 0.5f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed075 = (currentSpeed == 0.75f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed1 = (currentSpeed == 1f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed125 = (currentSpeed == 1.25f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed15 = (currentSpeed == 1.5f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
		int iconCurrentSpeed2 = (currentSpeed == 2f) ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;


		// Rows run in ascending speed. Labels are literals except on the 1x row, which uses the
		// localized normal string.
		menuItems.add(new MenuItem("0.25x", iconCurrentSpeed025, 0.25f, 121));
		menuItems.add(new MenuItem("0.5x", iconCurrentSpeed05, 0.5f, 121));
		menuItems.add(new MenuItem("0.75x", iconCurrentSpeed075, 0.75f, 121));
		menuItems.add(new MenuItem(activity.getString(R.string.normal), iconCurrentSpeed1, 1f, 121));
		menuItems.add(new MenuItem("1.25x", iconCurrentSpeed125, 1.25f, 121));
		menuItems.add(new MenuItem("1.5x", iconCurrentSpeed15, 1.5f, 121));
		menuItems.add(new MenuItem("2.0x", iconCurrentSpeed2, 2f, 121));
		// Cancel carries null data, so a listener that reads the speed from the data has to expect
		// null when the id is 654.
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_playback_speedd_video, null, false);
		// In landscape the sheet is narrowed to the shorter screen side. For example, a 2400 x
		// 1080 screen gives minSize 1080, so the content is 1080 px wide instead of spanning 2400.
		if (ScreenUtil.isLandscape(activity)) {
			try {
				int w = ScreenUtil.getScreenWidth(activity);
				int h = ScreenUtil.getScreenHeight(activity);
				int minSize = Math.min(w, h);

				// Because inflate was given no parent, the root typically has no layout params, so
				// new ones are created with wrap-content height. When params already exist, only
				// their width is changed.
				ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(minSize, ViewGroup.LayoutParams.WRAP_CONTENT);
					dialogView.setLayoutParams(layoutParams);
				}
				// The width is set after the null branch so both paths end with the same value;
				// requestLayout applies it on the next layout pass.
				layoutParams.width = minSize;
				dialogView.requestLayout();
			} catch (Exception e) {
				// A failure while resizing is only printed, and the menu is still shown at its
				// default width.
				e.printStackTrace();
			}
		}
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						// For example, tapping the 0.75x row passes 0.75f and id 121 to the
						// listener.
						listener.onObjectHighlighted(menuItem.getData(), menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
			// If no behavior is returned, the sheet keeps its default peek height and no state
			// callback is attached.
			BottomSheetBehavior behavior = dialog.getBottomSheetBehavior();
			if (behavior != null) {
				// A peek height equal to the full screen height lets the whole list show as soon
				// as the sheet opens, rather than a partly collapsed strip.
				behavior.setPeekHeight(ScreenUtil.getScreenHeight(activity));
				// setBottomSheetCallback replaces any callback already registered on this
				// behavior.
				behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
					@Override
					public void onStateChanged(@NonNull View bottomSheet, int newState) {
						// Dragging the sheet fully down hides it; dismissing here means a swipe
						// ends the dialog just as a row tap does.
						if (newState == BottomSheetBehavior.STATE_HIDDEN) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSlide(@NonNull View bottomSheet, float slideOffset) {

					}
				});
			}
		});
		dialog.show();
		// The returned dialog is already showing, so the caller can dismiss it later.
		return dialog;
	}

	/**
	 * Opens the upload screen directly, with no menu; the literal 1 is passed straight to
	 * UploadVideoActivity.start.
	 */
	public static void openUploadVideo(final BaseSlidingFragmentActivity activity) {
		UploadVideoActivity.start(activity, 1);
	}

	/**
	 * Shows a NotFoundMatchDialog built from the given title and content; showTwoButtons is
	 * forwarded to its constructor. The listener is attached before show, so it is in place for
	 * the first button press.
	 */
	public static void showDatingConfirmDialog(Context mContext, NotFoundMatchDialog.NotFoundMatchListener listener, String title, String content, boolean showTwoButtons) {
		NotFoundMatchDialog dialog = new NotFoundMatchDialog(mContext, title, content, showTwoButtons);
		dialog.setListener(listener);
		// With cancelable off, neither the back key nor a tap outside closes the dialog; it closes
		// only through its own controls.
		dialog.setCancelable(false);
		// A transparent window background leaves only the dialog layout's own drawing visible,
		// with no default frame behind it.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * Same pattern with TwoButtonDialog, which also takes a cancel-button label. setCancelable is
	 * not called here, so the dialog keeps whatever cancelable setting TwoButtonDialog has.
	 */
	public static void showDatingInputDialog(Context mContext, TwoButtonDialog.TwoButtonListener listener, String title, String content, String btnCancel, boolean showTwoButtons) {
		TwoButtonDialog dialog = new TwoButtonDialog(mContext, title, content, btnCancel, showTwoButtons);
		dialog.setListener(listener);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * Asks for confirmation before reporting a video and returns silently when the activity is
	 * null or finishing. The title and the positive button both use the report_video string.
	 */
	public static void showReportVideoDialog(BaseSlidingFragmentActivity activity) {
		if (activity == null || activity.isFinishing()) return;
		String btnTextYes = activity.getString(R.string.report_video);

		String btnTextNo = activity.getString(R.string.cancel);
		String title = activity.getString(R.string.report_video);
		String content = String.format(activity.getString(R.string.content_report_user));

		ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
		confirmDialog.setTitleText(title);
		confirmDialog.setMessageText(content);
		confirmDialog.setPositiveText(btnTextYes);
		confirmDialog.setNegativeText(btnTextNo);
		// The positive callback only shows a success toast. No negative listener is registered
		// here.
		confirmDialog.setPositiveListener(new DialogCallback<Object>() {
			@Override
			public void onResult(Object result) {
				Toast.makeText(activity, R.string.report_sent_succesfully, Toast.LENGTH_SHORT).show();
			}
		});

		confirmDialog.show();
	}

	/**
	 * Approval menu with no cancel row. With approval enabled, it always offers disable (698) and,
	 * for admins, also approve-all (700) and decline-all (701). With approval disabled, it offers
	 * only enable (699), and isAdmin is not read. For example, enabled with admin gives three
	 * rows, and enabled without admin gives one.
	 */
	public static void showApprovalMenu(final BaseSlidingFragmentActivity activity, boolean isApprovalEnable, boolean isAdmin, final ViewItemListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		if (isApprovalEnable) {
			menuItems.add(new MenuItem(activity.getString(R.string.disable_approval), R.drawable.ic_disable_approval, null, 698));
			if (isAdmin) {
				menuItems.add(new MenuItem(activity.getString(R.string.approve_all), R.drawable.ic_approval_all, null, 700));
				menuItems.add(new MenuItem(activity.getString(R.string.decline_all), R.drawable.ic_decline_all, null, 701));
			}
		} else
			menuItems.add(new MenuItem(activity.getString(R.string.enable_approval), R.drawable.ic_enable_approval, null, 699));
		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onItemViewClicked(null, null, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Share, add_favorite (655) and cancel, like showMusicMoreMenu but accepting any object and
	 * using the movie layout.
	 */
	public static void showFavoriteMenu(final BaseSlidingFragmentActivity activity, Object data, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();

		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
		menuItems.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(data, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Remove menu for a video in a list named by type. The remove row comes first: when type
	 * equals VideoListType.SAVED.VALUE it uses the saved-list label and id 672, otherwise the
	 * watch-later label and id 658. type must be non-null because equals is called on it.
	 */
	public static void showVideoRemoveMenu(final BaseSlidingFragmentActivity activity, Video video, String type, final ObjectHighlightListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		// The same comparison is evaluated twice, once for the label and once for the id, so the
		// two always agree.
		menuItems.add(new MenuItem(activity.getString(type.equals(VideoListType.SAVED.VALUE) ? R.string.video_remove_from_saved_list : R.string.video_remove_from_watch_later_list), R.drawable.ic_del_option, null, type.equals(VideoListType.SAVED.VALUE) ? 672 : 658));
		menuItems.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));

		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onObjectHighlighted(video, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Forward (231), copy (226) and cancel (654), reported through ViewItemListener with no
	 * object; the caller must already know which item the menu was opened for.
	 */
	public static void showForwardCopyMenu(final BaseSlidingFragmentActivity activity, final ViewItemListener listener) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(activity.getString(R.string.forward), R.drawable.ic_v5_forward, null, 231));
		menuItems.add(new MenuItem(activity.getString(R.string.copy), R.drawable.ic_copy_day_v5, null, 226));
		menuItems.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));


		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onItemViewClicked(null, null, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}

	/**
	 * Member actions chosen from four flags, with view profile (689) always first and no cancel
	 * row. In a group, owners get 692, and others get 690 or 691 depending on isManager, followed
	 * by 201. Outside a group, 197 appears only when isOnlyAdmin is set and isOwner is not, and
	 * 694 appears only when isOnlyAdmin is clear and isOwner is set. For example, inGroup false,
	 * isOnlyAdmin true and isOwner true leaves only the profile row.
	 */
	public static void showGroupMemberMenu(
			final BaseSlidingFragmentActivity activity,
			boolean inGroup,
			boolean isOwner,
			boolean isManager,
			boolean isOnlyAdmin,
			final ViewItemListener listener
	) {
		final ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(activity.getString(R.string.view_profile), R.drawable.ic_setting_info, null, 689));
		if (inGroup) {
			if (isOwner)
				menuItems.add(new MenuItem(activity.getString(R.string.leave_group), R.drawable.ic_leave_group_v5, null, 692));
			else {
				// isManager chooses between the row labelled label_remove_admin_right (691) and
				// the one labelled label_auther_admin (690). It is read only when the user is in
				// the group and not the owner.
				if (isManager) {
					menuItems.add(new MenuItem(activity.getString(R.string.label_remove_admin_right), R.drawable.ic_crown_admin_v5, null, 691));
				} else {
					menuItems.add(new MenuItem(activity.getString(R.string.label_auther_admin), R.drawable.ic_crown_admin_v5, null, 690));
				}

				menuItems.add(new MenuItem(activity.getString(R.string.label_driver_leave_group), R.drawable.ic_leave_group_v5, null, 201));


			}
		} else {
			if (isOnlyAdmin) {
				if (!isOwner)
					menuItems.add(new MenuItem(activity.getString(R.string.title_remove_member_broadcast), R.drawable.ic_leave_group_v5, null, 197));

			} else {
				if (isOwner)
					menuItems.add(new MenuItem(activity.getString(R.string.label_leave_group), R.drawable.ic_leave_group_v5, null, 694));


			}
		}

		BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);

		MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
		// Compact style is switched on only for this menu; every other adapter here keeps its
		// default style.
		adapter.setCompactStyle(true);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object object) {
				if (object instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) object;

					if (listener != null) {
						listener.onItemViewClicked(null, null, menuItem.getActionId());
					}
				}

				dialog.dismiss();
			}

			@Override
			public void onItemLongClick(View view, int position, Object object) {

			}
		});

		RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

		dialog.setContentView(dialogView);
		dialog.setOnShowListener(dialog1 -> {
		});
		dialog.show();
	}
}
