// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (LiveDataReactiveStreams.fromPublisher), only what the app calls.
package androidx.lifecycle;

import androidx.annotation.NonNull;
import java.util.concurrent.atomic.AtomicReference;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {
    }

    /**
     * A LiveData that follows the publisher while it has active observers: it subscribes when the
     * first observer becomes active and cancels when the last one goes. An error from the publisher
     * is thrown on the main thread, since LiveData has no way to carry it.
     */
    @NonNull
    public static <T> LiveData<T> fromPublisher(@NonNull Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<PublisherSubscriber> current = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            PublisherSubscriber subscriber = new PublisherSubscriber();
            current.set(subscriber);
            publisher.subscribe(subscriber);
        }

        @Override
        protected void onInactive() {
            PublisherSubscriber subscriber = current.getAndSet(null);
            if (subscriber != null) {
                subscriber.cancel();
            }
        }

        private final class PublisherSubscriber implements Subscriber<T> {
            private final AtomicReference<Subscription> subscription = new AtomicReference<>();
            private volatile boolean cancelled;

            @Override
            public void onSubscribe(Subscription s) {
                // A subscription arriving after cancel is cancelled at once in this stub; the
                // androidx class accepts it whenever none is held yet.
                if (cancelled || !subscription.compareAndSet(null, s)) {
                    s.cancel();
                    return;
                }
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T item) {
                // Items arriving after cancel are dropped here; the androidx class posts every
                // item it receives.
                if (!cancelled) {
                    postValue(item);
                }
            }

            @Override
            public void onError(final Throwable t) {
                current.compareAndSet(this, null);
                androidx.arch.core.executor.ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                    throw new RuntimeException("LiveData made from a publisher got an error", t);
                });
            }

            @Override
            public void onComplete() {
                current.compareAndSet(this, null);
            }

            void cancel() {
                cancelled = true;
                Subscription s = subscription.getAndSet(null);
                if (s != null) {
                    s.cancel();
                }
            }
        }
    }
}
