package com.iflytek.idata;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int ifly_mnotice_image_container = 0x7f0902bc;

        private id() {
        }
    }

    public static final class layout {
        public static final int ifly_layout_mnotice_image = 0x7f0c00d2;

        private layout() {
        }
    }

}
