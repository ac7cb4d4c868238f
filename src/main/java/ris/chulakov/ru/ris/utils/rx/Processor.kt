/*
 * Keeps reactive sources alive under long ids so that subscribers can detach and later reattach
 * without losing values. Each subscribe feeds a Flowable or Single into a ReplaySubject, stores
 * the subject with the upstream disposable, and marks the id SUBSCRIBED. resubscribe attaches a
 * new subscriber to the stored subject, which replays every earlier event. unsubscribe only
 * changes the state, while clear disposes the upstream and removes both entries.
 */
package ris.chulakov.ru.ris.utils.rx

import androidx.collection.LongSparseArray
import androidx.collection.set
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subscribers.DisposableSubscriber
import java.util.Random
import ris.chulakov.ru.ris.utils.loggable.Loggable
import ris.chulakov.ru.ris.utils.loggable.info
import ris.chulakov.ru.ris.utils.loggable.warn

class Processor : Loggable {

    override val logEnabled: Boolean = true

    /**
     * Each entry pairs the subject with the disposable of the upstream subscription feeding it, so
     * the source can be stopped separately from the subject.
     */
    private val subjects  = LongSparseArray<Pair<ReplaySubject<*>, Disposable>>(10)
    /**
     * An id with no entry here is reported as IDLE by getState.
     */
    private val states = LongSparseArray<ObservableState>(10)

    /**
     * Each read draws random longs, takes their absolute value and returns the first one not
     * already used as a key in subjects.
     */
    val id: Long
        get() = generateSequence(Random()::nextLong).map { Math.abs(it) }.first { !subjects.containsKey(it) }

    fun <T> subscribe(id: Long, flowable: Flowable<T>, subscriber: DisposableSubscriber<T>): Disposable {
        info { "Subscribing with id: $id" }

        if (subjects.containsKey(id)){
            warn { "Subject with id $id already exists!" }
            // The new source takes the id, so the old one is stopped rather than left running.
            subjects[id]?.second?.dispose()
        }

        val subject = ReplaySubject.create<T>()
        // Disposing the returned handle only detaches this subscriber, and the upstream keeps
        // filling the subject.
        val disposable = subject.subscribe(subscriber::onNext, subscriber::onError, subscriber::onComplete)

        // Only clear, or a later subscribe with the same id, disposes this upstream subscription.
        subjects[id] = subject to flowable.subscribe(subject::onNext, subject::onError, subject::onComplete)
        states[id] = ObservableState.SUBSCRIBED

        return disposable
    }

    fun <T> subscribe(id: Long, single: Single<T>, subscriber: DisposableSubscriber<T>): Disposable {
        info { "Subscribing with id: $id" }

        if (subjects.containsKey(id)){
            warn { "Subject with id $id already exists!" }
            // The new source takes the id, so the old one is stopped rather than left running.
            subjects[id]?.second?.dispose()
        }

        val subject = ReplaySubject.create<T>()
        val disposable = subject.subscribe(subscriber::onNext, subscriber::onError, subscriber::onComplete)

        // A Single emits only once, so the subject is completed right after its value
        subjects[id] = subject to single.subscribe({v: T -> subject.onNext(v); subject.onComplete()}, subject::onError)
        states[id] = ObservableState.SUBSCRIBED

        return disposable
    }


    @Suppress("UNCHECKED_CAST")
    fun <T> resubscribe(id: Long, subscriber: DisposableSubscriber<T>): Disposable? {
        info { "Resubscribing with id: $id" }

        if (!subjects.containsKey(id)){
            warn { "Subject with id: $id doesn't exists!" }
        }

        // The cast yields null for an unknown id, but it cannot check T.
        val subject = subjects[id]?.first as? ReplaySubject<T>

        return if (subject != null){
            states[id] = ObservableState.SUBSCRIBED
            subject.subscribe(subscriber::onNext, subscriber::onError, subscriber::onComplete)
        } else {
            // Dropping the state makes getState report IDLE, and the caller gets null.
            states.remove(id)
            null
        }
    }

    fun unsubscribe(id: Long) {
        // The value -1 means no id. Only ids that already have a state are marked, and their
        // subject and upstream keep running.
        id.takeIf { it != -1L }?.apply {
            states[this]?.also {
                info { "Unsubscribing id: $this" }
                states[this] = ObservableState.UNSUBSCRIBED
            }
        }
    }

    fun clear(id: Long) {
        info { "Clearing id: $id" }

        // The upstream is disposed before removal, since the map holds the only handle to it.
        subjects[id]?.second?.dispose()

        subjects.remove(id)
        states.remove(id)
    }

    fun getState(id: Long): ObservableState {
        if (id == -1L) return ObservableState.IDLE
        val state = states[id]
        info { "State for id: $id \u2014 ${state?.name ?: ObservableState.IDLE.name}" }
        return state ?: ObservableState.IDLE
    }
}
