package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
}
