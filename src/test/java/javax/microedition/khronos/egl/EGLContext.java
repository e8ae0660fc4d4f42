package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test-only copy of the platform class: Robolectric does not instrument javax.*, and the platform
 * one reaches native EGL. getEGL() answers every EGL10 call with success and one config.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				// Index 4 is the num_config out array, so every config search reports one match.
				if (method.getName().equals("eglChooseConfig") && args[4] != null) ((int[]) args[4])[0] = 1;
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				if (type == int.class) return EGL10.EGL_SUCCESS;
				// Every other return type, such as an EGL handle, gives null.
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
