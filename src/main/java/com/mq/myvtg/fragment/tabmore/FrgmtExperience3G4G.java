package com.mq.myvtg.fragment.tabmore;

public class FrgmtExperience3G4G {
}
