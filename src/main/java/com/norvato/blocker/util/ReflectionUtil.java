package com.norvato.blocker.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;

/**
 * Reaches the server internals, whose package names carry the server version (e.g. v1_10_R1).
 */
public final class ReflectionUtil {

	private ReflectionUtil() {}

	public enum PackageType {
		MINECRAFT_SERVER("net.minecraft.server"),
		CRAFTBUKKIT_ENTITY("org.bukkit.craftbukkit", "entity");

		private final String base;
		private final String sub;

		PackageType(String base) {
			this(base, null);
		}

		PackageType(String base, String sub) {
			this.base = base;
			this.sub = sub;
		}

		/**
		 * @param simpleName the class name without its package
		 * @return the class in this package of the running server version
		 * @throws ClassNotFoundException if the server has no such class
		 */
		public Class<?> getClass(String simpleName) throws ClassNotFoundException {
			String p = Bukkit.getServer().getClass().getPackage().getName();
			String name = base + "." + p.substring(p.lastIndexOf('.') + 1) + (sub == null ? "" : "." + sub) + "." + simpleName;
			return Class.forName(name, true, Bukkit.getServer().getClass().getClassLoader());
		}
	}

	/**
	 * Calls the public method of that name whose parameters take the arguments.
	 * @param args the arguments, or null for none
	 */
	public static Object invokeMethod(Object target, String name, Object... args) throws Exception {
		Object[] a = args == null ? new Object[0] : args;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) {
				return m.invoke(target, a);
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}

	/**
	 * @param declared true for a field the target's class declares itself, false for a public one
	 */
	public static Object getValue(Object target, boolean declared, String field) throws Exception {
		Field f = declared ? target.getClass().getDeclaredField(field) : target.getClass().getField(field);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Creates an instance through the constructor whose parameters take the arguments.
	 */
	public static Object instantiateObject(Class<?> c, Object... args) throws Exception {
		for (Constructor<?> constructor : c.getConstructors()) {
			if (fits(constructor.getParameterTypes(), args)) {
				return constructor.newInstance(args);
			}
		}
		throw new NoSuchMethodException(c.getName() + ".<init>");
	}

	/**
	 * Boxed values fit their primitive parameters, and objects fit their supertypes.
	 */
	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) return false;
		}
		return true;
	}

	private static Class<?> wrapper(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == byte.class) return Byte.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == long.class) return Long.class;
		if (primitive == short.class) return Short.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		return Character.class;
	}
}
