package core.app.lib.model.constant;

import java.io.File;

import app.model.cloud.StorageConfig;

/** The folders of each account's documents and temporary files, by account id below them. */
public class Const {
    public static String userDocumentDir = StorageConfig.appRoot + "document" + File.separator;
    public static String userTempDir = StorageConfig.appRoot + "temp" + File.separator;
}
