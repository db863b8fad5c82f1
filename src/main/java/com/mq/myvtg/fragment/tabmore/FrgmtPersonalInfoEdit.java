/*
 * Edits the subscriber's email, occupation, hobby and avatar, starting from the values in
 * client.subInfo. On creation it fetches the career list and then, chained from its callback, the
 * hobby list; after each arrives, the shown name is matched back to a numeric id. Tapping the
 * occupation or hobby row opens a picker dialog, fetching its list first if it is still empty. The
 * update button checks the email, sends wsUpdateSubInfo with the chosen ids, reports the outcome
 * and closes the screen two seconds later. selectedJob/idSelectedJob and
 * selectedHobby/idSelectedHobby are the shared state that the pickers, the name matching and
 * updateSubInfo all read or write.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgListItem;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.model.ModelSubInfo;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtPersonalInfoEdit extends BaseFrgmt {

	private TextView tvOccupation;
	private TextView tvHobby;
	private ImageView imAvatar;

	private EditText inputEmail;
	private TextView tvLabelEmail;
	private ImageView lineUnderEmail;

	private List<ModelSimpleIdName> listJobs;
	private List<ModelSimpleIdName> listHobbies;

	private ModelSimpleIdName selectedJob;
	private ModelSimpleIdName selectedHobby;

	/**
	 * -1 means no id is known yet; it is set either by matching the prefilled name in
	 * setIdJob/setIdHobby or by a pick in the dialog.
	 */
	private int idSelectedJob = -1;
	private int idSelectedHobby = -1;
	/**
	 * Holds the path from pickPhotoDone; it stays null until a photo is picked and is passed to
	 * updateUserAvatar when updating.
	 */
	private String userAvatarUri;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A cached view is returned as is, so the prefill and the list fetches happen only on
		// first inflation.
		if (contentView != null) {
			return contentView;
		}

		contentView = inflater.inflate(R.layout.frgmt_personal_info_edit, container, false);

		RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_container);
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				hideSoftKeyboard();
				return false;
			}
		});

		setupHeader(contentView);

		imAvatar = (ImageView) contentView.findViewById(R.id.img_avatar);
		showUserAvatar(imAvatar, R.drawable.avatar_default_dark);

		tvOccupation = (TextView) contentView.findViewById(R.id.value_occupation);
		tvHobby = (TextView) contentView.findViewById(R.id.value_hobby);

		int[] btn_ids = {R.id.btn_camera, R.id.btn_update, R.id.btn_close};
		for (int id : btn_ids) {
			View btn = contentView.findViewById(id);
			btn.setOnClickListener(onClick);
		}

		// These rows use a touch listener, not a click listener; onTouch acts only on ACTION_UP.
		int[] relativeLayout_ids = {R.id.container_occupation, R.id.container_hobby};
		for (int id : relativeLayout_ids) {
			View rl = contentView.findViewById(id);
			rl.setOnTouchListener(onTouch);
		}

		lineUnderEmail = (ImageView) contentView.findViewById(R.id.line_under_email);
		tvLabelEmail = (TextView) contentView.findViewById(R.id.label_email);

		inputEmail = (EditText) contentView.findViewById(R.id.value_email);
		inputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.dlg_text_color_01));
					lineUnderEmail.setBackgroundResource(R.color.orange);
					tvLabelEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
				} else {
					inputEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.home_text_color_01));
					lineUnderEmail.setBackgroundResource(R.color.dlg_line_color_01);
					tvLabelEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.home_text_color_01));
				}
			}
		});

		// With no subInfo the fields keep their layout text, and setIdJob/setIdHobby then have no
		// name to match.
		ModelSubInfo subInfo = client.subInfo;
		if (subInfo != null) {
			inputEmail.setText(subInfo.email);
			tvOccupation.setText(subInfo.job);
			tvHobby.setText(subInfo.hobby);
		}

		listJobs = new ArrayList<>();
		listHobbies = new ArrayList<>();

		// false means that after careers arrive, hobbies are fetched without opening a dialog; the
		// progress shown here is hidden by the hobby callback.
		getListCareers(false);

		return contentView;
	}

	@Override
	protected int getIconBtnBack() {
		return R.drawable.bg_btn_state_close;
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.label_person_info_edit);
	}

	@Override
	protected void pickPhotoDone(String path) {
		// The new avatar path is passed to updateUserAvatar straight away and shown from the local
		// file with Glide.
		updateUserAvatar(path);
		LogUtil.e(TAG, "pickPhotoDone imagePath: " + path);
		this.userAvatarUri = path;
		Glide.with(getActivity())
				.load(new File(userAvatarUri))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.fitCenter().centerCrop()
				.into(imAvatar);
	}

	private void selectOccupation() {
		// An empty list is fetched with isChoose true, so the dialog opens once the data arrives.
		if (listJobs != null && listJobs.size() != 0) {
			showListCareersToChoose();
		} else {
			getListCareers(true);
		}
	}

	private void showListCareersToChoose() {
		if (listJobs != null && listJobs.size() != 0) {
			List<DlgListItem.Model> items = new ArrayList<>();
			for (ModelSimpleIdName item : listJobs) {
				DlgListItem.Model model = new DlgListItem.Model(item.name, 0);
				items.add(model);
			}
			DlgListItem dlgListItem = new DlgListItem(getActivity(), items, new DlgListItem.OnItemSelectListener() {
				@Override
				public void onItemSelect(DlgListItem dialog, int position) {
					dialog.dismiss();
					// The dialog items are built from listJobs in the same order, so position
					// indexes listJobs directly; the id must be numeric text for parseInt.
					selectedJob = listJobs.get(position);
					tvOccupation.setText(selectedJob.name);
					idSelectedJob = Integer.parseInt(selectedJob.id);
				}
			});
			dlgListItem.show();
		}

	}

	private void selectHobby() {
		if (listHobbies != null && listHobbies.size() != 0) {
			showListHobbyToChoose();
		} else {
			getListHobbies(true);
		}
	}

	private void showListHobbyToChoose() {
		if (listHobbies != null && listHobbies.size() != 0) {
			List<DlgListItem.Model> items = new ArrayList<>();
			for (ModelSimpleIdName item : listHobbies) {
				DlgListItem.Model model = new DlgListItem.Model(item.name, 0);
				items.add(model);
			}
			DlgListItem dlgListItem = new DlgListItem(getActivity(), items, new DlgListItem.OnItemSelectListener() {
				@Override
				public void onItemSelect(DlgListItem dialog, int position) {
					dialog.dismiss();
					selectedHobby = listHobbies.get(position);
					tvHobby.setText(selectedHobby.name);
					idSelectedHobby = Integer.parseInt(selectedHobby.id);
				}
			});
			dlgListItem.show();
		}
	}

	private void updateSubInfo() {

		// Being offline fails at once with noInternetMsg, and like every updateSubInfoDone call it
		// still closes the screen after the delay.
		if (!isConnectedInternet()) {
			updateSubInfoDone(false, noInternetMsg);
			return;
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("email", inputEmail.getText().toString());

		// The picked job's id string is sent; otherwise the int id matched from the prefilled name
		// is used, and if neither exists the update fails with the default message.
		if (selectedJob != null) {
			params.put("jobId", selectedJob.id);
		} else {
			if (idSelectedJob == -1) {
				updateSubInfoDone(false, null);
				return;
			} else {
				params.put("jobId", idSelectedJob);
			}
		}

		if (selectedHobby != null) {
			if (idSelectedHobby == -1) {
				updateSubInfoDone(false, null);
				return;
			}
			params.put("hobbyId", selectedHobby.id);
		} else {
			params.put("hobbyId", idSelectedHobby);
		}

		// The avatar update is started before the info request and does not depend on its result.
		updateUserAvatar(userAvatarUri);

		UIHelper.showProgress(getActivity());
		client.request(getActivity(), "wsUpdateSubInfo", params, new ResponseDefault() {
			@Override
			protected void success(Object data) {
				updateSubInfoDone(true, null);
			}

			@Override
			protected void failed(String errorCode, String msg, int requestType) {
				// A 401 leads to autoLogout instead of updateSubInfoDone, so this path neither
				// hides the progress nor schedules goBack.
				if (requestType == 401) {
					autoLogout();
				} else {
					updateSubInfoDone(false, msg);
				}
			}
		});
	}

	private void updateSubInfoDone(boolean isSuccess, String msg) {
		UIHelper.hideProgress();
		if (isSuccess) {
			// On success any passed message is replaced by the success string, and
			// FrgmtAccountDetail is notified under its simple class name with the edit key.
			msg = getString(R.string.msg_update_success);
			UIHelper.informSuccess(getActivity(), msg);
			sendObject(FrgmtAccountDetail.class.getSimpleName(), "KEY_EDIT_INFO_SUCCESS", null);
		} else {
			if (msg == null) {
				msg = getString(R.string.msg_update_failure);
			}
			UIHelper.informError(getActivity(), msg);
		}
		// Both success and failure close the screen after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goBack();
			}
		}, 2000);
	}

	private void getListCareers(final boolean isChoose) {
		// A cached list skips the request, but getListCareersDone still re-runs the name-to-id
		// match.
		if (listJobs != null && listJobs.size() > 0) {
			getListCareersDone(true, listJobs);
		} else {
			UIHelper.showProgress(getActivity());
			requestList("wsGetCareers", null, ModelSimpleIdName.class,
						new RequestFinishListener() {
							@Override
							public void onRequestFinish(boolean success, Object data) {
								getListCareersDone(success, (List<ModelSimpleIdName>) data);
								// When the user asked for the list, the progress is hidden here
								// and the dialog opens; otherwise the hobby fetch is chained, and
								// its callback hides the progress.
								if (isChoose) {
									UIHelper.hideProgress();
									showListCareersToChoose();
								} else {
									getListHobbies(false);
								}
							}
						});
		}
	}

	private void getListCareersDone(boolean isSuccess, List<ModelSimpleIdName> data) {
		if (isSuccess) {
			listJobs = data;
			setIdJob(listJobs);
		} else {
			UIHelper.informError(getActivity(), getString(R.string.msg_server_error_unknown));
		}
	}

	private void setIdJob(List<ModelSimpleIdName> data) {
		// The first entry whose name equals the shown text exactly gives the id, for example shown
		// text "Teacher" and an entry with id "3" and that name set idSelectedJob to 3; with empty
		// text or no match the id is left as it was.
		String name = tvOccupation.getText().toString();
		if (name.equals("")) {
			return;
		}
		for (ModelSimpleIdName item : data) {
			if (item.name.compareTo(name) == 0) {
				idSelectedJob = Integer.parseInt(item.id);
				break;
			}
		}
	}

	private void getListHobbies(final boolean isChoose) {
		if (listHobbies != null && listHobbies.size() > 0) {
			getListHobbiesDone(true, listHobbies);
		} else {
			// No progress is shown here; when chained from getListCareers, this callback closes
			// the progress that method opened.
			requestList("wsGetHobbies", null, ModelSimpleIdName.class, new RequestFinishListener() {
				@Override
				public void onRequestFinish(boolean success, Object data) {
					UIHelper.hideProgress();
					getListHobbiesDone(success, (List<ModelSimpleIdName>) data);
					if (isChoose) {
						showListHobbyToChoose();
					}
				}
			});
		}
	}

	private void getListHobbiesDone(boolean isSuccess, List<ModelSimpleIdName> data) {
		if (isSuccess) {
			listHobbies = data;
			setIdHobby(listHobbies);
		} else {
			UIHelper.informError(getActivity(), getString(R.string.msg_server_error_unknown));
		}
	}

	private void setIdHobby(List<ModelSimpleIdName> data) {
		// Same exact-name matching as setIdJob, applied to the hobby text and idSelectedHobby.
		String name = tvHobby.getText().toString();
		if (name.equals("")) {
			return;
		}
		for (ModelSimpleIdName item : data) {
			if (item.name.compareTo(name) == 0) {
				idSelectedHobby = Integer.parseInt(item.id);
				break;
			}
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (id == R.id.btn_close) {
				goBack();
			} else if (id == R.id.btn_camera) {
				pickPhoto();
			} else if (id == R.id.btn_update) {
				// Both checks use the trimmed email, while updateSubInfo sends the field's text
				// untrimmed.
				String email = inputEmail.getText().toString().trim();
				if (email.length() == 0) {
					UIHelper.informError(getActivity(), getString(R.string.msg_empty_email));
					inputEmail.requestFocus();
					return;
				}

				if (!ValidationUtils.isValidEmail(inputEmail.getText().toString().trim())) {
					UIHelper.informError(getActivity(), getString(R.string.msg_wrong_email));
					inputEmail.requestFocus();
					return;
				}
				updateSubInfo();
			}
		}
	};

	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch event for other handling after the picker starts.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int id = v.getId();
				if (id == R.id.container_occupation) {
					selectOccupation();
				} else if (id == R.id.container_hobby) {
					selectHobby();
				}
			}
			return false;
		}
	};

	@Override
	protected boolean isShowBtnBack() {
		return true;
	}

}
