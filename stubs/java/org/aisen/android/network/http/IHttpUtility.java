/*
 * Stand-in for the org.aisen.android framework's IHttpUtility, written from the app's callers,
 * which use only its MultipartFile: one file part of a multipart upload.
 */
package org.aisen.android.network.http;

import java.io.File;

public interface IHttpUtility {

    class MultipartFile {

        private final String contentType;

        private final String key;

        private final File file;

        public MultipartFile(String contentType, String key, File file) {
            this.contentType = contentType;
            this.key = key;
            this.file = file;
        }

        public String getContentType() {
            return contentType;
        }

        public String getKey() {
            return key;
        }

        public File getFile() {
            return file;
        }
    }
}
