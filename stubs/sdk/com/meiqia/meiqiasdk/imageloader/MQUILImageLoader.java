// Stand-in for the Meiqia SDK's image loader on Universal Image Loader: the stand-in chat screen shows no images.
package com.meiqia.meiqiasdk.imageloader;

/**
 * Empty here; Meiqia's loader displays the chat's images.
 */
public class MQUILImageLoader {
}
