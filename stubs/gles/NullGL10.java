package gles;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, a device: a GL10 whose calls draw nothing and whose glGetError reports no
 * error, so FlipRenderer's frames run where no GL surface exists (under Robolectric the
 * GLSurfaceView never calls its renderer).
 */
public final class NullGL10 {

    private NullGL10() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? GL10.GL_NO_ERROR : null);
    }
}
