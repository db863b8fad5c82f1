/*
 * Sets up three text fields and one action button in onCreate according to the input type extra,
 * which defaults to 1 when absent, so any value other than 2 takes the sending path. On the
 * sending path the coordinates are prefilled once, and sendLocation checks them before returning
 * them as string extras under the same keys that a received location arrives with. On the viewing
 * path the fields are locked and openMap builds a geo URI from their text.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.vtg.app.mynatcom.R;

import java.util.Locale;

/**
 * A location in a chat. Input type 1 picks one to send: the address and the coordinates, filled
 * from the device's last known position, come back to the chat. Input type 2 shows a received
 * one and opens it in a map application.
 */
public class ShareLocationActivity extends AppCompatActivity {
    private EditText addressText;
    private EditText latitudeText;
    private EditText longitudeText;
    /**
     * Read once in onCreate; only 2 selects viewing, and every other value sends.
     */
    private int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location);
        addressText = findViewById(R.id.share_location_address);
        latitudeText = findViewById(R.id.share_location_latitude);
        longitudeText = findViewById(R.id.share_location_longitude);
        Button actionButton = findViewById(R.id.share_location_action);
        Intent intent = getIntent();
        inputType = intent.getIntExtra("data_location_input_type", 1);
        if (inputType == 2) {
            addressText.setText(intent.getStringExtra("data_location_address"));
            latitudeText.setText(intent.getStringExtra("data_location_latitude"));
            longitudeText.setText(intent.getStringExtra("data_location_longitude"));
            addressText.setEnabled(false);
            latitudeText.setEnabled(false);
            longitudeText.setEnabled(false);
            actionButton.setText(R.string.share_location_open_map);
            actionButton.setOnClickListener(v -> openMap());
        } else {
            fillLastKnownLocation();
            actionButton.setText(R.string.send);
            actionButton.setOnClickListener(v -> sendLocation());
        }
    }

    private void fillLastKnownLocation() {
        // Either fine or coarse permission is enough; with neither, nothing is requested here and
        // the fields stay empty for the user to type.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        Location best = null;
        // Keeps the enabled provider's fix with the latest time, e.g. a fix at time 1000 and one
        // at 1500 gives the 1500 one; providers with no cached fix are skipped, so best stays null
        // when none has one.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        if (best != null) {
            // Locale.US keeps a dot as the decimal separator so that parseDouble in
            // validCoordinates accepts the text; six decimals turn 21.0285 into 21.028500.
            latitudeText.setText(String.format(Locale.US, "%.6f", best.getLatitude()));
            longitudeText.setText(String.format(Locale.US, "%.6f", best.getLongitude()));
        }
    }

    private boolean validCoordinates(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            // Bounds are inclusive, so 90 and -180 pass while 90.5 fails; empty or non-numeric
            // text throws and counts as invalid.
            return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void sendLocation() {
        String latitude = latitudeText.getText().toString().trim();
        String longitude = longitudeText.getText().toString().trim();
        if (!validCoordinates(latitude, longitude)) {
            // The error is shown on the latitude field even when only the longitude is out of
            // range.
            latitudeText.setError(getString(R.string.share_location_invalid));
            return;
        }
        String address = addressText.getText().toString().trim();
        Intent data = new Intent();
        // A blank address falls back to the coordinates themselves, e.g. 21.028500, 105.854000.
        data.putExtra("data_location_address", TextUtils.isEmpty(address) ? latitude + ", " + longitude : address);
        data.putExtra("data_location_latitude", latitude);
        data.putExtra("data_location_longitude", longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openMap() {
        String latitude = latitudeText.getText().toString();
        String longitude = longitudeText.getText().toString();
        // The coordinates go in as the fields hold them; only the address label is encoded, since
        // spaces or parentheses in it would break the query.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(addressText.getText().toString()) + ")");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (android.content.ActivityNotFoundException e) {
            latitudeText.setError(getString(R.string.share_location_no_map));
        }
    }
}
