/*
 * Passes each possible result point that ZXing reports during decoding to the ViewfinderView given
 * at construction, which stores it until its next draw.
 */
package org.telegram.messenger.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 得到ResultPoint
 * 将其添加到viewFinderView
 */
public class ResultPointForwarder implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public ResultPointForwarder(final ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        viewfinder.addPossibleResult(point);

    }
}
