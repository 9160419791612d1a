/*
 * Models one half-page card of a flip stack and draws it with OpenGL ES 1.x client arrays. The
 * constructor builds a quad over the lower or upper half of the page, plus one set of texture
 * coordinates for each face. draw advances the flip, rotates the quad about the horizontal middle
 * line, binds the visible face and overlays a black translucent shadow quad. The angle runs from 0
 * to 180: rotate sets it while a finger holds the card (STATE_DOWN), while draw moves it 3.5
 * degrees per frame in STATE_FLIP. When draw reaches either end it returns to STATE_UP and reports
 * the card to the layout as the new top or bottom edge card. compareTo orders cards for
 * back-to-front drawing by how far each is raised.
 */
package co.milero.demos.cardflip;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FlipCard implements Comparable {

    /**
     * At angle 0 a SIDE_BACK card lies on the lower half (y from 0 to height/2) and a SIDE_FRONT
     * card lies on the upper half.
     */
    static final int SIDE_BACK = 0;
    static final int SIDE_FRONT = 1;
    /**
     * STATE_UP is at rest, STATE_DOWN is held by a drag through rotate, and STATE_FLIP is animated
     * by draw each frame.
     */
    static final int STATE_UP = 0;
    static final int STATE_DOWN= 1;
    static final int STATE_FLIP= 2;

    private BitmapTexture page; // image to map on card 
    
    // Card vertices
    private float[] vertices;
    private FloatBuffer vertexBuffer;

    /**
     * Two triangles, a-b-c and a-c-d, over the four corners; the shadow quads reuse this index
     * buffer, so they list their corners in the same a, b, c, d order.
     */
    private final short[] drawIndices = { 0, 1, 2, 0, 2, 3 };
    private ShortBuffer indexBuffer;
    
    // Texture coordinate buffers for mapping front and back page sides	
    private FloatBuffer frontTexBuffer; // front layer
    private float[] frontTexCoords; // front layer
    private FloatBuffer backTexBuffer; // back layer
    private float[] backTexCoords; // back layer

    /**
     * Degrees added per drawn frame in STATE_FLIP, shared by every card.
     */
    private static float flipSpeed = 3.5f;
    /**
     * 0 is lying flat on the card's own half; 180 is folded over the hinge onto the other half.
     */
    private float angle;
    private int state;
    private int side;
    private int index;
    /**
     * Direction of the automatic flip: true drives a back card towards 180 and a front card
     * towards 0, false the reverse.
     */
    private boolean flippingUp;
    /**
     * Set once another card replaces this one as an edge card; the renderer then releases its page
     * and drops it from the layout.
     */
    private boolean removed;

    public FlipCard (Context context, int index, int side, BitmapTexture page) {
        state = STATE_UP;
        this.side = side;
        this.angle = 0;
        this.index = index;
        this.removed = false;
        this.flippingUp = true;

        this.page = page;
        
        float height = this.page.getHeight();
        float width = this.page.getWidth();
        float textureHeight = this.page.getTextureHeight();
        float textureWidth = this.page.getTextureWidth();
        
        // A back card covers y 0 to height/2 and a front card covers height/2 to height, so both
        // hinge on the line y = height/2.
        if (side == SIDE_BACK) {
            flippingUp = true; // have a back face
            // card vertex coordinates (x, y, z)
            vertices = new float[]{
                    0.0f,   height / 2, 0.0f,        // a
                    0.0f,   0.0f, 0.0f,        // b
                    width, 0.0f, 0.0f,            // c
                    width, height / 2, 0.0f,        // d
            };
            // Coordinates are divided by the texture size because the texture can be larger than
            // the page. Example: page height 800 in a 1024 texture gives height / textureHeight =
            // 0.78.
            frontTexCoords = new float[]{
                    0.0f,    (height/2) / textureHeight,            // a
                    0.0f,    height / textureHeight,                // b 
                    width / textureWidth, height / textureHeight,               // c
                    width / textureWidth, (height/2) / textureHeight,           // d
            };
            // The reverse face samples the other half of the texture, v from 0 to height/2, so
            // past 90 degrees the card shows the opposite half of its page.
            backTexCoords = new float[] {
                    0.0f,    (height/2) / textureHeight,            // a
                    0.0f,    0.0f,		            // b 
                    width / textureWidth, 0.0f,		            // c
                    width / textureWidth, (height/2) / textureHeight,           // d
            };
        } else {
            flippingUp = false; // have a front face
            vertices = new float[]{
                    0.0f,   height, 0.0f,        // a
                    0.0f,   height/2, 0.0f,      // b
                    width, height/2, 0.0f,           // c
                    width, height, 0.0f,             // d
            };
            frontTexCoords = new float[]{
                    0.0f,           0.0f,           // a 
                    0.0f,           (height/2) / textureHeight,     // b 
                    width / textureWidth,         (height/2) / textureHeight,     // c 
                    width / textureWidth,         0.0f,           // d
            };
            // For a front card the reverse face samples v from height/2 to height, the half its
            // front face does not use.
            backTexCoords = new float[]{
                    0.0f,           height / textureHeight,         // a 
                    0.0f,           (height/2) / textureHeight,     // b 
                    width / textureWidth,         (height/2) / textureHeight,     // c 
                    width / textureWidth, 	    height / textureHeight,         // d
            };
        }
        // Converted once into direct buffers that draw hands to glVertexPointer and
        // glTexCoordPointer every frame.
        vertexBuffer = toFloatBuffer(vertices);
        indexBuffer = toShortBuffer(drawIndices);
        frontTexBuffer = toFloatBuffer(frontTexCoords);
        backTexBuffer = toFloatBuffer(backTexCoords);
    }

    /**
     * Only flags the texture for re-upload; the page.upload call at the start of the next draw
     * sends it again. The renderer calls this for each card when the surface changes.
     */
    public void release() {
        page.markNotUploaded();
    }

    /**
     * Called by the renderer on the GL thread, once per frame, in sorted order. It leaves
     * texturing and blending disabled and the vertex array off, so the next card starts from the
     * same state.
     */
    public void draw(FlipRenderer renderer, GL10 gl) {

    	page.upload();

    	// delta is ±3.5 because flipSpeed is below 180; front cards subtract it because their
    	// angle runs the other way. Example: a back card at 178 flipping up gets 181.5, which is
    	// clamped to 180 and ends the flip.
    	if (state == STATE_FLIP) {
    		float delta = (flippingUp ? flipSpeed : -flipSpeed) % 180;        
    		float newAngle = angle + (side == SIDE_FRONT ? -delta : delta);
        	     
    		if (newAngle < 0) angle = 0;
    		else if (newAngle > 180) angle = 180;
    		else angle = newAngle;

    		// Reaching either limit ends the animation: flipping up makes this the new top card
    		// and flipping down the new bottom card, and setEdgeCard marks the card it replaces as
    		// removed.
    		if (angle >= 180 || angle <= 0){
    			setState(STATE_UP);
    			if (flippingUp) renderer.getLayout().setEdgeCard(true, this);
                else renderer.getLayout().setEdgeCard(false, this);
    		}
    	}
        
        // Culling is disabled in FlipRenderer.onSurfaceCreated, so both faces of the quad are
        // drawn whatever the winding.
        GLES20.glFrontFace(GLES20.GL_CW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(1, 1, 1, 1);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
        // Clamping keeps coordinates at the page edge from wrapping to the opposite border of the
        // texture.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Bind the texture for the current front face.
        if (angle < 90) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frontTexBuffer);
        }
        else { // bind the back
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backTexBuffer);
        }
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, page.getTextureId());

        // Throws RuntimeException if GL has reported any error.
        FlipRenderer.checkGlError(gl);

        // Translate and rotate the card page surface
        // Rotate around the center of the bottom segment
        gl.glPushMatrix();
        if (side == SIDE_BACK) {
        	// vertices[1] (back card) and vertices[7] (front card) both equal height/2, so rotation
        	// pivots on the shared middle line.
        	gl.glTranslatef(0.0f, this.vertices[1],0.0f);	
            // At 180 degrees a point at y maps to height - y, so a back card lands exactly over
            // the front card's half. The signs differ because the back card lies below the pivot
            // and the front card above it, so both lift towards the camera at +z.
            gl.glRotatef(-this.angle, 1.0f, 0.0f, 0.0f);
            gl.glTranslatef(0.0f, -this.vertices[1],0.0f);
        } else {
        	gl.glTranslatef(0.0f, this.vertices[7],0.0f);	
            gl.glRotatef(this.angle, 1.0f, 0.0f, 0.0f);
            gl.glTranslatef(0.0f, -this.vertices[7],0.0f);
        }
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        FlipRenderer.checkGlError(gl);

        // Restores the modelview matrix, so the shadow below is drawn in unrotated coordinates.
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);

        if (renderer.getLayout().canFlip()) {
            // This is a hack to get some shadows
            // to make a good job, we need a mesh with a lot of vertices,
            // calculate the matrices for every vertex, make the math etc.
            if (angle > 0) { // Could do with some minimum threshold
                float colorFactor = 1.0f;
                // Darkness is greatest near flat and vanishes at 90: angle 30 gives 0.667, angle
                // 90 gives 0, and angle 150 gives 0.667.
                colorFactor *= Math.abs(90 - angle) / 90;
                // Example with height 800 at 60 degrees: rise = 400 × 0.5 = 200 and shadowY = 400
                // × 0.866 ≈ 346, the free edge's height and depth.
                float rise = 0;
                float shadowY = 0f;
                if (angle < 90) {
                    // vertices[1] - vertices[4] is height/2 for either side. At 90 degrees rise and
                    // shadowY both equal height/2.
                    rise = (float) ((vertices[1] - vertices[4]) * (1 - Math.cos(FlipRenderer.toRadians(angle))));
                    shadowY = (float) ((vertices[1] - vertices[4]) * Math.sin(FlipRenderer.toRadians(angle)));
                } else {
                    rise = (float) ((vertices[1] - vertices[4]) * (1 - Math.cos(FlipRenderer.toRadians(angle))));
                    shadowY = (float) ((vertices[1] - vertices[4]) * Math.sin(FlipRenderer.toRadians(angle)));
                }

                float[] shadowVerts = null;
                // The shadow quad runs from the card's outer resting edge, at z = 0, to where its
                // free edge now is (y shifted by rise, z = shadowY). Past 90 degrees the outer
                // edge used is the one on the other half: y = height for a back card and y = 0 for
                // a front card.
                if (side == SIDE_BACK) {
                    if (angle < 90) {
                        // Example: a back card with height 800 at 60 degrees puts a and d at y
                        // 200, z 346, and b and c at y 0, z 0.
                        shadowVerts = new float[]{
                                this.vertices[0], this.vertices[4] + rise, shadowY,
                                this.vertices[3], this.vertices[4], 0.0f,
                                this.vertices[6], this.vertices[7], 0.0f,
                                this.vertices[9], this.vertices[4] + rise, shadowY,
                        };
                    } else {
                        shadowVerts = new float[]{
                                this.vertices[0], rise, shadowY,
                                this.vertices[3], 2*this.vertices[1], 0.0f,
                                this.vertices[6], 2*this.vertices[1], 0.0f,
                                this.vertices[9], rise, shadowY,
                        };
                    }
                } else {
                    if (angle < 90) {
                        shadowVerts = new float[]{
                                this.vertices[0], this.vertices[1], 0.0f,
                                this.vertices[3], this.vertices[1] - rise, shadowY,
                                this.vertices[6], this.vertices[1] - rise, shadowY,
                                this.vertices[9], this.vertices[1], 0.0f,
                        };
                    } else {
                        shadowVerts = new float[]{
                                this.vertices[0], 0.0f, 0.0f,
                                this.vertices[3], this.vertices[1] - rise, shadowY,
                                this.vertices[6], this.vertices[1] - rise, shadowY,
                                this.vertices[9], 0.0f, 0.0f,
                        };
                    }
                }

                GLES20.glDisable(GLES20.GL_TEXTURE_2D);
                GLES20.glEnable(GLES20.GL_BLEND);
                // With ONE and ONE_MINUS_SRC_ALPHA and a black colour, each covered pixel is
                // scaled by 1 - colorFactor; at 30 degrees it keeps a third of its brightness.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(0, 0, 0, colorFactor);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, toFloatBuffer(shadowVerts));
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
                GLES20.glEnable(GLES20.GL_TEXTURE_2D);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            FlipRenderer.checkGlError(gl);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    
    /**
     * Used while dragging: adds value degrees, clamps to 0..180 and marks the card as held so that
     * draw stops animating it. Example: 178 plus 5 becomes 180; the edge-card handover happens
     * only later, through draw.
     */
    public void rotate(float value) {
        float newAngle = this.angle + value;
        if (newAngle < 0) this.angle = 0;
        else if (newAngle > 180) this.angle = 180;
        else this.angle = newAngle;
        setState(STATE_DOWN);
    }

    public void setFlippingUp(boolean value) {
    	flippingUp = value;
    }
    
    public boolean isFlippingUp() {
    	return flippingUp;
    }
    
    public void setState(int state) {
    	if (this.state == state) return; // no changes
    	this.state = state;
    }
    
    public int getState() {
    	return state;
    }
    
    /*
     * return absolute angle
     */
    public float getAngle() {
    	return angle;
    }
 
    /*
     * distance to the nearest flat position: 0 - completely closed or opened, 90 - half of flipping
     */
    public float getFrontAngle() {
    	// Example: 120 gives 60 and 30 gives 30; compareDepth sorts on this value.
    	return (angle > 90 ? 180 - angle : angle);
    }
   
    /*
     * 0 - completely closed, 90 - first half of flipping, 180 - opened back
     */
    public float getBackAngle() {
    	// Puts both sides on one scale, where 0 means lying on the lower half and 180 on the upper
    	// half: a front card at rest (angle 0) gives 180, and a back card at rest gives 0.
    	return (side == SIDE_FRONT ? 180 - angle : angle);
    }

    public int getSide() {
    	return side;
    }

    public int getIndex() {
        return index;
    }

    public BitmapTexture getPage() {
    	return page;
    }

    public void markRemoved() {
    	removed = true;
    }
    
    public boolean isRemoved() {
    	return removed;
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Direct buffer in native byte order, 4 bytes per float, as the GL pointer calls need; the
        // position is reset to 0 so GL reads from the first value.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        floatBuffer.position(0);
        return floatBuffer;
    }
    
    public static ShortBuffer toShortBuffer(short[] values) {
        // Same as toFloatBuffer, with 2 bytes per short.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(values);
        shortBuffer.position(0);
        return shortBuffer;
    }

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything that is not a FlipCard.
		return compareDepth((FlipCard)another);
	}

	/** 
	 * Sorts card array starting from top
	 */
	public int compareDepth(FlipCard another) {
		// Ascending front angle puts the flattest cards first, so the renderer draws them before,
		// and under, the raised ones. A tie falls back to index only if the back angles also
		// match. Example: indexes 3 and 5 at back angle 180 give -2, so index 5 is drawn last; at
		// back angle 0 index 3 is drawn last. Front angles that tie with different back angles,
		// such as 30 and 150, compare as 0.
		int delta = (int) Math.signum(this.getFrontAngle() - another.getFrontAngle());
		if (delta == 0) {
			float back = this.getBackAngle();
			if (back == another.getBackAngle()) {
				if (back > 90) delta = this.getIndex() - another.getIndex();
				else delta = another.getIndex() - this.getIndex();
			}
		}
		return delta;
	}
}
