/*
 * Shows the pending name from the LoginActivity host above a date picker. On Done it writes that
 * name and the picked date into the current account, or into a new one if none exists, and sends
 * it through UserInfoHelper. Done stays disabled while the request runs: an error re-enables it
 * and shows a toast, and a success stores the returned account locally before telling the host.
 */
package com.jalrolix.mocha.v5.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.vtg.app.mynatcom.R;

import java.util.Calendar;

/**
 * Second profile step: the date of birth. "Done" saves the name from the first step and this date
 * to the account on the server, then the host goes on to the home screen.
 */
public class DateOfBirthFragment extends Fragment {

    private DatePicker datePicker;
    private Button btnDone;

    public static DateOfBirthFragment newInstance() {
        return new DateOfBirthFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_of_birth, container, false);
        datePicker = view.findViewById(R.id.datePicker);
        btnDone = view.findViewById(R.id.btnDone);
        TextView tvName = view.findViewById(R.id.tvName);
        // The cast requires a LoginActivity host; with no activity the name is null and the view
        // shows empty text.
        LoginActivity activity = (LoginActivity) getActivity();
        tvName.setText(activity != null ? activity.getPendingName() : null);
        Calendar now = Calendar.getInstance();
        datePicker.setMaxDate(now.getTimeInMillis());
        // The picker cannot go past today and starts twenty years back: in year Y it opens on 1
        // January of Y − 20.
        datePicker.updateDate(now.get(Calendar.YEAR) - 20, Calendar.JANUARY, 1);
        btnDone.setOnClickListener(v -> save());
        return view;
    }

    private long getBirthday() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of the picked day; the
        // picker's 0-based month matches Calendar's.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    private void save() {
        final LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) return;
        ApplicationController app = (ApplicationController) activity.getApplication();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        if (account == null) account = new AccountInfo();
        account.setName(activity.getPendingName());
        account.setBirthday(String.valueOf(getBirthday()));
        // Disabled until the server answers, so a second tap cannot send a second update.
        btnDone.setEnabled(false);
        UserInfoHelper.getInstance(app).updateUserInfo(account, new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
                // The answer may arrive after the fragment has left its activity, and then nothing
                // is touched.
                if (!isAdded()) return;
                btnDone.setEnabled(true);
                activity.showToastRes(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(AccountInfo acc) {
                if (!isAdded()) return;
                app.getAccountBusiness().updateAccount(acc);
                activity.onSaveSuccess();
            }
        });
    }
}
