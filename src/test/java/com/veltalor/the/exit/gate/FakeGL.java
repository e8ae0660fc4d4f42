/*
 * Builds a GL20 through a dynamic proxy whose handler answers each call by method name. Create and
 * gen calls draw fresh ids from a counter that starts at 1, status queries report success, and any
 * other call returns zero, false or null. Each call to create gets a counter of its own.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** Test-only GL: hands out ids, reports shaders compiled and framebuffers complete, draws nothing. */
public final class FakeGL {
	private FakeGL() {
	}

	public static GL20 create() {
		AtomicInteger ids = new AtomicInteger(1);
		return (GL20) Proxy.newProxyInstance(FakeGL.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen")
					|| name.equals("glGetUniformLocation") || name.equals("glGetAttribLocation")) {
				// Buffer variants such as glGenTextures(n, IntBuffer) fill every remaining slot;
				// for example, three slots on a fresh proxy get 1, 2 and 3.
				if (args != null && args.length > 0 && args[args.length - 1] instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) args[args.length - 1];
					while (buffer.hasRemaining()) buffer.put(ids.getAndIncrement());
					return null;
				}
				return method.getReturnType() == int.class ? ids.getAndIncrement() : null;
			}
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				IntBuffer buffer = (IntBuffer) args[2];
				// Only compile and link status report 1, so shaders appear to build; other
				// parameters get 0.
				boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
				buffer.put(buffer.position(), status ? 1 : 0);
				return null;
			}
			if (name.equals("glGetIntegerv")) {
				IntBuffer buffer = (IntBuffer) args[1];
				// Every integer query answers 4096, for example a maximum texture size.
				buffer.put(buffer.position(), 4096);
				return null;
			}
			if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetString")) return "2.0";
			if (name.endsWith("InfoLog")) return "";
			Class<?> type = method.getReturnType();
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			if (type == float.class) return 0f;
			if (type == long.class) return 0L;
			return null;
		});
	}
}
