/*
 * Binds reflected methods to one component object through EventReceiver wrappers and calls them on
 * demand. The provider and each receiver hold the object only weakly, so neither keeps it alive. A
 * receiver invokes its method only while the object is still reachable, or when the method is
 * static, and only when alwaysReceive is set or isReady allows it. Subclasses override isReady to
 * hold back calls; the default lets every call through. Receivers compare equal by method and
 * current target, so they can be deduplicated in hash-based collections.
 */
package com.ellaza.android.mapbarmap.core.listener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * <p>
 * Title : EventReceiverProvider.java
 * </p>
 */
public abstract class EventReceiverProvider {

	private WeakReference<Object> objReference;

	/**
	 * 构造方法.
	 */
	public EventReceiverProvider(Object obj) {
		this.objReference = new WeakReference<Object>(obj);
	}

	/**
	 * 获取EventReceiver.
	 */
	public EventReceiver getEventReceiver(Method method, boolean alwaysReceive) {
		// Passes the object as it is right now, so if it has already been collected the receiver
		// is bound to null.
		return new EventReceiver(method, alwaysReceive, getObj());

	}

	/**
	 * 获取组件对象.
	 */
	public Object getObj() {
		return objReference.get();
	}

	/**
	 * 判断当前的广播是否需要发送.
	 */
	protected boolean isReady(Method method) {
		// Default gate: receivers without alwaysReceive run whenever the target is still
		// reachable.
		return true;
	}

	public class EventReceiver {
		private Method method;

		private boolean alwaysReceive = false;

		private WeakReference<Object> objReference;

		/**
		 * 构造方法.
		 */
		private EventReceiver(Method method, boolean alwaysReceive, Object obj) {
			this.method = method;
			this.alwaysReceive = alwaysReceive;
			this.objReference = new WeakReference<Object>(obj);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			EventReceiver that = (EventReceiver) o;

			// Equality and hashCode read the target at call time, so two receivers for the same
			// method whose targets have both been collected compare equal.
			if (method != null ? !method.equals(that.method) : that.method != null)
				return false;
			Object obj1 = getObj();
			Object obj2 = that.getObj();
			if (obj1 != null ? !obj1.equals(obj2) : obj2 != null)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int result = method != null ? method.hashCode() : 0;
			Object obj = getObj();
			result = 31 * result + (obj != null ? obj.hashCode() : 0);
			return result;
		}

		public void invoke(Object... eventObjs) {
			Object obj = getObj();
			// A collected target skips the call silently; static methods still run with a null
			// receiver.
			if (obj == null && !Modifier.isStatic(method.getModifiers())) {
				return;
			}

			// alwaysReceive bypasses the subclass check in isReady.
			if (alwaysReceive || isReady(method)) {
				try {
					method.invoke(obj, eventObjs);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					// Rethrows the exception raised inside the handler itself, not the reflection
					// wrapper.
					throw new RuntimeException(e.getTargetException());
				}
			}
		}

		public Object getObj() {
			return objReference.get();
		}

		@Override
		public String toString() {
			// Appending an empty string turns a cleared reference into the text "null" instead of
			// failing.
			return objReference.get() + "";
		}
	}

}
