// Stand-in for the host program's registry of persistence utilities (the host API is not served by any registry).
package com.kapelan.labimage.core.db.external.utility;

/**
 * Hands out the persistence utility of the host's database. The host has a single (in-memory) database here, so every
 * persistence unit name leads to the same utility.
 */
public class LIPersistenceUtilityRegistry {

	/** The name of the host's persistence unit. */
	public static final String DEFAULT_UNIT = "labimage";

	private static final LIPersistenceUtilityRegistry INSTANCE = new LIPersistenceUtilityRegistry();

	private final LIPersistenceUtility database = new LIPersistenceUtility();

	private LIPersistenceUtilityRegistry() {
	}

	public static LIPersistenceUtilityRegistry getInstance() {
		return INSTANCE;
	}

	public LIPersistenceUtility getPersistenceUtility(String name) {
		return database;
	}
}
