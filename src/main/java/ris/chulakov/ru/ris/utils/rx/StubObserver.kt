/*
 * A Reactive Streams subscriber that asks for unbounded demand on subscription and then only logs
 * each signal under its tag, doing nothing else with the items it receives.
 */
package ris.chulakov.ru.ris.utils.rx

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import ris.chulakov.ru.ris.utils.loggable.Loggable
import ris.chulakov.ru.ris.utils.loggable.error
import ris.chulakov.ru.ris.utils.loggable.info

/**
 * Заглушка для подписчиков без реализации метсодов
 */
class StubObserver <Result>(name: String? = null) : Subscriber<Result>, Loggable {
    /**
     * Without a name, the tag falls back to "StubSubscriber", the same default that StubSubscriber
     * uses.
     */
    override val loggerTag = name ?: "StubSubscriber"
    override val logEnabled = true

    override fun onSubscribe(s: Subscription?) {
        // A null subscription is skipped by the safe call; otherwise Long.MAX_VALUE requests
        // unbounded demand.
        s?.request(Long.MAX_VALUE)
        info { "onSubscribe" }
    }

    override fun onNext(result: Result) {
        info { "onNext -> $result" }
    }

    override fun onComplete() {
        info { "onComplete" }
    }

    override fun onError(e: Throwable) {
        // If the message is null, the text reads "onError -> null".
        error(e) { "onError -> ${e.message}" }
    }

}
