// Stand-in for the host program's persistence utility, backed by an in-memory table (the host API is not served by any registry).
package com.kapelan.labimage.core.db.external.utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Stores objects and finds them again by table (type name) and field values. Fields are read by their getter
 * ("name" by getName() or isName()) or, for EMF objects, by their structural feature.
 */
public class LIPersistenceUtility {

	private static final Object MISSING = new Object();

	private final List<Object> rows = new ArrayList<Object>();

	LIPersistenceUtility() {
	}

	/** Stores the object (once). */
	public synchronized void save(Object object) {
		if (object != null && indexOf(object) < 0) {
			rows.add(object);
		}
	}

	/** Removes the object; whether it was stored. */
	public synchronized boolean delete(Object object) {
		int index = indexOf(object);
		if (index >= 0) {
			rows.remove(index);
		}
		return index >= 0;
	}

	/**
	 * The stored objects of the table (the simple name of their type; all tables if empty) whose fields have the given
	 * values, sorted by the field orderBy if it can be compared.
	 */
	public synchronized List<Object> getRows(String table, String orderBy, String[] fields, Object[] values) {
		List<Object> result = new ArrayList<Object>();
		for (Object row : rows) {
			if (inTable(row, table) && matches(row, fields, values)) {
				result.add(row);
			}
		}
		if (orderBy != null && !orderBy.isEmpty()) {
			result.sort((a, b) -> compare(field(a, orderBy), field(b, orderBy)));
		}
		return result;
	}

	private int indexOf(Object object) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == object) {
				return i;
			}
		}
		return -1;
	}

	private static boolean inTable(Object row, String table) {
		if (table == null || table.isEmpty()) {
			return true;
		}
		if (row instanceof EObject) {
			EClass eClass = ((EObject) row).eClass();
			if (table.equalsIgnoreCase(eClass.getName())) {
				return true;
			}
			for (EClass superType : eClass.getEAllSuperTypes()) {
				if (table.equalsIgnoreCase(superType.getName())) {
					return true;
				}
			}
		}
		for (Class<?> type = row.getClass(); type != null; type = type.getSuperclass()) {
			if (table.equalsIgnoreCase(type.getSimpleName())) {
				return true;
			}
			for (Class<?> implemented : type.getInterfaces()) {
				if (table.equalsIgnoreCase(implemented.getSimpleName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean matches(Object row, String[] fields, Object[] values) {
		if (fields == null) {
			return true;
		}
		for (int i = 0; i < fields.length; i++) {
			Object actual = field(row, fields[i]);
			Object expected = values != null && i < values.length ? values[i] : null;
			if (actual == MISSING) {
				return false;
			}
			if (!Objects.equals(actual, expected)
					&& (actual == null || expected == null || !actual.toString().equals(expected.toString()))) {
				return false;
			}
		}
		return true;
	}

	/** Orders comparable values naturally (values of different types by type name), the others last. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (!(a instanceof Comparable)) {
			return b instanceof Comparable ? 1 : 0;
		}
		if (!(b instanceof Comparable)) {
			return -1;
		}
		if (a.getClass() != b.getClass()) {
			return a.getClass().getName().compareTo(b.getClass().getName());
		}
		return ((Comparable) a).compareTo(b);
	}

	/** The field's value, MISSING if the object has no such field. */
	private static Object field(Object row, String name) {
		if (name == null || name.isEmpty()) {
			return MISSING;
		}
		if (row instanceof EObject) {
			EStructuralFeature feature = ((EObject) row).eClass().getEStructuralFeature(name);
			if (feature != null) {
				return ((EObject) row).eGet(feature);
			}
		}
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method getter = row.getClass().getMethod(prefix + suffix);
				return getter.invoke(row);
			} catch (ReflectiveOperationException e) {
				// try the next getter
			}
		}
		return MISSING;
	}
}
