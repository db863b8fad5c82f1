package com.jalrolix.mocha.app.databinding;

public class AdminPermissionBinding2 {
    // FILLED

}
