/*
 * Storage root value: an absolute path plus whether the volume is emulated and removable. Equality
 * and hashing use only path, so entries for the same directory with different flags compare equal;
 * StoragePaths relies on this to skip duplicates by probing with dummy flags.
 */
package tr.com.velriza.dictionaries;

public final class StoragePath {
    public final String path;
    public final boolean emulated;
    public final boolean removable;

    StoragePath(String path, boolean emulated, boolean removable) {
        this.path = path;
        this.emulated = emulated;
        this.removable = removable;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof StoragePath && this.path.equals(((StoragePath)obj).path);
    }

    @Override
    public final int hashCode() {
        return this.path.hashCode();
    }

    public final String toString() {
        return "path: ".concat(String.valueOf(this.path)).concat("; emulated: ").concat(String.valueOf(this.emulated)).concat("; removable: ").concat(String.valueOf(this.removable));
    }
}
