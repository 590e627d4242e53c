package ws.cysano.im.ui.view;

import android.content.Context;
import android.view.SurfaceView;

import app.core.base.util.CameraHelper;

/**
 * The surface the lock screen's camera draws on; releasing it closes the camera.
 */
public class CMSurfaceView extends SurfaceView {

    public CMSurfaceView(Context context) {
        super(context);
    }

    public void release() {
        CameraHelper.stopPreview();
    }
}
