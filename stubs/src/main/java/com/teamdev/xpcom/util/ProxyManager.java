/*
 * Stand-in for the proxy helper of the commercial JxBrowser bridge (com.teamdev.xpcom.util), which
 * no package registry serves.
 */
package com.teamdev.xpcom.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import com.teamdev.xpcom.Xpcom;

/**
 * Makes proxies whose calls run on the XPCOM thread.
 */
public final class ProxyManager {

	private static final ProxyManager instance = new ProxyManager();

	private ProxyManager() {
	}

	public static ProxyManager getInstance() {
		return instance;
	}

	/**
	 * Returns a proxy of the object for the interface. On the XPCOM thread a call goes straight to
	 * the object; from another thread it runs on the XPCOM thread, and the caller waits for it when
	 * sync is true or the method returns a value, else it is queued.
	 */
	public <T> T proxyForObject(final T object, Class<T> type, final boolean sync) {
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class || Xpcom.isEventDispatchThread()) {
					return call(method, args);
				}
				if (!sync && method.getReturnType() == void.class) {
					Xpcom.invokeLater(new Runnable() {
						public void run() {
							try {
								call(method, args);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});
					return null;
				}
				final AtomicReference<Object> result = new AtomicReference<Object>();
				final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
				Xpcom.invokeAndWait(new Runnable() {
					public void run() {
						try {
							result.set(call(method, args));
						} catch (Throwable t) {
							failure.set(t);
						}
					}
				});
				if (failure.get() != null) {
					throw failure.get();
				}
				return result.get();
			}

			private Object call(Method method, Object[] args) throws Throwable {
				try {
					return method.invoke(object, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
