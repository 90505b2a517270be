/*
 * An image view that shows a drawable resource center-cropped and pins its minimum and maximum
 * width and height to the given screen size, which SetScreenSize can change later.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.widget.ImageView;

class LogoView extends ImageView {
    public LogoView(Activity mainActivity, int logoId, int screenWidth, int screenHeight) {
        super(mainActivity);

        this.setImageResource(logoId);
        this.setScaleType(ScaleType.CENTER_CROP);

        SetScreenSize(screenWidth, screenHeight);
    }

    public void SetScreenSize(int screenWidth, int screenHeight){
        this.setMinimumWidth(screenWidth);
        this.setMinimumHeight(screenHeight);
        this.setMaxWidth(screenWidth);
        this.setMaxHeight(screenHeight);

    }
}
