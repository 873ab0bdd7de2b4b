package app.library;

import javax.annotation.Nonnull;

/**
 * Base class for holding the version information for a library.
 */
public abstract class LibraryVersionBase {

	/**
	 * Create a version for a library based on the library name and version.
	 *
	 * @param libraryName The name of the library.
	 * @param version     A string representing the version of a library.
	 * @return A {@link LibraryVersionBase}.
	 */
	public static LibraryVersionBase create(String libraryName, String version) {
		// Always builds a LibraryVersion, so a null name or version throws NullPointerException
		// here.
		return new LibraryVersion(libraryName, version);
	}

	/**
	 * The name of the library.
	 *
	 * @return A library name
	 */
	@Nonnull
	public abstract String getLibraryName();

	/**
	 * The version of the library.
	 *
	 * @return A library version
	 */
	@Nonnull
	public abstract String getVersion();
}
