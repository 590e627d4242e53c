package shared.app.core.data;

import android.content.Context;

import java.io.File;

import app.model.cloud.StorageConfig;

public class StorageUtil {

    /** 1 when files of the legacy shared-storage folder are on the device, else 0. */
    public static int getStorageState(Context context) {
        return new File(StorageConfig.legacyRoot()).isDirectory() ? 1 : 0;
    }
}
