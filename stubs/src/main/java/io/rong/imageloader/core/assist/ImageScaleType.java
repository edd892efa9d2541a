// Stand-in for the chat SDK's bundled image loader (io.rong.imageloader), written from its callers;
// named as Universal Image Loader's scale types, to which DisplayImageOptions maps it by name.
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
