/*
 * An image view that hands its touch handling to an attacher built in the constructor. It asks the
 * attacher to refit the image each time a drawable is set, so every new photo starts fitted and
 * unzoomed.
 */
package com.dornevik.eventapp.livetracking.personalphoto.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose photo can be zoomed and dragged; see {@link PhotoViewAttacher}.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set a drawable, for example from a layout src attribute,
        // before the attacher field is assigned, so the refit is skipped while the attacher is
        // still null.
        if (attacher != null) {
            attacher.update();
        }
    }
}
