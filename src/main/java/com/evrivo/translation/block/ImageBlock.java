/*
 * Refers to a picture by base index or by external key, each with a separate full-size variant,
 * and can fill its pixel width and height by reading the header bytes of PNG, GIF or JPEG data.
 * The index and size fields start at -1, and the size strings are kept apart from the numeric
 * size.
 */
package com.evrivo.translation.block;

import com.evrivo.jni.engine.TMetadataExtKey;

/**
 * A picture of the base (by index) or of the external picture base (by key).
 */
public class ImageBlock extends ArticleBlock {
    public int imageIndex = -1;
    public int fullImageIndex = -1;
    public TMetadataExtKey extKey;
    public TMetadataExtKey fullExtKey;
    public String widthText;
    public String heightText;
    public int width = -1;
    public int height = -1;

    public ImageBlock() {
        super(BlockType.EBlockTypeImage);
    }

    /**
     * Reads the pixel size from PNG, GIF or JPEG data; other data leaves the size as it is.
     */
    public void readSize(byte[] data) {
        // Ten bytes is the least any branch reads, since the GIF branch reads up to index 9.
        if (data == null || data.length < 10) {
            return;
        }
        // PNG stores width and height as big-endian 32-bit values at offsets 16 and 20, so this
        // branch needs at least 24 bytes.
        if (data.length >= 24 && (data[0] & 0xff) == 0x89 && data[1] == 0x50 && data[2] == 0x4e && data[3] == 0x47) {
            width = be32(data, 16);
            height = be32(data, 20);
        } else if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
            // GIF stores the logical screen size as little-endian 16-bit values at offsets 6 and
            // 8; for example, bytes 0x40 0x01 give a width of 320.
            width = (data[6] & 0xff) | (data[7] & 0xff) << 8;
            height = (data[8] & 0xff) | (data[9] & 0xff) << 8;
        } else if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            int i = 2;
            // Walks the JPEG marker segments from offset 2 while each segment starts with 0xFF and
            // bytes i to i+8, a full frame header, still fit in the data.
            while (i + 9 < data.length && (data[i] & 0xff) == 0xff) {
                int marker = data[i + 1] & 0xff;
                int size = (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
                // Start-of-frame segments hold the height and then the width after the two-byte
                // length and one precision byte; 0xC4, 0xC8 and 0xCC lie in the same range but are
                // not frame headers.
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    height = (data[i + 5] & 0xff) << 8 | (data[i + 6] & 0xff);
                    width = (data[i + 7] & 0xff) << 8 | (data[i + 8] & 0xff);
                    return;
                }
                // The segment length counts its own two bytes but not the marker; for example, at
                // i = 2 a length of 16 moves i to 20.
                i += 2 + size;
            }
        }
    }

    /**
     * Reads four bytes at the given offset, most significant first.
     */
    private static int be32(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }
}
