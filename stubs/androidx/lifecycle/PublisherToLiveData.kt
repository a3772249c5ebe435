// Stand-in for androidx.lifecycle:lifecycle-reactivestreams-ktx (Publisher.toLiveData), only what the app calls.
package androidx.lifecycle

import org.reactivestreams.Publisher

fun <T> Publisher<T>.toLiveData(): LiveData<T> = LiveDataReactiveStreams.fromPublisher(this)
