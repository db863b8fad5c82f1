package com.mq.myvtg.util;

/**
 * Khai báo tên và layout các button
 */

public class FunctId {
    public int functLayoutId;
    public int imageId;
    public int titileId;

    /**
     * Stores the three resource ids exactly as given; none are checked.
     */
    public FunctId(int functLayoutId, int imageId, int titileId) {
        this.functLayoutId = functLayoutId;
        this.imageId = imageId;
        this.titileId = titileId;

    }
}
