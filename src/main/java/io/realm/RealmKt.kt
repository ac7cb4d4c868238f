package io.realm

/**
 * Returns the default [Realm] instance.
 */
fun getRealm(): Realm = Realm.getDefaultInstance()

/**
 * Calls [work] with a new [Realm] instance then closes that instance.
 */
inline fun <Return> useRealm(crossinline work: (Realm) -> Return): Return = getRealm().use(work)

/**
 * Calls [getRealm] lazily.
 */
fun realmDelegate(): Lazy<Realm> = lazy { getRealm() }

/**
 * Performs a transaction on a [Realm] instance. The transaction will be cancelled if an
 * exception is thrown.
 */
inline fun <Return> Realm.performTransaction(perform: Realm.() -> Return): Return =
    try {
        beginTransaction()
        // The commit runs only after perform returns, and perform's result is returned after the
        // commit.
        perform().also { commitTransaction() }
    } catch (throwable: Throwable) {
        // The failure may come from beginTransaction itself, so cancelling is guarded by
        // isInTransaction; the original throwable is always rethrown.
        if (isInTransaction) {
            cancelTransaction()
        }
        throw throwable
    }

/**
 * Performs a transaction on a [Realm] instance then closes that instance. The
 * transaction will be cancelled if an exception is thrown.
 */
inline fun <Return> Realm.performTransactionAndClose(perform: Realm.() -> Return): Return =
    use {
        try {
            // The try sits inside use, so any cancel happens before the instance is closed.
            beginTransaction()
            perform().also { commitTransaction() }
        } catch (throwable: Throwable) {
            if (isInTransaction) {
                cancelTransaction()
            }
            throw throwable
        }
    }

/**
 * Performs a transaction on the default [Realm] instance then closes that instance. The
 * transaction will be cancelled if an exception is thrown.
 */
inline fun <Return> performRealmTransactionAndClose(crossinline perform: Realm.() -> Return): Return =
    getRealm().use {
        try {
            it.beginTransaction()
            perform(it).also { _ -> it.commitTransaction() }
        } catch (throwable: Throwable) {
            if (it.isInTransaction) {
                it.cancelTransaction()
            }
            throw throwable
        }
    }

/**
 * Performs a transaction that is committed if [perform] returns true and cancelled otherwise.
 */
inline fun Realm.performCancellableTransaction(perform: (Realm) -> Boolean) {
    beginTransaction()
    // A throw from perform cancels the transaction too.
    val commit = try {
        perform(this)
    } catch (throwable: Throwable) {
        cancelTransaction()
        throw throwable
    }
    if (commit) {
        commitTransaction()
    } else {
        // Returning false discards every change made inside perform.
        cancelTransaction()
    }
}

/**
 * Same as performTransaction, but the realm is passed in and is not closed here.
 */
inline fun <Return> performRealmTransaction(realm: Realm, perform: (Realm) -> Return): Return =
    try {
        realm.beginTransaction()
        perform(realm).also { _ -> realm.commitTransaction() }
    } catch (throwable: Throwable) {
        if (realm.isInTransaction) {
            realm.cancelTransaction()
        }
        throw throwable
    }
