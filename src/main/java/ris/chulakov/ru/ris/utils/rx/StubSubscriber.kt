/*
 * An RxJava FlowableSubscriber that asks for unbounded demand and logs each item, completion and
 * error under its tag; unlike StubObserver, its subscription is non-null and subscribing is not
 * logged.
 */
package ris.chulakov.ru.ris.utils.rx

import io.reactivex.FlowableSubscriber
import org.reactivestreams.Subscription
import ris.chulakov.ru.ris.utils.loggable.Loggable
import ris.chulakov.ru.ris.utils.loggable.error
import ris.chulakov.ru.ris.utils.loggable.info

/**
 * Заглушка для подписчиков без реализации метсодов
 */
class StubSubscriber<Result>(name: String? = null) : FlowableSubscriber<Result>,
    Loggable {
    override val loggerTag = name ?: "StubSubscriber"
    override val logEnabled = true

    override fun onSubscribe(s: Subscription) {
        // If no request is made here, the Flowable emits no items at all.
        s.request(Long.MAX_VALUE)
    }

    override fun onNext(result: Result) {
        info { "onNext -> $result" }
    }

    override fun onComplete() {
        info { "onComplete" }
    }

    override fun onError(e: Throwable) {
        error(e) { "onError -> ${e.message}" }
    }

}
