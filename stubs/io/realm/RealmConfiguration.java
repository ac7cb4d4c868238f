/*
 * Stand-in for Realm, whose native library can't load on the JVM: names one database. Its path
 * (the app's files directory from Realm.init plus the file name) picks the in-memory store that
 * every Realm instance built from it shares.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    static final String DEFAULT_REALM_NAME = "default.realm";

    private final String directory;
    private final String fileName;
    private final long schemaVersion;
    private final boolean deleteRealmIfMigrationNeeded;

    RealmConfiguration(String directory, String fileName, long schemaVersion,
                       boolean deleteRealmIfMigrationNeeded) {
        this.directory = directory;
        this.fileName = fileName;
        this.schemaVersion = schemaVersion;
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    /** The database file this configuration names; the in-memory store is keyed by it. */
    public String getPath() {
        // Joins the directory and file name as given, while the real Realm answers the canonical
        // path of that file.
        return new File(directory, fileName).getPath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RealmConfiguration)) return false;
        RealmConfiguration other = (RealmConfiguration) o;
        return getPath().equals(other.getPath()) && schemaVersion == other.schemaVersion
                && deleteRealmIfMigrationNeeded == other.deleteRealmIfMigrationNeeded;
    }

    @Override
    public int hashCode() {
        return getPath().hashCode() * 31 + (int) schemaVersion;
    }

    @Override
    public String toString() {
        return "RealmConfiguration{" + getPath() + ", schemaVersion=" + schemaVersion + "}";
    }

    public static class Builder {
        private final String directory;
        private long schemaVersion = 0;
        private boolean deleteRealmIfMigrationNeeded = false;

        public Builder() {
            String dir = Realm.directory();
            if (dir == null) {
                throw new IllegalStateException(
                        "Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = dir;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Only sets a flag that nothing here but equals reads; the real Realm deletes the database
         * file when opening it would need a migration.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, DEFAULT_REALM_NAME, schemaVersion,
                    deleteRealmIfMigrationNeeded);
        }
    }
}
