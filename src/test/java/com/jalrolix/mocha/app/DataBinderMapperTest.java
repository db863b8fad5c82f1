/*
 * Exercises the app's data-binding mappers through a layout's generated inflate method and through
 * DataBindingUtil. It also checks that a known layout id whose root view carries no binding tag
 * throws rather than returning no binding.
 */
package com.jalrolix.mocha.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalrolix.mocha.app.databinding.AdminPermissionBinding;
import com.jalrolix.mocha.app.databinding.CallHistoryDetailBinding;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    /** Inflating a bound layout goes through the app's mappers to its binding, with the views bound. */
    @Test
    public void inflateGivesTheLayoutsBindingWithItsViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The generated inflate goes through the mapper, and the non-null fields show the layout's
        // views were bound.
        AdminPermissionBinding admin = AdminPermissionBinding.inflate(inflater);
        assertNotNull(admin.switchScreenShoot);
        assertNotNull(admin.tvDone);
        // Inflating by layout id alone must still yield the binding class for that layout.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_history_detail, null, false);
        assertTrue(binding instanceof CallHistoryDetailBinding);
        assertNotNull(((CallHistoryDetailBinding) binding).rvHistory);
    }

    /** A known layout whose root has lost its tag is an error, not a miss. */
    @Test
    public void untaggedRootOfKnownLayoutThrows() {
        // A plain View has no binding tag, unlike a root inflated from the layout.
        View view = new View(RuntimeEnvironment.getApplication());
        // Any RuntimeException passes; a null result would fail the test.
        assertThrows(RuntimeException.class,
                () -> new DataBinderMapperImpl().getDataBinder(null, view, R.layout.activity_admin_permission));
    }
}
