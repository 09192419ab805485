package com.jalvovel.blackeyeclass.activity;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera sizes for recording.
 */
public class CameraHelper {

    /**
     * Of the video sizes (the preview sizes when the camera gives none), the one whose proportions
     * are nearest to w:h, and among those the one whose height is nearest to h.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> sizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        if (sizes == null || h == 0) {
            return null;
        }
        double ratio = (double) w / h;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - ratio);
            int heightDiff = Math.abs(size.height - h);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }

}
