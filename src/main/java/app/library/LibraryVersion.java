/*
 * Immutable name-and-version pair that rejects null for either field at construction and equals
 * any LibraryVersionBase carrying the same name and version.
 */
package app.library;

import javax.annotation.Nonnull;

/**
 * Basic implementation of {@link LibraryVersionBase}.
 */
public final class LibraryVersion extends LibraryVersionBase {

	public final String libraryName;
	public final String version;

	public LibraryVersion(String libraryName, String version) {
		if (libraryName == null) {
			throw new NullPointerException("Null libraryName");
		}
		this.libraryName = libraryName;
		if (version == null) {
			throw new NullPointerException("Null version");
		}
		this.version = version;
	}

	@Override
	@Nonnull
	public String getLibraryName() {
		return libraryName;
	}

	@Override
	@Nonnull
	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Equality accepts other LibraryVersionBase subclasses too, comparing through their
		// getters rather than requiring this class.
		if (o instanceof LibraryVersionBase) {
			LibraryVersionBase that = (LibraryVersionBase) o;
			return (this.libraryName.equals(that.getLibraryName()))
					&& (this.version.equals(that.getVersion()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		// Folds the two field hashes by multiplying by 1000003 and xor-ing, so equal name and
		// version pairs always give equal hashes, in step with equals.
		h *= 1000003;
		h ^= libraryName.hashCode();
		h *= 1000003;
		h ^= version.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "LibraryVersion{"
				+ "libraryName=" + libraryName + ", "
				+ "version=" + version
				+ "}";
	}
}
