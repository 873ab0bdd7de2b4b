package app.library;

import com.google.firebase.components.Component;

/**
 * A helper class to create a {@link Component} for library
 * version registration.
 */
public class VersionComponentFactory {
	/**
	 * Create a {@link Component} that registers
	 * a library with given name and version.
	 *
	 * @param libraryName The name of the library.
	 * @param version     A string representing the version of a library.
	 * @return A {@link Component}.
	 */
	public static Component<?> createLibraryComponent(String libraryName, String version) {
		// Adds the version to the LibraryVersionBase set, which VersionInfoComponent reads through
		// Dependency.setOf. A null name or version fails immediately.
		return Component.intoSet(
				LibraryVersionBase.create(libraryName, version), LibraryVersionBase.class);
	}
}
