// Stands in for the chat SDK's library (io.rong.imlib.filetransfer.FtConst): file transfer constants.
package io.rong.imlib.filetransfer;

public class FtConst {
    public static class MimeType {
        /** The MIME type of image files. */
        public static final String FILE_IMAGE = "image/*";
    }
}
