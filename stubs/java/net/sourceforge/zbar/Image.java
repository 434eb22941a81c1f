/*
 * Stand-in for ZBar's Image (net.sourceforge.zbar), which no registry serves: a frame to scan. It
 * holds greyscale "Y800" data, or a camera frame (NV21 and the other planar YUV formats) whose first
 * width * height bytes are that same luminance plane, which is all the decoder reads; the format
 * name is therefore not needed.
 */
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
