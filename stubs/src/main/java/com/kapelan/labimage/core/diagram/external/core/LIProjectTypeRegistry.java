// Stand-in for the host program's project type registry (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The project types (modules) the host knows, by type id, in registration order.
 */
public class LIProjectTypeRegistry {

	private static final LIProjectTypeRegistry INSTANCE = new LIProjectTypeRegistry();

	private final Map<String, LIProjectType> types = new LinkedHashMap<String, LIProjectType>();

	private LIProjectTypeRegistry() {
		register(new LIProjectType("gel", "1D Gel Analysis", "Gel"));
		register(new LIProjectType("blot", "Western Blot Analysis", "Blot"));
		register(new LIProjectType("colony", "Colony Counting", "Colony"));
	}

	public static LIProjectTypeRegistry getInstance() {
		return INSTANCE;
	}

	private void register(LIProjectType type) {
		types.put(type.getType(), type);
	}

	/** The type with the given id, null if there is none. */
	public LIProjectType getTypeByName(String name) {
		return name == null ? null : types.get(name);
	}

	/** The ids of all types, in registration order. */
	public String[] getAllTypeNamesArray() {
		return types.keySet().toArray(new String[0]);
	}
}
