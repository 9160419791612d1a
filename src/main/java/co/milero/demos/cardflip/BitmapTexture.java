package co.milero.demos.cardflip;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A page bitmap and the GL texture it is loaded into. The texture is a power of two at or above
 * the page on each side; the page fills its top left corner.
 */
public class BitmapTexture {

    private final Bitmap bitmap;
    private final int textureWidth;
    private final int textureHeight;
    private int textureId;
    private boolean uploaded;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureWidth = Integer.highestOneBit(Math.max(1, bitmap.getWidth() - 1)) << 1;
        textureHeight = Integer.highestOneBit(Math.max(1, bitmap.getHeight() - 1)) << 1;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getTextureId() {
        return textureId;
    }

    /** Loads the page into a new texture, once until markNotUploaded; runs on the render thread. */
    public void upload() {
        if (uploaded) return;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureWidth, textureHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        uploaded = true;
    }

    public void markNotUploaded() {
        uploaded = false;
    }

    /** Frees the texture and the bitmap of a page that is no longer drawn. */
    public void release() {
        if (uploaded) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        uploaded = false;
        bitmap.recycle();
    }
}
