package com.mq.myvtg.util;

/**
 * Thu vien bo tro ve thao tac quan ly Fragment
 */
public final class FragmentUtils {
    /**
     * A process-wide static flag that defaults to false until it is set.
     */
    public static boolean sDisableFragmentAnimations;
}
