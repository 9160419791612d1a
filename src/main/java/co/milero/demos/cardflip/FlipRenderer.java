/*
 * Renders FlipLayout's card stack on the GL thread. onSurfaceCreated sets fixed-function state,
 * and onSurfaceChanged sets a perspective camera whose z = 0 plane maps 1:1 to view pixels and
 * flags each card texture for re-upload. onDrawFrame sorts a copy of the cards by depth, drops
 * those marked removed, draws the rest, and requests another frame while more than two cards
 * remain.
 */
package co.milero.demos.cardflip;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FlipRenderer implements GLSurfaceView.Renderer {

    private FlipLayout layout;

    public FlipRenderer(FlipLayout layout) {
        this.layout = layout;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // black background
        GLES20.glClearColor(0, 0, 0, 0);

        gl.glShadeModel(GL10.GL_SMOOTH);

        // prefer speed over quality for perspective correction
        GLES20.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GLES20.GL_FASTEST);

        // Disable dithering for better performance
    	GLES20.glDisable(GLES20.GL_DITHER);

        // Disable face culling so both sides of the cards are drawn
        GLES20.glDisable(GLES20.GL_CULL_FACE);

    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        final float near = 0.5f;
        final float far = height / 2;
        final float fov = 20f;
        // The camera distance at which a 20-degree field of view spans exactly height pixels at z
        // = 0; for height 1600, z = 800 / tan 10° ≈ 4537.
        final float z = height / 2.0f / (float) Math.tan(FlipRenderer.toRadians(fov / 2));

        // A far distance of z + height / 2 reaches height / 2 behind the card plane.
        GLU.gluPerspective(gl, fov, (float) width / height, near, z + far);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // View front on the contentwidth
        GLU.gluLookAt(gl, width / 2.0f, height / 2.0f, z, width / 2.0f, height / 2.0f, 0, 0, 1, 0);

        // The surface may come with a new GL context, so each card's texture is flagged to upload
        // again on its next draw.
        for (int i = layout.getCardCount() - 1; i >= 0; i--) {
            layout.getCard(i).release();
        }
    }

    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // background color, in case we can't draw some of the cards
        gl.glClearColor(1, 1, 1, 1);

        ArrayList cards = getLayout().getCards();
        // Sorted by compareDepth, flattest first, so raised cards are painted over the others.
        Collections.sort(cards);

        for (Iterator it = cards.iterator(); it.hasNext(); ) {
            FlipCard card = (FlipCard) (it.next());
            // Cards retired by setEdgeCard release their page here, on the GL thread, and leave
            // the list.
            if (card.isRemoved()) {
                card.getPage().release();
                getLayout().removeCard(card);
            } else {
                card.draw(this, gl);
            }
        }
        
        // Once removals bring the list back to two cards, no further frame is requested until
        // FlipLayout calls requestRender.
        if (getLayout().getCardCount() > 2) {
        	// Keep animating.
        	getLayout().getSurfaceView().requestRender();
    	}
    }

    public static void checkGlError(GL10 gl) {
        int error;
        // Throws on the first error GL reports, with GLU's text for it.
        while ((error = gl.glGetError()) != GL10.GL_NO_ERROR) {
            throw new RuntimeException(GLU.gluErrorString(error));
        }
    }

    public static float toRadians(final float x) {
        // Degrees to radians; for example, 90 gives about 1.5708.
        return (float) Math.PI * x / 180.0f;
    }

    public FlipLayout getLayout() {
        return this.layout;
    }
}
