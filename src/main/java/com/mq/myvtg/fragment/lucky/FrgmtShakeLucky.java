package com.mq.myvtg.fragment.lucky;

public class FrgmtShakeLucky {
}
